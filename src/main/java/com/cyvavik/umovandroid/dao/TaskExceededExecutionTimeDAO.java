package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;

/**
 * Maps the TaskExceededExecutionTime table: the ids of the tasks whose exceeded execution time was
 * already notified, so each is notified once.
 */
public class TaskExceededExecutionTimeDAO extends DAO<Long> {

	public TaskExceededExecutionTimeDAO(Context context) {
		// SQLite matches table names regardless of case, so this mixed-case name finds the table
		// created with the same spelling.
		super("TaskExceededExecutionTime", context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(Long taskId) {
		return new Criteria("taskId", taskId);
	}

	/**
	 * This is true when one or more rows hold the id, so a duplicate row changes nothing.
	 */
	public boolean wasNotified(long taskId) {
		return getRecordsCount(new Criteria("taskId", taskId)) > 0;
	}

	@Override
	protected Long readFromCursor(Cursor cursor) {
		return cursor.getLong(cursor.getColumnIndex("taskId"));
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(Long taskId, ContentValues values) {
		values.put("taskId", taskId);
	}
}
