/*
 * Maps AdditionalItemInfo objects to and from ADDITIONALITEMINFO rows on top of the generic DAO
 * base class, matching rows by id and copying the same five columns in both directions. One extra
 * query tells whether any info exists for a location and section pair.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.AdditionalItemInfo;

public class AdditionalItemInfoDAO extends DAO<AdditionalItemInfo> {

    public AdditionalItemInfoDAO(Context context) {
        super("ADDITIONALITEMINFO", context);
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(AdditionalItemInfo data) {
        return new Criteria("id", data.getId());
    }

    @Override
    protected AdditionalItemInfo readFromCursor(Cursor cursor) {
        AdditionalItemInfo result = new AdditionalItemInfo();

        result.setId(cursor.getLong(cursor.getColumnIndex("id")));
        result.setLocationId(cursor.getLong(cursor.getColumnIndex("locationId")));
        result.setSectionId(cursor.getLong(cursor.getColumnIndex("sectionId")));
        result.setItemId(cursor.getLong(cursor.getColumnIndex("itemId")));
        result.setInfo(cursor.getString(cursor.getColumnIndex("info")));

        return result;
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(AdditionalItemInfo data, ContentValues valuesToUpdate) {
        valuesToUpdate.put("id", data.getId());
        valuesToUpdate.put("locationId", data.getLocationId());
        valuesToUpdate.put("sectionId", data.getSectionId());
        valuesToUpdate.put("itemId", data.getItemId());
        valuesToUpdate.put("info", data.getInfo());
    }

    /**
     * Counts rows that match both the location and the section and returns true when at least one
     * exists; info stored for the same location under another section does not count.
     */
    public boolean hasAdditionalItemInfoByLocationAndSection(long locationId, long sectionId){
        Criteria criteria = new Criteria("locationId", locationId);
        criteria.and("sectionId", sectionId);
        return this.getRecordsCount(criteria) > 0;
    }
}
