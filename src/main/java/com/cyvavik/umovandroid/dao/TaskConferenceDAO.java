package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;

/**
 * Task ids the app received on the last sync and must confirm to the server (the task conference).
 * Each row holds only the task id, so the model is the id itself.
 */
public class TaskConferenceDAO extends DAO<Long> {

	public TaskConferenceDAO(Context context) {
		// TASKCONFERENCE has only the taskId column and no primary key, so the schema alone does
		// not stop a task id from being stored twice.
		super("TASKCONFERENCE", context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(Long taskId) {
		return new Criteria("taskId", taskId);
	}

	@Override
	protected Long readFromCursor(Cursor cursor) {
		return cursor.getLong(cursor.getColumnIndex("taskId"));
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(Long taskId, ContentValues values) {
		values.put("taskId", taskId);
	}

	/**
	 * taskId is the only column, so it is also the key.
	 */
	@Override
	public String getKeyField() {
		return "taskId";
	}
}
