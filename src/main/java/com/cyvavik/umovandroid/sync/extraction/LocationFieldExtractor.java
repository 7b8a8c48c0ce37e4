package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.dao.LocationFieldDAO;
import com.cyvavik.umovandroid.model.LocationField;
import com.cyvavik.umovandroid.service.CrudService;

/**
 * The location fields shown and edited on the task screens, sent whole: the stored ones are
 * replaced.
 */
public class LocationFieldExtractor extends EntityExtractor {

    private LocationFieldDAO locationFieldDAO;

    public LocationFieldExtractor(Context context) {
        super();
        locationFieldDAO = new LocationFieldDAO(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        LocationField locationField = new LocationField();
        // The field id is read as an int, unlike the long ids of other records. A value past the
        // int range throws.
        locationField.setFieldId(recordData.getNextInt());
        locationField.setShowOnView(recordData.getNextBooleanAs1Or0());
        locationField.setShowOnEdit(recordData.getNextBooleanAs1Or0());
        locationField.setMandatory(recordData.getNextBooleanAs1Or0());
        locationField.setValue(recordData.getNextString());
        locationField.setExhibitionIndex(recordData.getNextInt());
        // This is a plain create: onExtractBegin emptied the table, so each record adds one row.
        locationFieldDAO.create(locationField);
    }

    /**
     * Written through the DAO; nothing is deleted by id.
     */
    @Override
    public CrudService getService() {
        return null;
    }

    @Override
    public void onExtractBegin() {
        // This runs before the first record, so location fields no longer sent are removed.
        locationFieldDAO.deleteAll();
    }
}
