/*
 * Reads an item record's six columns in order into an Item and passes it to
 * ItemService.createOrUpdate. The columns are id, description, alternative id, item group, master
 * group and icon URL.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.ItemService;

/**
 * Creates or updates the items by id.
 */
public class ItemExtractor extends EntityExtractor {

    private ItemService itemService;

    public ItemExtractor(Context context) {
        super();
        itemService = new ItemService(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        Item item = new Item();
        item.setId(recordData.getNextLong());
        item.setDescription(recordData.getNextString());
        item.setAlternativeId(recordData.getNextString());
        // A blank group or master group id reads as 0 through getNextLong. Non-numeric text throws
        // NumberFormatException before anything is stored.
        item.setItemGroupId(recordData.getNextLong());
        item.setMasterGroupId(recordData.getNextLong());
        item.setUrlIconDownload(recordData.getNextString());
        itemService.createOrUpdate(item);
    }

    @Override
    public CrudService getService() {
        return itemService;
    }
}
