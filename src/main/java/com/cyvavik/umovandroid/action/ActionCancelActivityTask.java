package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.hidebyexpressionvalidation.EntityHideByValidationExpression;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SuspendedActivityAndTaskService;

import java.util.List;

/**
 * Cancels an execution of an activity of the current task, after a confirmation when asked: its
 * audio stops and is deleted, what was collected is discarded and the activity is no longer
 * incomplete or suspended. Then the flow goes on: to the task chosen on the navigation drawer, to
 * the activities list again when an incomplete activity of the list was cancelled, or to what
 * follows a cancelled activity.
 */
public class ActionCancelActivityTask extends ActionBehavior {

	private static final long serialVersionUID = 1L;

	private ActivityTask activityTaskFromList;
	private boolean withConfirmation;
	private boolean fromNavigationDrawer;
	private Task selectedTaskFromNavigationDrawer;

	/**
	 * An incomplete activity chosen on the activities list of the current task; always confirmed.
	 */
	public ActionCancelActivityTask(Activity activity, ActivityTask activityTaskFromList) {
		this(activity, true, false, null);
		this.activityTaskFromList = activityTaskFromList;
	}

	public ActionCancelActivityTask(Activity activity, boolean withConfirmation) {
		this(activity, withConfirmation, false, null);
	}

	public ActionCancelActivityTask(Activity activity, boolean withConfirmation, boolean fromNavigationDrawer, Task selectedTaskFromNavigationDrawer) {
		super(activity, true);
		addConstraint(new DowntimeConstraint(getActivity()));
		this.withConfirmation = withConfirmation;
		this.fromNavigationDrawer = fromNavigationDrawer;
		this.selectedTaskFromNavigationDrawer = selectedTaskFromNavigationDrawer;
	}

	@Override
	public void run() {
		if (withConfirmation) {
			showConfirmMessage(LanguageService.getValue(getActivity(), "message.confirmCancelActivity"));
		} else {
			cancel();
		}
	}

	@Override
	public void onConfirmMessageYes() {
		cancel();
	}

	/**
	 * Returns the first execution of the listed activity on this task that is not completed yet,
	 * or null when there is none. Completed executions are never picked.
	 */
	private ActivityHistorical retrieveHistoricalOfActivityFromList(Task task) {
		List<ActivityHistorical> historicals = new ActivityHistoricalService(getActivity()).retrieveByTaskAndActivityTask(task.getId(), activityTaskFromList.getId()).getQueryResult();
		if (historicals != null) {
			for (ActivityHistorical historical : historicals) {
				if (!historical.isCompleted()) {
					return historical;
				}
			}
		}
		return null;
	}

	private void cancel() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		Task task = taskExecutionManager.getCurrentTask();
		ActivityTask activityTask = activityTaskFromList != null ? activityTaskFromList : taskExecutionManager.getCurrentActivityTask();
		// An activity chosen on the list is not assumed to be the one in memory, so its incomplete
		// execution is looked up on the device.
		ActivityHistorical historical = activityTaskFromList != null ? retrieveHistoricalOfActivityFromList(task) : taskExecutionManager.getCurrentActivityHistorical();

		// With no activity, nothing is cancelled, but the flow below still chooses the next step.
		if (activityTask != null) {
			// The audio is stopped only when an execution exists; cancelActivity still runs when
			// historical is null.
			if (historical != null) {
				new AudioPlayerAndRecorderService(getActivity()).stopServiceAndDeleteActivityTaskAudioFile(historical);
			}
			new ActivityTaskService(getActivity()).cancelActivity(historical, activityTask, task, true);
			new ExecutionStateService(getActivity()).clearIncompleteActivityInformation();
			new SuspendedActivityAndTaskService(getActivity()).removeActivityAsSuspended(activityTask, task);
			EntityHideByValidationExpression.clearInstance();
		}

		// The drawer choice wins over the list case. Only the last branch closes the current
		// screen.
		if (fromNavigationDrawer) {
			getResult().setNextAction(new ActionSelectTask(getActivity(), selectedTaskFromNavigationDrawer, false, false));
		} else if (activityTaskFromList != null) {
			getResult().setNextAction(new ActionShowActivities(getActivity(), taskExecutionManager.getCurrentActivityType(), ActionShowActivities.MODE_GOING_BACK, task));
		} else {
			// The screen of the cancelled execution is left.
			getResult().setFinishActivity(true);
			getResult().setNextAction(new ActionFlowAfterCancelSuspendOrFinalizeActivityTask(getActivity(), task, activityTask, ActionShowActivities.MODE_GOING_BACK));
		}
	}
}
