/*
 * Builds a CustomField from each CUSTOMFIELD record and writes it through
 * CustomFieldService.createOrUpdate. The twenty fields are read in the record's order. The owner
 * entity type comes as an int code, while structural function, function and subtype come as string
 * codes, and each is mapped with parseByIdentifier. No id is queued for deletion, so the inherited
 * onExtractEnd does nothing for this entity.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldFunctionType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.type.CustomFieldSubType;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.CustomFieldService;

/**
 * Creates or updates by central id the custom fields of tasks, locations, items, agents and
 * custom entities.
 */
public class CustomFieldExtractor extends EntityExtractor {

    private CustomFieldService customFieldService;

    public CustomFieldExtractor(Context context) {
        super();
        customFieldService = new CustomFieldService(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        CustomField customField = new CustomField();
        customField.setCentralId(recordData.getNextLong());
        customField.setDescription(recordData.getNextString());
        // The type stays a raw string here, unlike the coded fields below.
        customField.setType(recordData.getNextString());
        customField.setAllowedToView(recordData.getNextBooleanAs1Or0());
        customField.setOwnerEntityType(CustomFieldEntityType.parseByIdentifier(recordData.getNextInt()));
        // Read for every field whatever the owner entity type, so the later fields keep fixed
        // positions.
        customField.setCustomEntityId(recordData.getNextLong());
        customField.setDisplayOrder(recordData.getNextInt());
        customField.setInternalListField(recordData.getNextString());
        customField.setExternalListField(recordData.getNextString());
        customField.setDefaultValue(recordData.getNextString());
        customField.setAlternativeId(recordData.getNextString());
        customField.setMandatory(recordData.getNextBooleanAs1Or0());
        customField.setSize(recordData.getNextInt());
        customField.setStructural(recordData.getNextBooleanAs1Or0());
        // Read even when the structural flag just read is false, so the position of function and
        // the fields after it stays fixed.
        customField.setStructuralFunction(CustomFieldStructuralFunctionType.parseByIdentifier(recordData.getNextString()));
        customField.setFunction(CustomFieldFunctionType.parseByIdentifier(recordData.getNextString()));
        customField.setActive(recordData.getNextBooleanAs1Or0());
        customField.setEditable(recordData.getNextBooleanAs1Or0());
        customField.setSubType(CustomFieldSubType.parseByIdentifier(recordData.getNextString()));
        customField.setShowAsSearchCriteria(recordData.getNextBooleanAs1Or0());
        customFieldService.createOrUpdate(customField);
    }

    @Override
    public CrudService getService() {
        return customFieldService;
    }
}
