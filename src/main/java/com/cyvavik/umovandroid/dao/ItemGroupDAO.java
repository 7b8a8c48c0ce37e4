/*
 * Stores item groups in ITEMGROUP, one row per id, each row carrying the masterGroupId of the
 * master group it belongs to. Rows are matched on id and listed by description.
 * retrieveByGroupIdsQuery lets a caller pick groups through any SQL that yields a groupId column.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.ItemGroup;

/**
 * Item groups (subgroups), each inside a master group.
 */
public class ItemGroupDAO extends DAO<ItemGroup> {

	public ItemGroupDAO(Context context) {
		super("ITEMGROUP", context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(ItemGroup itemGroup) {
		return new Criteria("id", itemGroup.getId());
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[]{"description"};
	}

	@Override
	protected ItemGroup readFromCursor(Cursor cursor) {
		ItemGroup itemGroup = new ItemGroup();
		itemGroup.setId(cursor.getLong(cursor.getColumnIndex("id")));
		itemGroup.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		itemGroup.setAlternativeId(cursor.getString(cursor.getColumnIndex("alternativeId")));
		itemGroup.setMasterGroupId(cursor.getLong(cursor.getColumnIndex("masterGroupId")));
		itemGroup.setUrlIconDownload(cursor.getString(cursor.getColumnIndex("urlIconDownload")));
		return itemGroup;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(ItemGroup itemGroup, ContentValues values) {
		values.put("id", itemGroup.getId());
		values.put("description", itemGroup.getDescription());
		values.put("alternativeId", itemGroup.getAlternativeId());
		values.put("masterGroupId", itemGroup.getMasterGroupId());
		values.put("urlIconDownload", itemGroup.getUrlIconDownload());
	}

	/**
	 * The groups whose ids the sub query (a query with a groupId column) gives, by description.
	 */
	public DataResult<ItemGroup> retrieveByGroupIdsQuery(String groupIdsQuery, String[] args) {
		// The sub query is wrapped as a derived table, so only its groupId column matters and args
		// fill its placeholders. IN tests membership, so group ids 7, 7 and 9 from the sub query
		// give groups 7 and 9 once each, sorted by description.
		return retrieve("select * from ITEMGROUP where id in (select groupId from (" + groupIdsQuery + ")) order by description", args);
	}
}
