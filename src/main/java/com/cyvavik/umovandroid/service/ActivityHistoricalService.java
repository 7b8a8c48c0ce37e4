package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ActivityHistoricalDAO;
import com.cyvavik.umovandroid.dao.TaskDAO;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Task;

/**
 * The executions of activities (activity historicals) while they are on the device.
 */
public class ActivityHistoricalService extends CrudService<ActivityHistorical> {

	/**
	 * Reading getDAO() here works because the superclass constructor runs before field
	 * initializers.
	 */
	private ActivityHistoricalDAO activityHistoricalDAO = (ActivityHistoricalDAO) getDAO();

	public ActivityHistoricalService(Context context) {
		super(new ActivityHistoricalDAO(context));
	}

	/**
	 * Discards the unfinished executions whose task no longer exists (e.g. removed by a sync),
	 * except the one the execution state still points at.
	 */
	public void checkHistoricalsIntegrity() {
		TaskDAO taskDAO = new TaskDAO(getContext());
		ActivityTaskService activityTaskService = new ActivityTaskService(getContext());
		ExecutionState executionState = new ExecutionStateService(getContext()).getExecutionState();

		for (ActivityHistorical activityHistorical : retrieveAll().getQueryResult()) {
			// Completed executions, and the one the execution state points at, are kept whatever
			// happened to their task.
			if (activityHistorical.isCompleted() || activityHistorical.getId() == executionState.getIncompleteActivityHistoricalId()) {
				continue;
			}
			if (!taskDAO.isThereTaskWithId(activityHistorical.getTaskId())) {
				// With a null task and activity task no suspension is removed, and false leaves
				// the execution state as it is.
				activityTaskService.cancelActivity(activityHistorical, null, null, false);
			}
		}
	}

	public DataResult<ActivityHistorical> retrieveByTaskAndActivityTask(long taskId, long activityTaskId) {
		return activityHistoricalDAO.retrieveByTaskAndActivityTask(taskId, activityTaskId);
	}

	/**
	 * A negative execution (the activity could not be done) sends the task back from the field.
	 */
	public void setChangeStatusToReturnedFromFieldIfNeeded(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical) {
		// This check avoids a second update when the flag is already set.
		if (activityTask.isNegativeExecution() && !activityHistorical.isChangeStatusToReturnedFromField()) {
			activityHistorical.setChangeStatusToReturnedFromField(true);
			update(activityHistorical);
		}
	}

	public boolean thereAreActivityHistoricals() {
		return getRecordsCount() > 0;
	}

	public boolean thereAreCompletedHistoricals() {
		return activityHistoricalDAO.thereAreCompletedHistoricals();
	}

}
