/*
 * Chooses the screen shown after an activity of a task is cancelled, suspended or finalized. It
 * goes to the task list when the task is gone or the activity belongs to a side-menu or
 * creation-location flow. Otherwise it makes the task current again and reopens it through the old
 * or the new interface, as the feature toggle decides.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.TaskService;

public class ActionFlowAfterCancelSuspendOrFinalizeActivityTask extends LinkedAction {

	private Task currentTask;
	private ActivityTask currentActivityTask;
	private ActivityTypeService activityTypeService;
	private FeatureToggle featureToggle;
	private int showActivitiesMode;

	public ActionFlowAfterCancelSuspendOrFinalizeActivityTask(Activity activity, Task task,
			ActivityTask activityTask, int showActivitiesMode) {
		super(activity);
		currentTask = task;
		currentActivityTask = activityTask;
		activityTypeService = new ActivityTypeService(getActivity());
		// The feature toggle is read once at construction, so doAction uses that snapshot.
		featureToggle = new FeatureToggleService(getActivity()).getFeatureToggle();
		this.showActivitiesMode = showActivitiesMode;
	}

	@Override
	public void doAction() {

		TaskService taskService = new TaskService(getActivity());

		if (taskService.taskStillExists(currentTask)) {

			if (mustShowTasks())
				getResult().setNextAction(new ActionShowTasks(getActivity()));
			else {

				TaskExecutionManager.getInstance().setCurrentTask(currentTask);

				// With the old interface the task is reopened through ActionExecuteTask with 0.
				// Otherwise the activity list opens for the manager's current activity type in the
				// given showActivitiesMode.
				if (featureToggle.isOldUIVersion())
					getResult().setNextAction(
							new ActionExecuteTask(getActivity(), 0));
				else
					getResult().setNextAction(
							new ActionShowActivities(getActivity(),
									TaskExecutionManager.getInstance().getCurrentActivityType(), showActivitiesMode, currentTask));

			}
		} else
			getResult().setNextAction(new ActionShowTasks(getActivity()));
	}

	/**
	 * Returns true when the activity's type has the lateral-menu structural function, or the
	 * activity itself is a creation-location structural function or a side-menu activity. An
	 * activity type that is not found falls through to the activity's own flags.
	 */
	public boolean mustShowTasks() {

		boolean result = false;

		ActivityType activityType = activityTypeService
				.retrieveById(currentActivityTask.getActivityTypeId());

		if (activityType != null && activityType.isStructuralFunctionMenuLateral() == true)
			return true;

		if ((currentActivityTask.isCreationLocationStructuralFunction() || currentActivityTask
				.isSideMenu()))
			result = true;

		return result;
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}

}
