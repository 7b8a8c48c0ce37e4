package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;

import java.util.HashMap;
import java.util.Map;

/**
 * Rows of a historical table that has no model of its own (INFOHISTORICAL,
 * LOCATIONDATAHISTORICAL, DUPLICATEDTASKHISTORICAL): each row is read into a map of all of its
 * columns (Long, Double or String values, null for NULL), keyed by the "id" column.
 */
public class HistoricalRowDAO extends DAO<HashMap<String, Object>> {

	public HistoricalRowDAO(String tableName, Context context) {
		super(tableName, context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(HashMap<String, Object> row) {
		// The map must carry the "id" column, since that is the only value the row is matched on.
		return new Criteria("id", row.get("id"));
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[]{"id"};
	}

	@Override
	protected HashMap<String, Object> readFromCursor(Cursor cursor) {
		HashMap<String, Object> row = new HashMap<String, Object>();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			// The storage type of each value decides the Java type put in the map; text and any
			// other type fall to getString.
			switch (cursor.getType(i)) {
				case Cursor.FIELD_TYPE_INTEGER:
					row.put(cursor.getColumnName(i), cursor.getLong(i));
					break;
				case Cursor.FIELD_TYPE_FLOAT:
					row.put(cursor.getColumnName(i), cursor.getDouble(i));
					break;
				case Cursor.FIELD_TYPE_NULL:
					row.put(cursor.getColumnName(i), null);
					break;
				default:
					row.put(cursor.getColumnName(i), cursor.getString(i));
					break;
			}
		}
		return row;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(HashMap<String, Object> row, ContentValues values) {
		// Every key becomes a column, so the map may hold only column names of the table.
		for (Map.Entry<String, Object> column : row.entrySet()) {
			Object value = column.getValue();
			if (value == null) {
				values.putNull(column.getKey());
			} else if (value instanceof Long || value instanceof Integer) {
				// An Integer is widened to long so that it reads back as the Long that
				// readFromCursor returns.
				values.put(column.getKey(), ((Number) value).longValue());
			} else if (value instanceof Double) {
				values.put(column.getKey(), (Double) value);
			} else {
				// Any other type, Float included, is written as its toString text.
				values.put(column.getKey(), value.toString());
			}
		}
	}
}
