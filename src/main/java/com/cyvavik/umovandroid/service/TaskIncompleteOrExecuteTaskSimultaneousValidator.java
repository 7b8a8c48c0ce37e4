package com.cyvavik.umovandroid.service;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.dao.ActivityTaskDAO;
import com.cyvavik.umovandroid.dao.TaskActivityTaskRelationshipDAO;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import util.ValuePair;

import java.util.List;

/**
 * Checks, before a task is opened, that no other task holds the agent: one with an exclusive
 * activity already executed and still unfinished, or one with an activity left incomplete. Each
 * check answers the message and the other task, or an empty message and null.
 */
public class TaskIncompleteOrExecuteTaskSimultaneousValidator {

	private Activity activity;
	private Task task;

	public TaskIncompleteOrExecuteTaskSimultaneousValidator(Activity activity, Task task) {
		this.activity = activity;
		this.task = task;
	}

	private ValuePair<String, Task> noError() {
		return new ValuePair<String, Task>("", null);
	}

	/**
	 * An activity left incomplete on another task must be finished or cancelled first.
	 */
	public ValuePair<String, Task> validateIfIncompleteTask() {
		ExecutionState executionState = new ExecutionStateService(activity).getExecutionState();
		long incompleteTaskId = executionState.getIncompleteItemTaskId();
		// An id of 0 means no incomplete item, and an incomplete item on this same task does not
		// block it.
		if (incompleteTaskId == 0 || incompleteTaskId == task.getId() || executionState.getIncompleteItemActivityId() == 0) {
			return noError();
		}

		Task incompleteTask = new TaskService(activity).retrieveById(incompleteTaskId);
		ActivityTask incompleteActivity = new ActivityTaskDAO(activity).retrieveById(executionState.getIncompleteItemActivityId());
		// An incomplete state pointing at a task or activity that no longer exists does not block.
		if (incompleteTask == null || incompleteActivity == null) {
			return noError();
		}
		// The message takes the activity description first, then the task description.
		String message = activity.getString(R.string.domain_task_incomplete_activity_message, incompleteActivity.getDescription(),
				incompleteTask.getDescription());
		return new ValuePair<String, Task>(message, incompleteTask);
	}

	/**
	 * A task whose exclusive activity was executed stays in execution while it still has activities
	 * to finalize; no other task may be executed meanwhile.
	 */
	public ValuePair<String, Task> validateIfExecuteSimultaneousTask() {
		TaskActivityTaskRelationshipDAO relationshipDAO = new TaskActivityTaskRelationshipDAO(activity);
		ActivityTaskDAO activityTaskDAO = new ActivityTaskDAO(activity);
		TaskService taskService = new TaskService(activity);

		// With an activity type above 0, only the DAO query for that activity type is used;
		// otherwise executions on any other task count.
		List<TaskActivityTaskRelationship> executedOnOtherTasks = task.getActivityTypeId() > 0
				? relationshipDAO.retrieveSomeExecutedActivityOnAnotherTaskByActivityType(task.getId(), task.getActivityTypeId()).getQueryResult()
				: relationshipDAO.retrieveSomeExecutedActivityOnAnotherTask(task.getId()).getQueryResult();

		for (TaskActivityTaskRelationship relationship : executedOnOtherTasks) {
			ActivityTask activityTask = activityTaskDAO.retrieveById(relationship.getActivityTaskId());
			// Only an exclusive activity blocks, and only while its task still has some activity
			// not finalized.
			if (activityTask == null || !activityTask.isExclusive() || !relationshipDAO.isThereSomeNotFinalizedActivityOnTask(relationship.getTaskId())) {
				continue;
			}
			Task taskInExecution = taskService.retrieveById(relationship.getTaskId());
			if (taskInExecution != null) {
				String message = activity.getString(R.string.domain_task_in_execution_message, taskInExecution.getDescription());
				// The first blocking task found is answered; the rest are not checked.
				return new ValuePair<String, Task>(message, taskInExecution);
			}
		}
		return noError();
	}

}
