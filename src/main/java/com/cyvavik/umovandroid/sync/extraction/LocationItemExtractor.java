package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.dao.LocationItemDAO;
import com.cyvavik.umovandroid.model.LocationItem;
import com.cyvavik.umovandroid.service.CrudService;

/**
 * Creates or updates by id the links of items to locations.
 */
public class LocationItemExtractor extends EntityExtractor {

    private LocationItemDAO locationItemDAO;

    public LocationItemExtractor(Context context) {
        super();
        locationItemDAO = new LocationItemDAO(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        LocationItem locationItem = new LocationItem();
        // Each link has its own id. The same location and item under two ids gives two rows.
        locationItem.setId(recordData.getNextLong());
        locationItem.setLocationId(recordData.getNextLong());
        locationItem.setItemId(recordData.getNextLong());
        // This writes through the base class helper with the DAO, as getService returns null.
        createOrUpdate(locationItemDAO, locationItem);
    }

    /**
     * Written through the DAO; nothing is deleted by id.
     */
    @Override
    public CrudService getService() {
        return null;
    }
}
