/*
 * Turns each sync record into a FeatureToggle that holds only a feature id and saves it through
 * FeatureToggleService. onExtractBegin empties the stored toggles, so it only makes sense before
 * the extractRecord calls of the same sync; otherwise the records just written would be deleted.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.FeatureToggleService;

/**
 * The features switched on for the workspace, one record each; the list replaces the stored one.
 */
public class FeatureToggleExtractor extends EntityExtractor {

    private FeatureToggleService featureToggleService;

    public FeatureToggleExtractor(Context context) {
        super();
        featureToggleService = new FeatureToggleService(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        FeatureToggle featureToggle = new FeatureToggle();
        // An empty field reads as feature id 0, because getNextLong maps blank text to 0L.
        // Non-numeric text throws NumberFormatException.
        featureToggle.setFeatureId(recordData.getNextLong());
        featureToggleService.createOrUpdate(featureToggle);
    }

    @Override
    public CrudService getService() {
        return featureToggleService;
    }

    @Override
    public void onExtractBegin() {
        featureToggleService.deleteAll();
    }
}
