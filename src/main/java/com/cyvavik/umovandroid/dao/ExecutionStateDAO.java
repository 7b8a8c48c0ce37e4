/*
 * Saves and restores one ExecutionState through the DAO base class hooks, so an interrupted
 * execution can be found again. readFromCursor reads the id and the seven incomplete ids from the
 * current row. setContentValuesToCreateOrUpdate writes those eight columns under the same names.
 * Stored rows are compared by id.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ExecutionState;

/**
 * The execution left incomplete: the task, activity, activity historical, section, item group and
 * item that were in execution when the app stopped. The table holds a single row.
 */
public class ExecutionStateDAO extends DAO<ExecutionState> {

	public ExecutionStateDAO(Context context) {
		super("EXECUTIONSTATE", context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(ExecutionState executionState) {
		// Only the id takes part in the comparison; the seven incomplete ids may all change while
		// the same row stays matched.
		return new Criteria("id", executionState.getId());
	}

	@Override
	protected ExecutionState readFromCursor(Cursor cursor) {
		ExecutionState executionState = new ExecutionState();
		executionState.setId(cursor.getLong(cursor.getColumnIndex("id")));
		// Each incomplete id is read with getLong under the same column name that
		// setContentValuesToCreateOrUpdate writes, so a column added to or renamed in one method
		// must change in the other too.
		executionState.setIncompleteItemTaskId(cursor.getLong(cursor.getColumnIndex("incompleteItemTaskId")));
		executionState.setIncompleteItemActivityId(cursor.getLong(cursor.getColumnIndex("incompleteItemActivityId")));
		executionState.setIncompleteActivityHistoricalId(cursor.getLong(cursor.getColumnIndex("incompleteActivityHistoricalId")));
		executionState.setIncompleteItemSectionId(cursor.getLong(cursor.getColumnIndex("incompleteItemSectionId")));
		executionState.setIncompleteItemGroupId(cursor.getLong(cursor.getColumnIndex("incompleteItemGroupId")));
		executionState.setIncompleteItemId(cursor.getLong(cursor.getColumnIndex("incompleteItemId")));
		executionState.setIncompleteGroupingDuplicateItemId(cursor.getLong(cursor.getColumnIndex("incompleteGroupingDuplicateItemId")));
		return executionState;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(ExecutionState executionState, ContentValues values) {
		// The id is written together with the other values, so the stored row carries the same id
		// the comparison criteria use.
		values.put("id", executionState.getId());
		values.put("incompleteItemTaskId", executionState.getIncompleteItemTaskId());
		values.put("incompleteItemActivityId", executionState.getIncompleteItemActivityId());
		values.put("incompleteActivityHistoricalId", executionState.getIncompleteActivityHistoricalId());
		values.put("incompleteItemSectionId", executionState.getIncompleteItemSectionId());
		values.put("incompleteItemGroupId", executionState.getIncompleteItemGroupId());
		values.put("incompleteItemId", executionState.getIncompleteItemId());
		values.put("incompleteGroupingDuplicateItemId", executionState.getIncompleteGroupingDuplicateItemId());
	}
}
