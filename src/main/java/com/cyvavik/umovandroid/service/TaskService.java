package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.ActivityTaskDAO;
import com.cyvavik.umovandroid.dao.TaskActivityTaskRelationshipDAO;
import com.cyvavik.umovandroid.dao.TaskDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.model.webrouter.WebRouterSchedule;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.CleanerAccentsAndCedilla;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The agent's tasks: the lists the task screens show (kept in memory per activity type for the old
 * interface), search, and what happens to a task when one of its activities is finalized.
 */
public class TaskService extends CrudService<Task> {

	/**
	 * ActivityTask execution types: 0 keeps the task, 1 finishes the task, 2 finishes the
	 * activity on the task, 3 decides by validation expression (flow 8 finishes the task, flow 9
	 * the activity).
	 */
	private static final int EXECUTION_TYPE_FINISH_TASK = 1;
	private static final int EXECUTION_TYPE_FINISH_ACTIVITY_TASK = 2;
	private static final int EXECUTION_TYPE_BY_EXPRESSION = 3;

	/**
	 * Key of the list of tasks without activity type in tasksToShowOnActivityTasks.
	 */
	private static final long NO_ACTIVITY_TYPE = 0;

	/**
	 * Tasks the old interface shows, by activity type id; filled by prepareDataForShowTasks and
	 * emptied when the tasks change on a sync.
	 */
	private static final Map<Long, List<Task>> tasksToShowOnActivityTasks = new HashMap<Long, List<Task>>();

	private TaskDAO taskDAO = (TaskDAO) getDAO();

	public TaskService(Context context) {
		super(new TaskDAO(context));
	}

	private static long getActivityTypeKey(ActivityType activityType) {
		// Every task without an activity type shares key 0.
		return activityType == null ? NO_ACTIVITY_TYPE : activityType.getId();
	}

	/**
	 * Records the execution of the activity on the task and, depending on the activity's execution
	 * type, finalizes the activity or the whole task. A finalized task leaves the device unless it
	 * must be recreated, which makes all its activities available again. The result holds the task.
	 */
	public DataResult<Task> afterActivityTaskFinish(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical,
			TaskExecutionManager manager) {
		List<Task> tasks = new ArrayList<Task>();
		tasks.add(task);
		// The stand-in task of a side menu activity has no relationships to record.
		if (task.isFake()) {
			return new DataResult<Task>(true, "", tasks);
		}

		TaskActivityTaskRelationshipDAO relationshipDAO = new TaskActivityTaskRelationshipDAO(getContext());

		int executionType = activityTask.getExecutionType();
		// When the expression decides neither, the type stays 3 and falls into the branch that
		// keeps the task.
		if (executionType == EXECUTION_TYPE_BY_EXPRESSION) {
			if (manager.isShouldFinalizeTask()) {
				executionType = EXECUTION_TYPE_FINISH_TASK;
			} else if (manager.isShouldFinalizeActivityTask()) {
				executionType = EXECUTION_TYPE_FINISH_ACTIVITY_TASK;
			}
		}

		if (executionType == EXECUTION_TYPE_FINISH_TASK || executionType == EXECUTION_TYPE_FINISH_ACTIVITY_TASK) {
			relationshipDAO.updateToExecutedAndFinalized(task.getId(), activityTask.getId(), false);
		} else {
			// The activity stays on the task to be executed again.
			relationshipDAO.updateToExecuted(task.getId(), activityTask.getId(), true);
		}

		// Finish-task finalizes the task even with activities left. Any other type finalizes it
		// only once no activity on it remains unfinalized.
		boolean taskFinalized = executionType == EXECUTION_TYPE_FINISH_TASK || !relationshipDAO.isThereSomeNotFinalizedActivityOnTask(task.getId());
		if (taskFinalized) {
			if (task.mustRecreateTaskAfterFinish()) {
				// The task keeps its id, and the flags are reset on all its relationships, making
				// every activity available again.
				relationshipDAO.updateTaskIdAndFlagsByTaskId(task.getId(), task.getId(), false, false);
			} else {
				removeTask(task, relationshipDAO);
			}
			// The time since the last task is reset only when a task is finalized, recreated or
			// removed.
			new AppRuntime(getContext()).setDateAndTimeSinceLastTask(new DateFormatter().parseDateToDateTimeISOFormat(new Date()));
		}

		task.setHasSomeActivityTaskExecuted(relationshipDAO.isThereSomeExecutedActivity(task.getId()));
		return new DataResult<Task>(true, "", tasks);
	}

	private void removeTask(Task task, TaskActivityTaskRelationshipDAO relationshipDAO) {
		relationshipDAO.deleteByTaskId(task.getId());
		delete(task);
		// A removed task also leaves every cached list of the old interface, so no screen still
		// shows it.
		for (List<Task> tasks : tasksToShowOnActivityTasks.values()) {
			removeTaskFromList(tasks, task);
		}
	}

	private static void removeTaskFromList(List<Task> tasks, Task task) {
		// The walk runs backwards, so removing an entry does not shift those not yet visited;
		// every copy of the task goes.
		for (int i = tasks.size() - 1; i >= 0; i--) {
			if (tasks.get(i).getId() == task.getId()) {
				tasks.remove(i);
			}
		}
	}

	public void clearTasksToShowOnActivityTasks() {
		synchronized (tasksToShowOnActivityTasks) {
			tasksToShowOnActivityTasks.clear();
		}
	}

	/**
	 * A task that stands for no task, for activities executed from the side menu: id 0 (so it
	 * reports itself as fake) and an empty location.
	 */
	public Task createFakeTaskWithFakeLocation() {
		Task task = new Task();
		task.setId(0L);
		task.setDescription("");
		task.setLocation(new Location());
		return task;
	}

	/**
	 * Removes the tasks whose activities were all finalized, with their relationships. Tasks kept on
	 * the device by an activity and tasks that must be recreated stay.
	 */
	public void deleteAlreadyFinalizedTasks() {
		TaskActivityTaskRelationshipDAO relationshipDAO = new TaskActivityTaskRelationshipDAO(getContext());

		for (Task task : retrieveAll().getQueryResult()) {
			List<TaskActivityTaskRelationship> relationships = relationshipDAO.retrieveByTaskId(task.getId()).getQueryResult();
			// A task with no relationships is not counted as finalized and stays.
			if (relationships.isEmpty() || task.mustRecreateTaskAfterFinish()) {
				continue;
			}

			boolean finalized = true;
			for (TaskActivityTaskRelationship relationship : relationships) {
				// One unfinalized activity, or one kept on the device, keeps the whole task.
				if (!relationship.isFinalized() || relationship.isActivityTaskKeepOnMobile()) {
					finalized = false;
					break;
				}
			}
			if (finalized) {
				removeTask(task, relationshipDAO);
			}
		}
	}

	/**
	 * Removes the tasks the server no longer lists (the ids it confirmed are kept). Tasks created on
	 * the device are never removed here, and, unless deleteTasksWithExecution, neither are tasks
	 * with executions still to be sent.
	 */
	public void deleteOtherTasks(List<Long> confirmedTaskIds, boolean deleteTasksWithExecution) {
		TaskActivityTaskRelationshipDAO relationshipDAO = new TaskActivityTaskRelationshipDAO(getContext());
		ActivityHistoricalReadyToBeSentService readyToBeSentService = new ActivityHistoricalReadyToBeSentService(getContext());
		// HashSet makes each lookup constant time; repeated ids collapse.
		HashSet<Long> confirmedIds = new HashSet<Long>(confirmedTaskIds);

		for (Task task : retrieveAll().getQueryResult()) {
			// isUsingInternalId marks the tasks created on the device.
			if (confirmedIds.contains(task.getId()) || task.isUsingInternalId()) {
				continue;
			}
			if (!deleteTasksWithExecution
					&& (relationshipDAO.taskHasSomeExecution(task.getId()) || readyToBeSentService.thereAreHistoricalsReadyToBeSentByTaskId(task.getId()))) {
				continue;
			}
			removeTask(task, relationshipDAO);
		}
	}

	/**
	 * The tasks of the new interface: grouped by activity type when activity types are shown (only
	 * those of the given type, when one is given), ordered as the system parameters say.
	 */
	public List<Task> getTasksForMaterialDesignInterface(ActivityType activityType, int limit) {
		SystemParameters systemParameters = new SystemParametersService(getContext()).getSystemParameters();
		int orderBy = systemParameters.getOrdinationWayTask();
		String orderByTypeAscOrDesc = systemParameters.isOrderByTasksForDesc() ? "DESC" : "ASC";

		List<Task> tasks;
		if (systemParameters.isShowActivityType()) {
			// With an activity type, all tasks are fetched (-1) and the limit applies after
			// filtering. Limiting first could drop them: limit 10 with 10 tasks of other types
			// first would leave none.
			tasks = taskDAO.retrieveAllTasksGroupedByActivityType(orderBy, activityType != null ? -1 : limit, orderByTypeAscOrDesc)
					.getQueryResult();
			if (activityType != null && tasks != null) {
				List<Task> tasksOfActivityType = new ArrayList<Task>();
				for (Task task : tasks) {
					if (task.getActivityTypeId() == activityType.getId()) {
						tasksOfActivityType.add(task);
					}
				}
				// A negative limit means no limit.
				if (limit >= 0 && tasksOfActivityType.size() > limit) {
					tasksOfActivityType.subList(limit, tasksOfActivityType.size()).clear();
				}
				tasks = tasksOfActivityType;
			}
		} else {
			tasks = taskDAO.retrieveAllTasksWithoutGroupedByActivityType(orderBy, limit, orderByTypeAscOrDesc).getQueryResult();
		}

		// A failed query gives an empty list, never null.
		if (tasks == null) {
			return new ArrayList<Task>();
		}
		if (systemParameters.isShowAlertIconOnTaskWithSomeExecution()) {
			TaskActivityTaskRelationshipDAO relationshipDAO = new TaskActivityTaskRelationshipDAO(getContext());
			for (Task task : tasks) {
				// The executed flag is refreshed only when the alert icon shows; otherwise it
				// stays as loaded.
				task.setHasSomeActivityTaskExecuted(relationshipDAO.taskHasSomeExecution(task.getId()));
			}
		}
		return tasks;
	}

	/**
	 * The tasks the old interface shows for the activity type (all tasks without one), loaded on
	 * first use; while the user searches, the tasks the search finds.
	 */
	public List<Task> getTasksToShowOnActivityTasks(ActivityType activityType) {
		// Mode 1 is a search in progress; its results are not cached.
		if (TaskExecutionManager.getModeShowTasks() == 1) {
			return searchTasks(TaskExecutionManager.getValueToFindOnTasksSearch(), activityType);
		}
		// The check and the fill share one lock, so two callers cannot load the same type twice.
		// Java monitors are reentrant, so the lock taken again in prepareDataForShowTasks does not
		// deadlock.
		synchronized (tasksToShowOnActivityTasks) {
			if (!tasksToShowOnActivityTasks.containsKey(getActivityTypeKey(activityType))) {
				prepareDataForShowTasks(activityType);
			}
			// The cached list itself is returned, so callers see later removals from it.
			return tasksToShowOnActivityTasks.get(getActivityTypeKey(activityType));
		}
	}

	public List<WebRouterSchedule> getWebRouterSchedules(SystemParameters systemParameters, ActivityType activityType) {
		return taskDAO.getWebRouterSchedules(systemParameters, activityType);
	}

	/**
	 * A task is executed accelerated when it names an accelerated activity that it still offers.
	 */
	public boolean isMustExecuteTaskAccelerated(Task task) {
		return task.hasAcceleratedActivity()
				&& new TaskActivityTaskRelationshipDAO(getContext()).isThereSomeRelationship(task.getAcceleratedActivityTaskId(), task.getId(), false);
	}

	/**
	 * Selecting the task opens its first activity by itself when the task offers a single activity
	 * or exactly one accelerated activity.
	 */
	public boolean mustExecuteFirstActivityAutomaticallyForTask(Task task) {
		List<ActivityTask> activities = new ActivityTaskDAO(getContext()).retrieveActivitiesFromTask(task.getId()).getQueryResult();
		// A failed query opens nothing automatically.
		if (activities == null) {
			return false;
		}
		// A single activity opens whether accelerated or not.
		if (activities.size() == 1) {
			return true;
		}
		int acceleratedActivities = 0;
		for (ActivityTask activityTask : activities) {
			if (activityTask.isAccelerated()) {
				acceleratedActivities++;
			}
		}
		// Two or more accelerated activities leave the choice to the user.
		return acceleratedActivities == 1;
	}

	/**
	 * Loads into memory the tasks the old interface shows for the activity type.
	 */
	public void prepareDataForShowTasks(ActivityType activityType) {
		// The query runs outside the lock; only the put is locked.
		int limit = new SystemParametersService(getContext()).getSystemParameters().getLimitListTasks();
		List<Task> tasks = getTasksForMaterialDesignInterface(activityType, limit);
		synchronized (tasksToShowOnActivityTasks) {
			tasksToShowOnActivityTasks.put(getActivityTypeKey(activityType), tasks);
		}
	}

	/**
	 * Takes the task out of the list in memory of the activity type, e.g. after it was finalized.
	 */
	public void removeTaskFromMemory(Task task, ActivityType activityType) {
		synchronized (tasksToShowOnActivityTasks) {
			List<Task> tasks = tasksToShowOnActivityTasks.get(getActivityTypeKey(activityType));
			if (tasks != null) {
				removeTaskFromList(tasks, task);
			}
		}
	}

	public HashSet<Long> retrieveAllIds() {
		return taskDAO.retrieveAllIds("id");
	}

	/**
	 * The task with its location; null when the task does not exist.
	 */
	public Task retrieveTaskWithLocal(long taskId) {
		Task task = retrieveById(taskId);
		if (task != null) {
			Location location = new LocationService(getContext()).retrieveByCentralId(task.getLocationId()).getFirstElementFromQueryResult();
			// A missing location becomes an empty Location, so callers need not test for null.
			task.setLocation(location == null ? new Location() : location);
		}
		return task;
	}

	/**
	 * Searches the tasks (of the activity type, when given) by the text, in the task and location
	 * fields the user chose for the search.
	 */
	public List<Task> searchTasks(String searchText, ActivityType activityType) {
		// Text is trimmed, stripped of accents and cedilla, and lowercased; a null or empty search
		// becomes "".
		String text = TextUtils.isEmpty(searchText) ? "" : new CleanerAccentsAndCedilla().getCleanAndLowerCase(searchText.trim());
		int limit = new SystemParametersService(getContext()).getSystemParameters().getLimitListTasks();
		List<Task> tasks = taskDAO.searchTasks(text, new SearchTaskAndLocationFieldsService(getContext()).retrieveSelectedSearchTaskAndLocationFields(),
				activityType, limit).getQueryResult();
		return tasks == null ? new ArrayList<Task>() : tasks;
	}

	public boolean taskStillExists(Task task) {
		// A null task answers false without querying.
		return task != null && taskDAO.isThereTaskWithId(task.getId());
	}

	public void unmarkTaskWereRoutingByRadiusOrCurrentDate() {
		taskDAO.unmarkTasksWereRoutingByRadiusOrCurrentDate();
	}

}
