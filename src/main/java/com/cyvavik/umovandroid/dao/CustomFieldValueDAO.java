/*
 * Maps custom field values to and from rows of the CUSTOMFIELDVALUE table, building Criteria
 * conditions that it passes to the inherited delete, retrieve and update calls. A value is tied to
 * a record through the entityId column, which is read into recordId, and optionally through
 * entityType, stored as the type's numeric identifier. readFromCursor only fills columns present
 * in the cursor, so partial queries such as the three-column select still map cleanly.
 * setContentValuesToCreateOrUpdate is the reverse mapping used when writing rows.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.Set;

public class CustomFieldValueDAO extends DAO<CustomFieldValue> {

    public CustomFieldValueDAO(final Context context) {
        super("CUSTOMFIELDVALUE", context);
    }

    // Values of item custom fields whose item no longer exists
    private Criteria createCriteriaToSelectValuesFromUnknowItems() {
        // The subquery correlates on CUSTOMFIELDVALUE.entityId, but entityId only refers to an
        // ITEM row when entityType is ITEM. The next condition therefore keeps values of other
        // entity types from matching just because their ids have no ITEM row.
        Criteria criteria = new Criteria("not exists (select ITEM.id from ITEM where CUSTOMFIELDVALUE.entityId = ITEM.id)");
        criteria.and("entityType", CustomFieldEntityType.ITEM.getIdentifier());
        return criteria;
    }

    public DataResult<CustomFieldValue> deleteByCustomEntity(final CustomEntity customEntity) {
        return delete(new Criteria("customEntityId", customEntity.getId()));
    }

    /**
     * The record id is matched against the entityId column. Entity type is not part of this match.
     */
    public DataResult<CustomFieldValue> deleteByCustomFieldIdAndRecordId(final long customFieldId, final long recordId) {
        Criteria criteria = new Criteria("customFieldId", customFieldId);
        criteria.and("entityId", recordId);

        return delete(criteria);
    }

    public DataResult<CustomFieldValue> deleteByCustomFieldIdIn(final Set<Long> customFieldIds) {
        return delete(new Criteria("customFieldId", "in", customFieldIds));
    }

    /**
     * Unlike the method above, this match includes the entity type, so the same numeric id under
     * another type is left untouched.
     */
    public DataResult<CustomFieldValue> deleteByEntityTypeAndId(final CustomFieldEntityType customFieldEntityType, final long recordId) {
        Criteria criteria = new Criteria("entityType", customFieldEntityType.getIdentifier());
        criteria.and("entityId", recordId);

        return delete(criteria);
    }

    public DataResult<CustomFieldValue> deleteByEntityTypeAndRecordIdIn(final CustomFieldEntityType customFieldEntityType, final Set<Long> recordIds) {
        Criteria criteria = new Criteria("entityType", customFieldEntityType.getIdentifier());
        criteria.and("entityId", "in", recordIds);

        return delete(criteria);
    }

    public DataResult<CustomFieldValue> deleteValuesFromUnknowItems() {
        Criteria criteria = createCriteriaToSelectValuesFromUnknowItems();
        return delete(criteria);
    }

    @Override
    public String getKeyField() {
        // Rows are keyed by centralId rather than the local id column. getDefaultCriteriaToCompare
        // below matches on the same column.
        return "centralId";
    }

    @Override
    protected String[] getOrderByCollumnNames() {
        // Results are sorted by centralId first; externalValue only orders rows that share a
        // centralId.
        return new String[] { "centralId", "externalValue" };
    }

    public DataResult<CustomFieldValue> retrieveByRecordIdAndCustomFieldId(final long recordId, final long customFieldId) {
        Criteria criteria = new Criteria("entityId", recordId);
        criteria.and("customFieldId", customFieldId);

        return retrieve(criteria);
    }

    public DataResult<CustomFieldValue> retrieveCustomFieldIdAndEntityIdAndCentralId() {
        // This query has no filter and reads only three columns. The objects built from it keep
        // default values for id, entityType, customEntityId and both value strings.
        return doQueryBySQL("select CUSTOMFIELDVALUE.customFieldId, CUSTOMFIELDVALUE.entityId, CUSTOMFIELDVALUE.centralId from customFieldValue");
    }

    public DataResult<CustomFieldValue> updateByCustomFieldIdAndRecordId(final CustomFieldValue customFieldValue) {
        Criteria criteria = new Criteria("customFieldId", customFieldValue.getCustomFieldId());
        // The recordId getter supplies the entityId column, matching how readFromCursor maps
        // entityId back into recordId.
        criteria.and("entityId", customFieldValue.getRecordId());

        return update(customFieldValue, criteria);
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(CustomFieldValue data) {
        return new Criteria("centralId", data.getCentralId());
    }

    @Override
    protected CustomFieldValue readFromCursor(Cursor cursor) {
        CustomFieldValue value = new CustomFieldValue();

        // Each column is guarded so that queries selecting only some columns do not fail on a
        // missing index.
        if (isColumnOnCursor(cursor, "id")) {
            value.setId(cursor.getLong(cursor.getColumnIndex("id")));
        }
        if (isColumnOnCursor(cursor, "customFieldId")) {
            value.setCustomFieldId(cursor.getLong(cursor.getColumnIndex("customFieldId")));
        }
        if (isColumnOnCursor(cursor, "entityType")) {
            value.setEntityType(CustomFieldEntityType.parseByIdentifier(cursor.getInt(cursor.getColumnIndex("entityType"))));
        }
        if (isColumnOnCursor(cursor, "entityId")) {
            value.setRecordId(cursor.getLong(cursor.getColumnIndex("entityId")));
        }
        if (isColumnOnCursor(cursor, "customEntityId")) {
            value.setCustomEntityId(cursor.getLong(cursor.getColumnIndex("customEntityId")));
        }
        if (isColumnOnCursor(cursor, "internalValue")) {
            value.setInternalValue(cursor.getString(cursor.getColumnIndex("internalValue")));
        }
        if (isColumnOnCursor(cursor, "externalValue")) {
            value.setExternalValue(cursor.getString(cursor.getColumnIndex("externalValue")));
        }
        if (isColumnOnCursor(cursor, "centralId")) {
            value.setCentralId(cursor.getLong(cursor.getColumnIndex("centralId")));
        }

        return value;
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(CustomFieldValue data, ContentValues values) {
        // An id of 0 is treated as not yet stored locally, so no id column is written for such a
        // value.
        if(data.getId() != 0) {
            values.put("id", data.getId());
        }

        values.put("customFieldId", data.getCustomFieldId());
        // getEntityType must return non-null here, or getIdentifier throws a NullPointerException
        // before the row is written.
        values.put("entityType", data.getEntityType().getIdentifier());
        values.put("entityId", data.getRecordId());
        values.put("customEntityId", data.getCustomEntityId());
        values.put("internalValue", data.getInternalValue());
        values.put("externalValue", data.getExternalValue());
        values.put("centralId", data.getCentralId());
    }
}
