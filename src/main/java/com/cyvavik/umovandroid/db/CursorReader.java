package com.cyvavik.umovandroid.db;

import android.database.Cursor;

/**
 * Reads the current row of a cursor by column name. A column missing from the cursor throws
 * IllegalArgumentException, which the DAO reports as a failed query.
 */
public class CursorReader {

	private final Cursor cursor;

	public CursorReader(Cursor cursor) {
		this.cursor = cursor;
	}

	public int getInt(String column) {
		// getColumnIndexOrThrow fails on a missing column instead of reading at index -1, which
		// getColumnIndex would return.
		return cursor.getInt(cursor.getColumnIndexOrThrow(column));
	}

	public long getLong(String column) {
		return cursor.getLong(cursor.getColumnIndexOrThrow(column));
	}

	public String getString(String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}
}
