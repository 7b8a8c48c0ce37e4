package com.cyvavik.umovandroid.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.cyvavik.umovandroid.db.Criteria
import com.cyvavik.umovandroid.model.DataResult
import com.cyvavik.umovandroid.model.SearchItemsSettings

/**
 * Data access for the SEARCHITEMSSETTINGS table, whose rows are grouped by sectionId.
 */
class SearchItemsSettingsDAO(currentContext: Context):
    DAO<SearchItemsSettings>("SEARCHITEMSSETTINGS", currentContext) {

    /**
     * Remove all the SearchItemsSettings to a specific section
     */
    fun deleteBySection(sectionId: Long) {
        val criteria = Criteria("sectionId", sectionId)
        delete(criteria)
    }

    /**
     * Check if it exists at least one criteria (SearchItemsSettings with toConsult equal TRUE) to perform a search
     */
    fun existsAtLeastOneCriteriaForConsult(sectionId: Long): Boolean {
        val criteria = Criteria("sectionId", sectionId)
        // toConsult is stored as 1 or 0, so the filter compares against 1 rather than a boolean.
        criteria.and("toConsult", 1)
        return this.getRecordsCount(criteria) > 0
    }

    /**
     * Verify whether the data source has records related with the sectionId of param
     * @param sectionId
     * @return TRUE when in the data source has record in the SearchItemsSettings with sectionId of param
     */
    fun existsSearchItemsSettingsBySectionId(sectionId: Long): Boolean {
        val criteria = Criteria("sectionId", sectionId)
        val recordsCount = getRecordsCount(criteria)
        return recordsCount > 0
    }

    /**
     * Same filter as existsAtLeastOneCriteriaForConsult, but returns the matching rows instead of
     * a count.
     */
    fun getCriterionsBySectionIdAndToConsultTrue(sectionId: Long): DataResult<SearchItemsSettings> {
        val criteria = Criteria("sectionId", sectionId)
        criteria.and("toConsult", 1)
        return retrieve(criteria)
    }

    fun retrieveBySectionId(sectionId: Long): DataResult<SearchItemsSettings> {
        val criteria = Criteria("sectionId", sectionId)
        return retrieve(criteria)
    }

    /**
     * A record is matched by recordId within its section, so the same recordId may appear once per
     * section.
     */
    override fun getDefaultCriteriaToCompare(settings: SearchItemsSettings?): Criteria {
        return Criteria("recordId", settings!!.recordId).and("sectionId", settings.sectionId)
    }

    /**
     * Booleans are read back as true only when the stored integer is exactly 1; any other value
     * becomes false.
     */
    override fun readFromCursor(cursor: Cursor?): SearchItemsSettings {
        val settings = SearchItemsSettings()
        settings.id = cursor!!.getLong(cursor.getColumnIndex("id"))
        settings.recordId = cursor.getString(cursor.getColumnIndex("recordId"))
        settings.sectionId = cursor.getLong(cursor.getColumnIndex("sectionId"))
        settings.toConsult = cursor.getInt(cursor.getColumnIndex("toConsult")) == 1
        settings.isCustomField = cursor.getInt(cursor.getColumnIndex("isCustomField")) == 1
        return settings
    }

    /**
     * id is written too, so an update keeps the id held by the object.
     */
    override fun setContentValuesToCreateOrUpdate(settings: SearchItemsSettings?, contentValues: ContentValues?) {
        contentValues!!.put("id", settings!!.id)
        contentValues.put("recordId", settings.recordId)
        contentValues.put("sectionId", settings.sectionId)
        contentValues.put("toConsult", settings.toConsult)
        contentValues.put("isCustomField", settings.isCustomField)
    }
}
