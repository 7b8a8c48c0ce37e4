package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * Goes back from the screen of an activity to the activities of the task: the screen is left and
 * the activity in execution is suspended, or cancelled when it cannot be suspended.
 */
public class ActionBackToActivities extends LinkedAction {

	public ActionBackToActivities(Activity activity) {
		super(activity, true);
	}

	@Override
	public void doAction() {
		getResult().setNextAction(new ActionSuspendOrCancelActivity(getActivity()));
		getResult().setFinishActivity(true);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
