/*
 * Maps ItemTag objects to and from rows of the ITEMSTAGS table through the inherited DAO
 * operations. Each object is an itemId and tag pair. A row is identified by its itemId and tag
 * together, and lists come back ordered by tag and then itemId. retrieveItemsTagsFromSectionItems
 * runs its own SQL that yields only tag values, which matches what readSimplifiedFromCursor reads
 * rather than readFromCursor.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.dao.customcriteria.CustomCriteriaItem;
import com.cyvavik.umovandroid.dao.customcriteria.CustomSelectCriteriaItemFactory;
import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.ItemTag;
import com.cyvavik.umovandroid.model.Section;

public class ItemsTagsDAO extends DAO<ItemTag> {
    public ItemsTagsDAO(Context context) {
        super("ITEMSTAGS", context);
    }

    /**
     * Counts rows where both itemId and tag match, so a result above 0 means the item already
     * carries that tag.
     */
    public long countByItemIdAndTag(long itemId, String tag){
        Criteria criteria = new Criteria("itemId", itemId);
        criteria.and("tag", tag);

        return getRecordsCount(criteria);
    }

    public DataResult<ItemTag> deleteByItemId(long itemId) {
        return delete(new Criteria("itemId", itemId));
    }

    @Override
    protected String[] getOrderByCollumnNames() {
        return new String[]{"tag", "itemId"};
    }

    /**
     * Builds the item selection for the section and wraps it as a subquery so that only its id
     * column is compared. It returns each tag used by any of those items once, sorted by tag. For
     * example, items 3 and 7 both tagged red give a single red.
     */
    public DataResult<ItemTag> retrieveItemsTagsFromSectionItems(Section section){
        CustomCriteriaItem customCriteriaItem = CustomSelectCriteriaItemFactory.getInstance(getContext(), section,
                new String[]{"I.id"}, null, false, false, false, false, 0L, false, null);
        String sql = "select distinct tag from " + getTableName() + " where " +
                "itemId in (";

        sql += "select id from(" + customCriteriaItem.toString() +"))" +
                " order by tag";

        // The returned rows hold only the tag column, so reading them needs the reader that does
        // not look up itemId.
        return doQueryBySQL(sql, true);
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(ItemTag object) {
        Criteria criteria = new Criteria("itemId", object.getItemId());
        criteria.and(new Criteria("tag", object.getTag()));
        return criteria;
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(ItemTag object,
                                                    ContentValues contentValues) {
        contentValues.put("itemId", object.getItemId());
        contentValues.put("tag", object.getTag());
    }

    @Override
    protected ItemTag readFromCursor(Cursor cursor) {
        ItemTag itemTag = new ItemTag();
        itemTag.setItemId(cursor.getLong(cursor.getColumnIndex("itemId")));
        itemTag.setTag(cursor.getString(cursor.getColumnIndex("tag")));
        return itemTag;
    }

    @Override
    protected ItemTag readSimplifiedFromCursor(Cursor cursor) {
        ItemTag itemTag = new ItemTag();
        itemTag.setTag(cursor.getString(cursor.getColumnIndex("tag")));
        return itemTag;
    }


}
