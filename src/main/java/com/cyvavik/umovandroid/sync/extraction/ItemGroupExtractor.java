/*
 * Reads a group record's five columns in order into an ItemGroup and saves it through
 * ItemGroupService.createOrUpdate. The columns are id, description, alternative id, master group
 * id and icon URL.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.ItemGroupService;

/**
 * Creates or updates the groups of items by id.
 */
public class ItemGroupExtractor extends EntityExtractor {

    private ItemGroupService itemGroupService;

    public ItemGroupExtractor(Context context) {
        super();
        itemGroupService = new ItemGroupService(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        ItemGroup itemGroup = new ItemGroup();
        itemGroup.setId(recordData.getNextLong());
        itemGroup.setDescription(recordData.getNextString());
        itemGroup.setAlternativeId(recordData.getNextString());
        // A blank master group id becomes 0. Reads must stay in column order, since each call
        // consumes the next field.
        itemGroup.setMasterGroupId(recordData.getNextLong());
        itemGroup.setUrlIconDownload(recordData.getNextString());
        itemGroupService.createOrUpdate(itemGroup);
    }

    @Override
    public CrudService getService() {
        return itemGroupService;
    }
}
