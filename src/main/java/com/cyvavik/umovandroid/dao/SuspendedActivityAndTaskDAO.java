/*
 * Persists, for each pair of activity and task, the ids of the incompleted section, item group and
 * item in SUSPENDEDACTIVITYANDTASK. No id of its own is mapped for this table, so rows are matched
 * by activityId and taskId together. retrieveActivitiesIdsByTask reads back the activity ids
 * stored for one task.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SuspendedActivityAndTask;
import com.cyvavik.umovandroid.model.Task;

import java.util.HashSet;
import java.util.Set;

public class SuspendedActivityAndTaskDAO extends
		DAO<SuspendedActivityAndTask> {
	public SuspendedActivityAndTaskDAO(final Context context) {
		super("SUSPENDEDACTIVITYANDTASK", context);
	}
	
	/**
	 * Collects the activityId of every row for the task into a HashSet, so an activity found in
	 * several rows is listed once. A task with no rows gives an empty set. The task must not be
	 * null, since its id is read directly.
	 */
	public Set<Long> retrieveActivitiesIdsByTask(Task task){
		Set<Long> SuspendedActivitiesIds = new HashSet<Long>();
		Criteria criteria = new Criteria("taskId", task.getId()); 
		DataResult<SuspendedActivityAndTask> result = this.retrieve(criteria);
		
		for (SuspendedActivityAndTask suspendedActivityAndTask : result.getQueryResult()) {
			SuspendedActivitiesIds.add(suspendedActivityAndTask.getActivityId());
		}
		return SuspendedActivitiesIds;
	}

	/**
	 * Both columns are joined with and, so a row matches only when both its activity and its task
	 * agree with the object.
	 */
	@Override
	protected Criteria getDefaultCriteriaToCompare(SuspendedActivityAndTask object) {
		Criteria criteria = new Criteria("activityId", object.getActivityId());
		criteria.and("taskId", object.getTaskId());
		return criteria;
	}

	@Override
	protected SuspendedActivityAndTask readFromCursor(final Cursor cursor) {
		SuspendedActivityAndTask suspensionInfo = new SuspendedActivityAndTask();

		suspensionInfo.setActivityId(cursor.getLong(cursor.getColumnIndex("activityId")));
		suspensionInfo.setTaskId(cursor.getLong(cursor.getColumnIndex("taskId")));
		
		// The three incompleted ids are read with getLong, so a stored null comes back as 0.
		suspensionInfo.setIncompletedSectionId(cursor.getLong(cursor.getColumnIndex("incompletedSectionId")));
		suspensionInfo.setIncompletedItemGroupId(cursor.getLong(cursor.getColumnIndex("incompletedItemGroupId")));
		suspensionInfo.setIncompletedItemId(cursor.getLong(cursor.getColumnIndex("incompletedItemId")));
		return suspensionInfo;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(SuspendedActivityAndTask object, ContentValues values) {
		values.put("activityId", object.getActivityId());
		values.put("taskId", object.getTaskId());
		values.put("incompletedSectionId", object.getIncompletedSectionId());
		values.put("incompletedItemGroupId", object.getIncompletedItemGroupId());
		values.put("incompletedItemId", object.getIncompletedItemId());
	}
}
