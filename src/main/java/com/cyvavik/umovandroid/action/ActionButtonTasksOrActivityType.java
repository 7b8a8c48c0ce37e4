package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;

/**
 * An activity type chosen on the menu of the old interface: it becomes the current one (a task
 * search of another type is cleared) and its tasks are listed.
 */
public class ActionButtonTasksOrActivityType extends LinkedAction {

	private ActivityType activityType;

	public ActionButtonTasksOrActivityType(Activity activity, ActivityType activityType) {
		super(activity, true);
		this.activityType = activityType;
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		// This compares the old current type with the new one, so it must run before
		// setCurrentActivityType replaces it.
		if (TaskExecutionManager.clearSearchWhenChangeActivityType(taskExecutionManager.getCurrentActivityType(), activityType)) {
			TaskExecutionManager.clearValueToFindOnTasksSearch();
		}
		taskExecutionManager.setCurrentActivityType(activityType);

		ActionShowTasks actionShowTasks = new ActionShowTasks(getActivity(), true);
		// The type is also handed to the task list itself for the old interface.
		actionShowTasks.setActivityTypeForOldUi(activityType);
		getResult().setNextAction(actionShowTasks);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
