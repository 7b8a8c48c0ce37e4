/*
 * Converts EnabledActivity objects to and from ENABLEDACTIVITY rows through the DAO base class
 * hooks. readFromCursor fills id, description and locationTypeId from the cursor's current row,
 * and setContentValuesToCreateOrUpdate writes the same three columns. A stored row is matched by
 * id alone, and description is the column named for ordering.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.EnabledActivity;

/**
 * Activities the agent may choose for a task created on the device.
 */
public class EnabledActivityDAO extends DAO<EnabledActivity> {

	public EnabledActivityDAO(Context context) {
		super("ENABLEDACTIVITY", context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(EnabledActivity enabledActivity) {
		return new Criteria("id", enabledActivity.getId());
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[]{"description"};
	}

	@Override
	protected EnabledActivity readFromCursor(Cursor cursor) {
		EnabledActivity enabledActivity = new EnabledActivity();
		enabledActivity.setId(cursor.getLong(cursor.getColumnIndex("id")));
		enabledActivity.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		// Columns are looked up by name; a cursor without locationTypeId gives index -1 here, so
		// queries must return this column.
		enabledActivity.setLocationTypeId(cursor.getLong(cursor.getColumnIndex("locationTypeId")));
		return enabledActivity;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(EnabledActivity enabledActivity, ContentValues values) {
		values.put("id", enabledActivity.getId());
		values.put("description", enabledActivity.getDescription());
		values.put("locationTypeId", enabledActivity.getLocationTypeId());
	}
}
