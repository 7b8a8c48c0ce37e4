/*
 * Persists LocationItem rows in the LOCATIONITEM table, each linking a locationId to an itemId.
 * Rows are keyed by an id that is always written from the object. Lookups either fetch the first
 * matching row's id or count links by raw SQL.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.LocationItem;

public class LocationItemDAO extends DAO<LocationItem> {
    public LocationItemDAO(Context context) {
        super("LOCATIONITEM", context);
    }

    /**
     * Finds rows that have both ids and returns the id of the first one. With no match it returns
     * 0, so callers must treat 0 as not found.
     */
    public long getIdByLocationAndItem(long locationId, long itemId) {
        Criteria criteria = new Criteria("locationId", locationId);
        criteria.and("itemId", itemId);
        DataResult<LocationItem> locationItemDataResult = retrieve(criteria);
        LocationItem locationItem = locationItemDataResult.getFirstElementFromQueryResult();
        return locationItem == null ? 0 : locationItem.getId();
    }

    public boolean hasItemsOnLocation(long locationId) {
        // SQLite matches table names without regard to case, so LocationItem reaches the
        // LOCATIONITEM table. Because locationId is a long, concatenating it yields a plain number
        // in the statement.
        String sql = "select count(1) from LocationItem where locationId = " + locationId;
        return getRecordsCountBySQL(sql) > 0;
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(LocationItem object) {
        return new Criteria("id", object.getId());
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(LocationItem object,
                                                    ContentValues contentValues) {
        contentValues.put("id", object.getId());
        contentValues.put("locationId", object.getLocationId());
        contentValues.put("itemId", object.getItemId());
    }

    @Override
    protected LocationItem readFromCursor(Cursor cursor) {
        LocationItem locationItem = new LocationItem();
        locationItem.setId(cursor.getLong(cursor.getColumnIndex("id")));
        locationItem.setLocationId(cursor.getLong(cursor.getColumnIndex("locationId")));
        locationItem.setItemId(cursor.getLong(cursor.getColumnIndex("itemId")));

        return locationItem;
    }
}
