package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * Goes back from the screen of an activity to the activities of the task: the activity in
 * execution is suspended, or cancelled when it cannot be suspended, and then the screen is left
 * (a cancel the user refuses keeps it).
 */
public class ActionBackToActivities extends LinkedAction {

	public ActionBackToActivities(Activity activity) {
		super(activity, true);
	}

	@Override
	public void doAction() {
		// The screen is not finished here. The next action decides whether to leave it, since a
		// cancel the user refuses keeps it.
		getResult().setNextAction(new ActionSuspendOrCancelActivity(getActivity()));
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
