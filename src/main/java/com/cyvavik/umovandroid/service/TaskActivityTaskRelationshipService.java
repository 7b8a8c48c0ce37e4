/*
 * Serves the relationship records between tasks and their activities over the generic CRUD
 * service. Most methods forward to the DAO; two turn the executed or non-finalized relationships
 * of a task into the ids of their activities.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskActivityTaskRelationshipDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Which activities each task has, and whether each was executed or finalized on that task.
 */
public class TaskActivityTaskRelationshipService extends CrudService<TaskActivityTaskRelationship> {

	/**
	 * Initialized after super(...), so getDAO() already answers; the cast reaches the relationship
	 * queries.
	 */
	private TaskActivityTaskRelationshipDAO relationshipDAO = (TaskActivityTaskRelationshipDAO) getDAO();

	public TaskActivityTaskRelationshipService(Context context) {
		super(new TaskActivityTaskRelationshipDAO(context));
	}

	/**
	 * Deletes the relationships with the given ids.
	 */
	public DataResult<TaskActivityTaskRelationship> delete(Set<Long> ids) {
		return relationshipDAO.delete(ids);
	}

	public int getExecutedActivitiesCountOnTask(long taskId) {
		return relationshipDAO.getExecutedActivitiesCountOnTask(taskId);
	}

	public int getNotFinalizedActivitiesCountOnTask(long taskId) {
		return relationshipDAO.getNotFinalizedActivitiesCountOnTask(taskId);
	}

	public DataResult<TaskActivityTaskRelationship> retrieveByTaskId(long taskId) {
		return relationshipDAO.retrieveByTaskId(taskId);
	}

	public Set<Long> retrieveExecutedActivitiesIdsRelatedToTask(Task task) {
		// A LinkedHashSet drops repeated activity ids yet keeps the DAO's order: relationships
		// with activity ids 7, 3, 7 give {7, 3}.
		Set<Long> ids = new LinkedHashSet<Long>();
		for (TaskActivityTaskRelationship relationship : relationshipDAO.retrieveExecutedByTaskId(task.getId()).getQueryResult()) {
			ids.add(relationship.getActivityTaskId());
		}
		return ids;
	}

	public List<Long> retrieveNonFinalizedActivitiesIdsRelatedToTask(Task task) {
		// Unlike the executed ids above, a list keeps repeats: the same ids 7, 3, 7 give [7, 3,
		// 7].
		List<Long> ids = new ArrayList<Long>();
		for (TaskActivityTaskRelationship relationship : relationshipDAO.retrieveNonFinalizedByTaskId(task.getId()).getQueryResult()) {
			ids.add(relationship.getActivityTaskId());
		}
		return ids;
	}

	public DataResult<TaskActivityTaskRelationship> updateToNotExecuted(long taskId, long activityTaskId, boolean keepOnMobileWhenCanceled) {
		// The keep-on-mobile flag goes through unchanged.
		return relationshipDAO.updateToNotExecuted(taskId, activityTaskId, keepOnMobileWhenCanceled);
	}

}
