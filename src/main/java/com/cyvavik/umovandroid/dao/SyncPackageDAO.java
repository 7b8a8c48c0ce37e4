/*
 * Persists SyncPackage objects as the id and data columns of SYNCPACKAGE, ordered by id.
 * getSimplifiedCollumnNames and readSimplifiedFromCursor belong together: the light projection
 * holds only id, so the matching reader fills the id and leaves data unset.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.SyncPackage;

public class SyncPackageDAO extends DAO<SyncPackage> {

	public SyncPackageDAO(Context context) {
		super("SYNCPACKAGE", context);
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[] { "id" };
	}

	@Override
	protected String[] getSimplifiedCollumnNames() {
		return new String[] { "id" };
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(SyncPackage object) {
		return new Criteria("id", object.getId());
	}

	@Override
	protected SyncPackage readFromCursor(Cursor cursor) {
		SyncPackage syncPackage = new SyncPackage();

		syncPackage.setId(cursor.getLong(cursor.getColumnIndex("id")));
		syncPackage.setData(cursor.getString(cursor.getColumnIndex("data")));

		return syncPackage;
	}

	@Override
	protected SyncPackage readSimplifiedFromCursor(Cursor cursor) {
		SyncPackage syncPackage = new SyncPackage();

		syncPackage.setId(cursor.getLong(cursor.getColumnIndex("id")));

		return syncPackage;
	}

	/**
	 * An id of 0 is left out of the values, so the write does not store 0 and the row takes the
	 * table's own value for id. A nonzero id is written as given.
	 */
	@Override
	protected void setContentValuesToCreateOrUpdate(SyncPackage object,
			ContentValues values) {
		if (object.getId() != 0)
			values.put("id", object.getId());
		values.put("data", object.getData());
	}
}
