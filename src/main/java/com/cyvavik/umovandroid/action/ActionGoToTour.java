package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.view.ActivityTour;

/**
 * Opens the tour: from the start (before the login screen) or from inside the app (help), which
 * the tour tells apart when it ends.
 */
public class ActionGoToTour extends LinkedAction {

	private boolean comingFromInsideApplication;
	private Login login;

	public ActionGoToTour(Activity activity, boolean comingFromInsideApplication, Login login) {
		super(activity, false);
		this.comingFromInsideApplication = comingFromInsideApplication;
		this.login = login;
	}

	@Override
	public void doAction() {
		Intent intent = new Intent(getActivity(), ActivityTour.class);
		// ActivityTour reads this at the end: from inside the app it just closes, and from the
		// start it opens the login screen.
		intent.putExtra(ActivityTour.TOUR_COMING_FROM_INSIDE_APPLICATION, comingFromInsideApplication);
		// Carried through the tour for the login screen it may open.
		intent.putExtra(ActivityTour.ID_EXTRA_LOGIN, login);
		getResult().setIntent(intent);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
