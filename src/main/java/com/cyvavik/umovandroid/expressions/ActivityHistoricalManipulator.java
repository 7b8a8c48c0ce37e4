/*
 * Persists a change to an activity historical's approval-request flag. It keeps the task execution
 * manager pointing at that same updated object.
 */
package com.cyvavik.umovandroid.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;

public class ActivityHistoricalManipulator {

	private TaskExecutionManager taskExecutionManager;

	private ActivityHistoricalService activityHistoricalService;
	
	public ActivityHistoricalManipulator(Context context, TaskExecutionManager taskExecutionManager) {
		this.taskExecutionManager = taskExecutionManager;
		this.activityHistoricalService = new ActivityHistoricalService(context);
	}

	/**
	 * Sets the flag, saves it through the service, and only then makes the saved object the
	 * manager's current historical.
	 */
	public void updateHistoricalWhenRequestHistoricalApproval(ActivityHistorical activityHistorical, boolean state) {
		activityHistorical.setRequestHistoricalApproval(state);
		activityHistoricalService.update(activityHistorical);
		taskExecutionManager.setCurrentActivityHistorical(activityHistorical);
	}
}
