package com.cyvavik.umovandroid.view.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;

/**
 * What every screen of the app offers, whether it extends TTActivity or TTActionBarActivity: the
 * business setup that the application runs in place of onCreate, the handler of the UI thread,
 * and the state of an ECA flow that waits for the return from a connector application.
 */
public interface TTActivityBase {

	/**
	 * The screen's setup; UMovApplication runs it from the final onCreate of the bases, unless it
	 * resets the application instead.
	 */
	void onCreateBusiness(Bundle savedInstanceState);

	UMovApplication getUMovApplication();

	/**
	 * Lets code holding only this interface reach the screen as an Activity.
	 */
	Activity getActivity();

	Handler getHandler();

	/**
	 * True when the screen closes itself as soon as it starts another activity.
	 */
	boolean mustFinishWhenStartAnotherActivity();

	/**
	 * Sets the flag that says whether the pending ECA flow runs when the screen comes back from a
	 * connector application; it is read by the method below.
	 */
	void executeActionFlowAfterBackFromConnectorApplication(boolean executeActionFlowAfterBackFromConnectorApplication);

	boolean isExecuteActionFlowAfterBackFromConnectorApplication();

	void setEcaFlowBehavior(EcaFlowBehavior ecaFlowBehavior);

	/**
	 * Runs the pending ECA flow once and forgets it.
	 */
	void clearEcaExecution();
}
