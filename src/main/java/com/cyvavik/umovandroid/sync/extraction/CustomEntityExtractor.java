/*
 * Rebuilds a custom entity from one sync record. The existing entity and its dependencies are
 * deleted first, and a new one is created unless the record's delete flag is set. A delete record
 * therefore removes the entity, and any other record rewrites it in full instead of merging.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.CustomEntityService;

public class CustomEntityExtractor extends EntityExtractor {

    private CustomEntityService customEntityService;

    public CustomEntityExtractor(Context context) {
        super();
        this.customEntityService = new CustomEntityService(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        CustomEntity customEntity = new CustomEntity();
        // Four columns in order: id, description, the custom fields as one string, and a 1/0
        // delete flag.
        customEntity.setId(recordData.getNextLong());
        customEntity.setDescription(recordData.getNextString());
        customEntity.setCustomFieldsAsString(recordData.getNextString());
        customEntity.setDelete(recordData.getNextBooleanAs1Or0());

        // This runs for every record, so an update is a delete followed by a create.
        customEntityService.deleteSelfAndYourDependencies(customEntity);

        if (!customEntity.isDelete()) {
            customEntityService.create(customEntity);
        }
    }

    @Override
    public CrudService getService() {
        return customEntityService;
    }

    /**
     * Swaps in another service after construction, such as a test double.
     */
    public void setMockCustomEntityService(CustomEntityService service) {
        this.customEntityService = service;
    }
}
