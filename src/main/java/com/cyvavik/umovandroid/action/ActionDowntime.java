package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.service.DowntimeService;
import com.cyvavik.umovandroid.service.LoginService;

/**
 * The person was idle for longer than the downtime allowed (the message was shown by
 * DowntimeConstraint): the person is logged off, keeping the data, and must log in again on the
 * login screen. The idle time starts again from now.
 */
public class ActionDowntime extends LinkedAction {

	public ActionDowntime(Activity activity) {
		super(activity, false);
	}

	@Override
	public void doAction() {
		// The idle time restarts now, so the next login does not count the time already spent
		// idle.
		new DowntimeService(getActivity()).setLastUserClickDateAndTime();
		new ClearDataService(getActivity()).releaseForLogoff();

		getResult().setIntent(ActionGoToLoginOrTour.createLoginIntent(getActivity(), new LoginService(getActivity()).createLogin(null, null)));
		// This screen is closed, leaving the login screen on top.
		getResult().setFinishActivity(true);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
