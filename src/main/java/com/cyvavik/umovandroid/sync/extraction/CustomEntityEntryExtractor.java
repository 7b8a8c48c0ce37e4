/*
 * Builds a CustomEntityEntry from each CUSTOMENTITYENTRY record, reading id, owning custom entity
 * id, description and alternative id in that order, and writes it through
 * CustomEntityEntryService.createOrUpdate. Nothing is queued for deletion, so the inherited
 * onExtractEnd never uses the service that getService returns.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;

/**
 * Creates or updates by id the entries of the custom entities; they follow their CUSTOMENTITY
 * record, which removed the old ones.
 */
public class CustomEntityEntryExtractor extends EntityExtractor {

    private CustomEntityEntryService customEntityEntryService;

    public CustomEntityEntryExtractor(Context context) {
        super();
        customEntityEntryService = new CustomEntityEntryService(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        CustomEntityEntry customEntityEntry = new CustomEntityEntry();
        customEntityEntry.setId(recordData.getNextLong());
        // Links the entry to its custom entity, whose own record is handled by
        // CustomEntityExtractor.
        customEntityEntry.setCustomEntityId(recordData.getNextLong());
        customEntityEntry.setDescription(recordData.getNextString());
        customEntityEntry.setAlternativeId(recordData.getNextString());
        customEntityEntryService.createOrUpdate(customEntityEntry);
    }

    @Override
    public CrudService getService() {
        return customEntityEntryService;
    }
}
