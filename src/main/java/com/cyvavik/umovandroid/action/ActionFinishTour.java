package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.util.AppRuntime;

/**
 * Ends the tour, which is then not shown again at the start: opened from inside the app it just
 * closes; opened at the start it goes on to the login screen.
 */
public class ActionFinishTour extends LinkedAction {

	private boolean comingFromInsideApplication;
	private Login login;

	public ActionFinishTour(Activity activity, boolean comingFromInsideApplication, Login login) {
		super(activity, false);
		this.comingFromInsideApplication = comingFromInsideApplication;
		this.login = login;
	}

	@Override
	public void doAction() {
		// Saved before leaving, so ActionGoToLoginOrTour goes straight to the login screen from
		// now on.
		new AppRuntime(getActivity()).setTourDone(true);

		// From inside the app, the tour only closes and the screen below it shows again.
		if (!comingFromInsideApplication) {
			getResult().setIntent(ActionGoToLoginOrTour.createLoginIntent(getActivity(), login));
		}
		getResult().setFinishActivity(true);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
