package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;

/**
 * Starts the execution of the current task once the GPS providers the execution needs are checked:
 * the activity chosen beforehand (setActivityToExecute) is selected at once; otherwise the
 * activities of the task are shown, going forward (mode 1) or back to them after an activity was
 * left (mode 0). A failed GPS check leaves the user where he is.
 */
public class ActionExecuteTask extends ActionVerifyGeoLocationProviders {

	private static final long serialVersionUID = 1L;

	public static final int EXECUTION_MODE_BACK_TO_ACTIVITIES = 0;
	public static final int EXECUTION_MODE_FORWARD = 1;

	private int executionMode;

	public ActionExecuteTask(Activity activity, int executionMode) {
		// The activity task starts as null; setActivityToExecute sets it afterwards.
		super(activity, null);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		this.executionMode = executionMode;
	}

	@Override
	public void onValidationFailed() {
	}

	@Override
	public void onValidationSuccess() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();

		if (getActivityTask() != null) {
			// A proxy action runs within this flow, on the same thread and sharing its dialog.
			executeProxyAction(new ActionSelectActivityTask(getActivity(), getActivityTask()));
		} else {
			// Any mode other than 0 counts as going forward.
			int flowMode = executionMode == EXECUTION_MODE_BACK_TO_ACTIVITIES ? ActionShowActivities.MODE_GOING_BACK : ActionShowActivities.MODE_GOING_FORWARD;
			executeProxyAction(new ActionShowActivities(getActivity(), taskExecutionManager.getCurrentActivityType(), flowMode, taskExecutionManager.getCurrentTask()));
		}
	}

	/**
	 * The activity to select once the task starts; null shows the activities of the task.
	 */
	public void setActivityToExecute(ActivityTask activityToExecute) {
		// It is read only in onValidationSuccess, so it must be set before the action runs.
		setActivityTask(activityToExecute);
	}

	protected int getExecutionMode() {
		return executionMode;
	}
}
