/*
 * Reads a master group record's four columns in order into a MasterGroup and saves it through
 * MasterGroupService.createOrUpdate. The columns are id, description, alternative id and icon URL.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.MasterGroupService;

/**
 * Creates or updates the master groups of items by id.
 */
public class MasterGroupExtractor extends EntityExtractor {

    private MasterGroupService masterGroupService;

    public MasterGroupExtractor(Context context) {
        super();
        masterGroupService = new MasterGroupService(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        MasterGroup masterGroup = new MasterGroup();
        // Blank text reads as id 0. Non-numeric text throws NumberFormatException, so no row is
        // written.
        masterGroup.setId(recordData.getNextLong());
        masterGroup.setDescription(recordData.getNextString());
        masterGroup.setAlternativeId(recordData.getNextString());
        masterGroup.setUrlIconDownload(recordData.getNextString());
        masterGroupService.createOrUpdate(masterGroup);
    }

    @Override
    public CrudService getService() {
        return masterGroupService;
    }
}
