package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.GeocoordinateCapturePolicy;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.GeocoordinateCapturePolicyService;

/**
 * The windows of the week in which coordinates may be captured; the list replaces the stored
 * one. A sync without these records removes them all (ExtractionService).
 */
public class GeocoordinateCapturePolicyExtractor extends EntityExtractor {

    private GeocoordinateCapturePolicyService geocoordinateCapturePolicyService;

    public GeocoordinateCapturePolicyExtractor(Context context) {
        super();
        geocoordinateCapturePolicyService = new GeocoordinateCapturePolicyService(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        GeocoordinateCapturePolicy policy = new GeocoordinateCapturePolicy();
        policy.setDayOfWeek(recordData.getNextInt());
        policy.setStartTime(recordData.getNextString());
        policy.setEndTime(recordData.getNextString());
        // This is a plain create, as the rows carry no id. onExtractBegin has already emptied the
        // table, so each record adds one window.
        geocoordinateCapturePolicyService.create(policy);
    }

    @Override
    public CrudService getService() {
        return geocoordinateCapturePolicyService;
    }

    @Override
    public void onExtractBegin() {
        // This runs before the first record. Without it, the windows of earlier syncs would stay
        // next to the new ones.
        geocoordinateCapturePolicyService.deleteAll();
    }
}
