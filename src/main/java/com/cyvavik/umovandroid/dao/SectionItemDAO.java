/*
 * Links items to sections in SECTIONITEM, one row per section and item pair with a mandatory flag.
 * Rows are matched on both ids, and deleteBySection drops all of one section's links at once.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SectionItem;

/**
 * Maps SECTIONITEM: the items of a section, keyed by the section and item pair. The item queries
 * of dao/customcriteria join this table directly.
 */
public class SectionItemDAO extends DAO<SectionItem> {

    public SectionItemDAO(Context context) {
        super("SECTIONITEM", context);
    }

    public DataResult<SectionItem> deleteBySection(long sectionId) {
        // Matches on sectionId alone, so it removes the section's links for every item. For
        // example, section 4 with items 10 and 11 loses both rows, while links of other sections
        // stay.
        return delete(new Criteria("sectionId", sectionId));
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(SectionItem sectionItem) {
        // Both ids are needed: item 10 placed in sections 4 and 5 is two rows, and matching on
        // itemId alone would touch both.
        return new Criteria("sectionId", sectionItem.getSectionId()).and("itemId", sectionItem.getItemId());
    }

    @Override
    protected SectionItem readFromCursor(Cursor cursor) {
        SectionItem sectionItem = new SectionItem();
        sectionItem.setSectionId(cursor.getLong(cursor.getColumnIndex("sectionId")));
        sectionItem.setItemId(cursor.getLong(cursor.getColumnIndex("itemId")));
        sectionItem.setMandatory(cursor.getInt(cursor.getColumnIndex("mandatory")) == 1);
        return sectionItem;
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(SectionItem sectionItem, ContentValues contentValues) {
        contentValues.put("sectionId", sectionItem.getSectionId());
        contentValues.put("itemId", sectionItem.getItemId());
        contentValues.put("mandatory", sectionItem.isMandatory());
    }
}
