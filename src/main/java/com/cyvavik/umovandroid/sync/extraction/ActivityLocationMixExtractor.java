package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ActivityLocationMixDAO;
import com.cyvavik.umovandroid.model.ActivityLocationMix;
import com.cyvavik.umovandroid.service.CrudService;

/**
 * Creates or updates by id the mix of items an activity uses at a location.
 */
public class ActivityLocationMixExtractor extends EntityExtractor {

    private ActivityLocationMixDAO activityLocationMixDAO;

    public ActivityLocationMixExtractor(Context context) {
        super();
        activityLocationMixDAO = new ActivityLocationMixDAO(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        ActivityLocationMix activityLocationMix = new ActivityLocationMix();
        // The fields are read in the record's order: id, activity task, location, mix. Each
        // getNext consumes one field, so reordering these calls shifts every value.
        activityLocationMix.setId(recordData.getNextLong());
        activityLocationMix.setActivityTaskId(recordData.getNextLong());
        activityLocationMix.setLocationId(recordData.getNextLong());
        activityLocationMix.setMixId(recordData.getNextLong());
        createOrUpdate(activityLocationMixDAO, activityLocationMix);
    }

    /**
     * Written through the DAO; nothing is deleted by id.
     */
    @Override
    public CrudService getService() {
        // With no service, onExtractEnd never deletes, so ids passed to addIdToBeDeleted here
        // would be dropped.
        return null;
    }
}
