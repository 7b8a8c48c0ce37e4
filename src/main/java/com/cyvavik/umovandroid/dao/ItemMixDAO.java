/*
 * Stores which items belong to which mix in the ITEMMIX table, ordered by ordination, and counts a
 * mix's items per item group or per master group through a join with the ITEM table. The count
 * queries hand back raw cursors rather than model lists.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ItemMix;

public class ItemMixDAO extends DAO<ItemMix> {

	public ItemMixDAO(Context context) {
		super("ITEMMIX", context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(ItemMix model){
		// Rows are matched on id alone when comparing a model with stored data.
		Criteria result = new Criteria("id", model.getId());
		
		return result;
	}


	@Override
	protected String[] getOrderByCollumnNames(){
		String[] names = {"ordination"};
		
		return names;
	}	
	
	
	public boolean itemContainsInItemMix(long mixId, long itemId){
		Criteria criteria = new Criteria("mixId", mixId);
		criteria.and("itemId", itemId);

		// True when the item appears in the mix at least once.
		return (getRecordsCount(criteria) > 0);
	}
	
	/**
	 * Counts mix items per group. Example: items in groups 4, 4 and 9 give the rows (2, 4) and (1,
	 * 9); grouping by masterGroupId instead merges groups sharing a master group.
	 */
	private String getCountItemMixSQL(long itemMixIdentifier, boolean aggregateByMasterId){
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("select count(itemMix.itemId), ");
		sqlBuilder.append(" item.groupId, ");
		sqlBuilder.append(" item.masterGroupId ");
		sqlBuilder.append("from ITEMMIX as itemMix ");
		sqlBuilder.append("inner join ITEM item ");
		sqlBuilder.append("on item.id = itemMix.itemId ");
		sqlBuilder.append("where itemMix.mixId = ");
		sqlBuilder.append(itemMixIdentifier);
		if (aggregateByMasterId) {
			sqlBuilder.append(" group by item.masterGroupId ");
		}else {
			sqlBuilder.append(" group by item.groupId ");
		}

		return sqlBuilder.toString();
	}
	
	public Cursor countFromItemGroup(long activityIdentifier){
		// The argument is used as the mixId filter; the cursor is returned to the caller without
		// being closed here.
		return getCursorFromSQL(getCountItemMixSQL(activityIdentifier, false));
	}
	
	public Cursor countFromMasterGroup(long activityIdentifier){
		return getCursorFromSQL(getCountItemMixSQL(activityIdentifier, true));
	}	
	
	@Override
	protected ItemMix readFromCursor(Cursor cursor){
		ItemMix result = new ItemMix();
		result.setMixId(cursor.getLong(cursor.getColumnIndex("mixId")));
		result.setItemId(cursor.getLong(cursor.getColumnIndex("itemId")));
		result.setOrdination(cursor.getInt(cursor.getColumnIndex("ordination")));		
		result.setId(cursor.getLong(cursor.getColumnIndex("id")));
		
		return result;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(ItemMix activity,	ContentValues values){
		values.put("mixId",activity.getMixId());
		values.put("itemId",activity.getItemId());
		values.put("ordination",activity.getOrdination());
		// The id is written even when it is 0.
		values.put("id",activity.getId());
		
	}
	
}
