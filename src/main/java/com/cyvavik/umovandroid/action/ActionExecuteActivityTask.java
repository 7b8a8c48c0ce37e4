package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.service.SyncCounterAndVerbasService;

import java.util.Date;
import java.util.List;

/**
 * Executes the activity selected on the current task: an execution not completed yet is resumed,
 * otherwise a new one (activity historical) begins now; an execution blocked for edition is
 * refused. The audio of the activity starts recording when the activity asks for it, and then its
 * sections follow.
 */
public class ActionExecuteActivityTask extends ActionBehavior {

	private static final long serialVersionUID = 1L;

	public ActionExecuteActivityTask(Activity activity) {
		super(activity, true);
	}

	/**
	 * Returns the first execution of this activity on the task that is not completed yet, or null.
	 * Completed executions are never resumed.
	 */
	private ActivityHistorical retrieveIncompleteHistorical(ActivityHistoricalService activityHistoricalService, Task task, ActivityTask activityTask) {
		List<ActivityHistorical> historicals = activityHistoricalService.retrieveByTaskAndActivityTask(task.getId(), activityTask.getId()).getQueryResult();
		if (historicals != null) {
			for (ActivityHistorical historical : historicals) {
				if (!historical.isCompleted()) {
					return historical;
				}
			}
		}
		return null;
	}

	private ActivityHistorical createHistorical(ActivityHistoricalService activityHistoricalService, Task task, ActivityTask activityTask) {
		ActivityHistorical historical = new ActivityHistorical();
		historical.setTaskId(task.getId());
		historical.setActivityId(activityTask.getId());
		Date start = new Date();
		historical.setDateAndTimeStart(new DateFormatter().convertDateAndTimeToStringInternalFormat(start));
		// Names the execution's media files, e.g. "1001_401_1714650000000".
		historical.setIdentifier(task.getId() + "_" + activityTask.getId() + "_" + start.getTime());
		historical.setActivityTaskDescription(activityTask.getDescription());
		historical.setActivityTaskAlternativeId(activityTask.getAlternativeId());
		if (task.getLocation() != null) {
			historical.setLocationDescription(task.getLocation().getDescription());
		}
		historical.setSyncCounter(SyncCounterAndVerbasService.getInstance(getActivity()).getSyncCounter());
		historical.setHasAudioByActivityTask(activityTask.isRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit());
		activityHistoricalService.create(historical);
		return historical;
	}

	@Override
	public void run() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		Task task = taskExecutionManager.getCurrentTask();
		ActivityTask activityTask = taskExecutionManager.getCurrentActivityTask();

		ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(getActivity());
		ActivityHistorical historical = retrieveIncompleteHistorical(activityHistoricalService, task, activityTask);
		boolean hasIncompletedHistorical = historical != null;

		// This is checked before anything changes in memory, so a refused execution leaves the
		// current state untouched.
		if (hasIncompletedHistorical && historical.isBlockActivityTaskExecutionEdit()) {
			showMessage(getActivity().getString(R.string.messageActivityTaskBlocked));
			rollbackAction();
			return;
		}

		// The previous section state is cleared before the new execution becomes current.
		taskExecutionManager.clearSectionExecution();
		// A new execution is stored on the device before it becomes current.
		if (!hasIncompletedHistorical) {
			historical = createHistorical(activityHistoricalService, task, activityTask);
		}
		taskExecutionManager.setCurrentActivityHistorical(historical);
		// The answers kept for this execution (none for a new one), shown again on its fields screens
		new FieldHistoricalService(getActivity()).loadCurrentActivityFieldsHistorical(taskExecutionManager);
		// The fields of every section of the activity, which the fields screens and the expressions read
		taskExecutionManager.setCurrentActivityFields(new FieldService(getActivity()).retrieveActivityTaskSectionFields(activityTask).getQueryResult());

		// Recording starts only once the execution exists, since the recording is tied to it.
		if (activityTask.isRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit()) {
			new AudioPlayerAndRecorderService(getActivity()).startServiceForActivityTaskAudioRecord(task, activityTask, historical);
		}

		goToSections(hasIncompletedHistorical);
	}

	/**
	 * The sections of the activity, as a list or the only one at once.
	 */
	protected void goToSections(boolean hasIncompletedHistorical) {
		getResult().setNextAction(new ActionShowSections(getActivity()));
	}
}
