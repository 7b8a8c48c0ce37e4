package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.ActivityTask;

/**
 * Starts the current task with an activity already chosen, e.g. the only activity of the task or
 * its accelerated one.
 */
public class ActionExecuteTaskFromSelectedActivityTask extends ActionExecuteTask {

	private static final long serialVersionUID = 1L;

	public ActionExecuteTaskFromSelectedActivityTask(Activity activity, int executionMode, ActivityTask activityTask) {
		super(activity, executionMode);
		// Set in the constructor, so the check always selects this activity instead of listing
		// them.
		setActivityToExecute(activityTask);
	}
}
