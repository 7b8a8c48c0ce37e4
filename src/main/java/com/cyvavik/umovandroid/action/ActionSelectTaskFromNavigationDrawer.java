package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.Task;

/**
 * A task chosen on the navigation drawer while another one is open: the activity in execution, if
 * any, is suspended or cancelled first, and then the chosen task is selected.
 */
public class ActionSelectTaskFromNavigationDrawer extends LinkedAction {

	private Task task;
	private boolean finishActivity;

	public ActionSelectTaskFromNavigationDrawer(Activity activity, Task task, boolean finishActivity) {
		super(activity, true);
		this.task = task;
		this.finishActivity = finishActivity;
	}

	@Override
	public void doAction() {
		// The open activity is handled first; the chosen task goes along so the suspend-or-cancel
		// action can select it afterwards.
		getResult().setNextAction(new ActionSuspendOrCancelActivity(getActivity(), true, task));
		// Whether this screen closes is left to the caller.
		getResult().setFinishActivity(finishActivity);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
