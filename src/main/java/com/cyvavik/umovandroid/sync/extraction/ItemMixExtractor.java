package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ItemMixDAO;
import com.cyvavik.umovandroid.model.ItemMix;
import com.cyvavik.umovandroid.service.CrudService;

/**
 * Creates or updates by id the items of a mix (the item list of a section with a mixId).
 */
public class ItemMixExtractor extends EntityExtractor {

    private ItemMixDAO itemMixDAO;

    public ItemMixExtractor(Context context) {
        super();
        itemMixDAO = new ItemMixDAO(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        ItemMix itemMix = new ItemMix();
        itemMix.setId(recordData.getNextLong());
        itemMix.setMixId(recordData.getNextLong());
        itemMix.setItemId(recordData.getNextLong());
        // An empty ordination reads as 0.
        itemMix.setOrdination(recordData.getNextInt());
        // This writes through the base class helper with the DAO, as getService returns null. It
        // is keyed by the mix item's own id, not by mixId.
        createOrUpdate(itemMixDAO, itemMix);
    }

    /**
     * Written through the DAO; nothing is deleted by id.
     */
    @Override
    public CrudService getService() {
        return null;
    }
}
