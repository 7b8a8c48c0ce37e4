package com.cyvavik.umovandroid.action.constraint;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionShowTasks;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.TaskService;

/**
 * Blocks the action when its task or activity no longer exists on the device, e.g. after a sync
 * removed them. Built with no arguments it checks the current task and activity of
 * TaskExecutionManager, read when the action is validated; otherwise the ones given. A null task or
 * activity is not checked, and neither is the placeholder task of side-menu activities. A failure
 * shows a message and then goes back to the task list.
 */
public class TaskAndActivityAvailabilityConstraint implements ActionConstraint {

	private Task task;
	private ActivityTask activityTask;
	/**
	 * True only for the no-argument constructor, where task and activityTask stay null and are
	 * ignored.
	 */
	private boolean useCurrentExecution;

	public TaskAndActivityAvailabilityConstraint() {
		this.useCurrentExecution = true;
	}

	public TaskAndActivityAvailabilityConstraint(Task task, ActivityTask activityTask) {
		this.task = task;
		this.activityTask = activityTask;
	}

	private boolean isTaskAvailable(Activity activity, Task task) {
		// The null and placeholder checks come first, so those tasks never reach the task lookup.
		return task == null || task.isFake() || new TaskService(activity).taskStillExists(task);
	}

	private boolean isActivityTaskAvailable(Activity activity, ActivityTask activityTask) {
		// The activity counts as existing when the lookup by its id returns something.
		return activityTask == null || new ActivityTaskService(activity).retrieveById(activityTask.getId()) != null;
	}

	@Override
	public ActionConstraintResult validate(LinkedAction action) {
		Activity activity = action.getActivity();

		// Read at validation rather than at construction, so the values checked are the ones
		// current just before the run.
		Task taskToCheck = useCurrentExecution ? TaskExecutionManager.getInstance().getCurrentTask() : task;
		ActivityTask activityTaskToCheck = useCurrentExecution ? TaskExecutionManager.getInstance().getCurrentActivityTask() : activityTask;

		// The short-circuit skips the activity lookup once the task is missing.
		if (isTaskAvailable(activity, taskToCheck) && isActivityTaskAvailable(activity, activityTaskToCheck)) {
			return new ActionConstraintResult(true);
		}

		ActionConstraintResult result = new ActionConstraintResult(false, activity.getString(R.string.taskOrActivityNoLongerAvailable));
		// The redirection opens the task list after the message.
		result.setRedirectionAction(new ActionShowTasks(activity, ActionShowTasks.FLOW_BACK));
		return result;
	}
}
