package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;

/**
 * Rows of a historical table that has no model of its own (INFOHISTORICAL,
 * LOCATIONDATAHISTORICAL, DUPLICATEDTASKHISTORICAL): each row is read into a ContentValues holding
 * all of its columns, keyed by the "id" column.
 */
public class HistoricalRowDAO extends DAO<ContentValues> {

	public HistoricalRowDAO(String tableName, Context context) {
		super(tableName, context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(ContentValues row) {
		return new Criteria("id", row.getAsLong("id"));
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[]{"id"};
	}

	@Override
	protected ContentValues readFromCursor(Cursor cursor) {
		ContentValues row = new ContentValues();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			switch (cursor.getType(i)) {
				case Cursor.FIELD_TYPE_INTEGER:
					row.put(cursor.getColumnName(i), cursor.getLong(i));
					break;
				case Cursor.FIELD_TYPE_FLOAT:
					row.put(cursor.getColumnName(i), cursor.getDouble(i));
					break;
				case Cursor.FIELD_TYPE_NULL:
					row.putNull(cursor.getColumnName(i));
					break;
				default:
					row.put(cursor.getColumnName(i), cursor.getString(i));
					break;
			}
		}
		return row;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(ContentValues row, ContentValues values) {
		values.putAll(row);
	}
}
