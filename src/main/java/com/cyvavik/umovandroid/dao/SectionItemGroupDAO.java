/*
 * Links item groups to sections in SECTIONITEMGROUP, one row per section and group pair with no
 * other data. Matching uses both ids, and deleteBySection clears a whole section's group links.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SectionItemGroup;

/**
 * Maps SECTIONITEMGROUP: the item groups of a section, keyed by the section and group pair.
 */
public class SectionItemGroupDAO extends DAO<SectionItemGroup> {

    public SectionItemGroupDAO(Context context) {
        super("SECTIONITEMGROUP", context);
    }

    public DataResult<SectionItemGroup> deleteBySection(long sectionId) {
        // Every group link of the section goes, whatever its itemGroupId; rows of other sections
        // are not matched.
        return delete(new Criteria("sectionId", sectionId));
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(SectionItemGroup sectionItemGroup) {
        // The pair is the key: group 3 linked to sections 1 and 2 is two rows, told apart only by
        // sectionId.
        return new Criteria("sectionId", sectionItemGroup.getSectionId())
                .and("itemGroupId", sectionItemGroup.getItemGroupId());
    }

    @Override
    protected SectionItemGroup readFromCursor(Cursor cursor) {
        SectionItemGroup sectionItemGroup = new SectionItemGroup();
        sectionItemGroup.setSectionId(cursor.getLong(cursor.getColumnIndex("sectionId")));
        sectionItemGroup.setItemGroupId(cursor.getLong(cursor.getColumnIndex("itemGroupId")));
        return sectionItemGroup;
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(SectionItemGroup sectionItemGroup, ContentValues contentValues) {
        contentValues.put("sectionId", sectionItemGroup.getSectionId());
        contentValues.put("itemGroupId", sectionItemGroup.getItemGroupId());
    }
}
