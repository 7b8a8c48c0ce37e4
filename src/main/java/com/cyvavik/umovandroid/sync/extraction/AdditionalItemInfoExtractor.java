package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.dao.AdditionalItemInfoDAO;
import com.cyvavik.umovandroid.model.AdditionalItemInfo;
import com.cyvavik.umovandroid.service.CrudService;

/**
 * Creates or updates by id the extra text shown with an item of a section at a location.
 */
public class AdditionalItemInfoExtractor extends EntityExtractor {

    private AdditionalItemInfoDAO additionalItemInfoDAO;

    public AdditionalItemInfoExtractor(Context context) {
        super();
        additionalItemInfoDAO = new AdditionalItemInfoDAO(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        AdditionalItemInfo additionalItemInfo = new AdditionalItemInfo();
        // Read in record order: id, location, section, item, then the text. Each getNext consumes
        // one field.
        additionalItemInfo.setId(recordData.getNextLong());
        additionalItemInfo.setLocationId(recordData.getNextLong());
        additionalItemInfo.setSectionId(recordData.getNextLong());
        additionalItemInfo.setItemId(recordData.getNextLong());
        additionalItemInfo.setInfo(recordData.getNextString());
        // Whether this creates or updates depends on what the DAO finds for this object by its
        // key.
        createOrUpdate(additionalItemInfoDAO, additionalItemInfo);
    }

    /**
     * Written through the DAO; nothing is deleted by id.
     */
    @Override
    public CrudService getService() {
        return null;
    }
}
