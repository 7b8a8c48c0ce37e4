/*
 * Replaces the stored enabled activities with those of the sync. onExtractBegin, which
 * ExtractionManager calls before this entity's first record, deletes them all. Each
 * ENABLEDACTIVITY record is then created, not created or updated.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.EnabledActivity;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.EnabledActivityService;

/**
 * The activities the agent may choose for a task created on the device, sent whole: the stored
 * ones are replaced.
 */
public class EnabledActivityExtractor extends EntityExtractor {

    private EnabledActivityService enabledActivityService;

    public EnabledActivityExtractor(Context context) {
        super();
        enabledActivityService = new EnabledActivityService(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        EnabledActivity enabledActivity = new EnabledActivity();
        enabledActivity.setId(recordData.getNextLong());
        enabledActivity.setDescription(recordData.getNextString());
        enabledActivity.setLocationTypeId(recordData.getNextLong());
        // Plain create relies on the table having been emptied in onExtractBegin of this
        // extraction.
        enabledActivityService.create(enabledActivity);
    }

    @Override
    public CrudService getService() {
        return enabledActivityService;
    }

    @Override
    public void onExtractBegin() {
        enabledActivityService.deleteAll();
    }
}
