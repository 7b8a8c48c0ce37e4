/*
 * Keeps which activities are suspended on which tasks, each record naming one activity id and one
 * task id. Adding copies the incomplete section, item group and item from the execution state when
 * that state points at the same pair. Removing deletes by the pair, and the integrity check
 * deletes records whose task or activity no longer resolves.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.SuspendedActivityAndTaskDAO;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.SuspendedActivityAndTask;
import com.cyvavik.umovandroid.model.Task;

import java.util.List;
import java.util.Set;

/**
 * Activities the user suspended inside a task, with the section, item group and item that were
 * left incomplete.
 */
public class SuspendedActivityAndTaskService extends CrudService<SuspendedActivityAndTask> {

	/**
	 * Field initializers run after the super call, so getDAO() here already sees what the
	 * superclass constructor received; the cast opens the DAO's own queries.
	 */
	private SuspendedActivityAndTaskDAO suspendedActivityAndTaskDAO = (SuspendedActivityAndTaskDAO) getDAO();

	public SuspendedActivityAndTaskService(Context context) {
		super(new SuspendedActivityAndTaskDAO(context));
	}

	/**
	 * Records the suspension, with the incomplete item of the execution state when it belongs to
	 * this activity.
	 */
	public void addActivityAsSuspended(ActivityTask activityTask, Task task) {
		SuspendedActivityAndTask suspendedActivityAndTask = new SuspendedActivityAndTask();
		suspendedActivityAndTask.setActivityId(activityTask.getId());
		suspendedActivityAndTask.setTaskId(task.getId());

		ExecutionState executionState = new ExecutionStateService(getContext()).getExecutionState();
		// Both ids must match, or the three incomplete ids keep whatever a new
		// SuspendedActivityAndTask holds by default.
		if (executionState.getIncompleteItemActivityId() == activityTask.getId() && executionState.getIncompleteItemTaskId() == task.getId()) {
			suspendedActivityAndTask.setIncompletedSectionId(executionState.getIncompleteItemSectionId());
			suspendedActivityAndTask.setIncompletedItemGroupId(executionState.getIncompleteItemGroupId());
			suspendedActivityAndTask.setIncompletedItemId(executionState.getIncompleteItemId());
		}

		createOrUpdate(suspendedActivityAndTask);
	}

	/**
	 * Drops the suspensions whose task or activity no longer exists, e.g. after a sync removed
	 * them.
	 */
	public void checkSuspendedActivityIntegrity() {
		TaskService taskService = new TaskService(getContext());
		ActivityTaskService activityTaskService = new ActivityTaskService(getContext());
		List<SuspendedActivityAndTask> suspendedActivities = retrieveAll().getQueryResult();

		for (SuspendedActivityAndTask suspendedActivityAndTask : suspendedActivities) {
			Task task = new Task();
			task.setId(suspendedActivityAndTask.getTaskId());
			// Thanks to the short-circuit, the activity lookup runs only when the task still
			// exists; a missing task or a null activity deletes the record.
			if (!taskService.taskStillExists(task) || activityTaskService.retrieveById(suspendedActivityAndTask.getActivityId()) == null) {
				delete(suspendedActivityAndTask);
			}
		}
	}

	public void removeActivityAsSuspended(ActivityTask activityTask, Task task) {
		SuspendedActivityAndTask suspendedActivityAndTask = new SuspendedActivityAndTask();
		suspendedActivityAndTask.setActivityId(activityTask.getId());
		// Only these two ids are set, so they are all the delete has to match on.
		suspendedActivityAndTask.setTaskId(task.getId());
		delete(suspendedActivityAndTask);
	}

	public Set<Long> retrieveActivitiesTaskIdsByTask(Task task) {
		return suspendedActivityAndTaskDAO.retrieveActivitiesIdsByTask(task);
	}

}
