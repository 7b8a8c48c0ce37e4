/*
 * Stores master groups in MASTERGROUP, matched on id and listed by description; ItemGroup rows
 * point to them through their masterGroupId column.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.MasterGroup;

/**
 * Master groups, the top level of the item grouping.
 */
public class MasterGroupDAO extends DAO<MasterGroup> {

	public MasterGroupDAO(Context context) {
		super("MASTERGROUP", context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(MasterGroup masterGroup) {
		return new Criteria("id", masterGroup.getId());
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[]{"description"};
	}

	@Override
	protected MasterGroup readFromCursor(Cursor cursor) {
		// The id goes in through the constructor, unlike ItemGroup, whose id is set afterwards;
		// the remaining three columns are copied with setters.
		MasterGroup masterGroup = new MasterGroup(cursor.getLong(cursor.getColumnIndex("id")));
		masterGroup.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		masterGroup.setAlternativeId(cursor.getString(cursor.getColumnIndex("alternativeId")));
		masterGroup.setUrlIconDownload(cursor.getString(cursor.getColumnIndex("urlIconDownload")));
		return masterGroup;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(MasterGroup masterGroup, ContentValues values) {
		// Writing the id keeps the stored row under the same id that getDefaultCriteriaToCompare
		// matches on.
		values.put("id", masterGroup.getId());
		values.put("description", masterGroup.getDescription());
		values.put("alternativeId", masterGroup.getAlternativeId());
		values.put("urlIconDownload", masterGroup.getUrlIconDownload());
	}
}
