/*
 * Builds a CustomFieldValue from each CUSTOMFIELDVALUE record and writes it through
 * CustomFieldValueService.createOrUpdate. The record names the custom field, the kind of owner
 * through an int code and the owner's record id, then gives the internal and external values as
 * strings. No deletions are queued.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;

/**
 * Creates or updates by central id the values of custom fields; the local id is the database's.
 */
public class CustomFieldValueExtractor extends EntityExtractor {

    private CustomFieldValueService customFieldValueService;

    public CustomFieldValueExtractor(Context context) {
        super();
        customFieldValueService = new CustomFieldValueService(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        CustomFieldValue customFieldValue = new CustomFieldValue();
        customFieldValue.setCentralId(recordData.getNextLong());
        customFieldValue.setCustomFieldId(recordData.getNextLong());
        // The int code names the kind of entity that recordId belongs to; it is the same
        // CustomFieldEntityType used for the owners of custom fields.
        customFieldValue.setEntityType(CustomFieldEntityType.parseByIdentifier(recordData.getNextInt()));
        customFieldValue.setRecordId(recordData.getNextLong());
        customFieldValue.setCustomEntityId(recordData.getNextLong());
        customFieldValue.setInternalValue(recordData.getNextString());
        customFieldValue.setExternalValue(recordData.getNextString());
        customFieldValueService.createOrUpdate(customFieldValue);
    }

    @Override
    public CrudService getService() {
        return customFieldValueService;
    }
}
