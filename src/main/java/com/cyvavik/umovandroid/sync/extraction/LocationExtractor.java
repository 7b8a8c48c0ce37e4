/*
 * Reads a location record's columns in order into a Location and saves it through
 * LocationService.createOrUpdate. The record is keyed by centralId rather than a local id.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.LocationService;

/**
 * Creates or updates the locations of the agent's tasks by central id.
 */
public class LocationExtractor extends EntityExtractor {

    private LocationService locationService;

    public LocationExtractor(Context context) {
        super();
        locationService = new LocationService(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        Location location = new Location();
        // The central id comes from the first column. A blank value becomes 0, and non-numeric
        // text throws NumberFormatException before anything is stored.
        location.setCentralId(recordData.getNextLong());
        location.setDescription(recordData.getNextString());
        location.setAlternativeId(recordData.getNextString());
        location.setCorporateName(recordData.getNextString());
        location.setLocationTypeId(recordData.getNextLong());
        location.setStreetType(recordData.getNextString());
        location.setStreet(recordData.getNextString());
        location.setStreetNumber(recordData.getNextString());
        location.setStreetComplement(recordData.getNextString());
        location.setNeighborhood(recordData.getNextString());
        location.setCity(recordData.getNextString());
        location.setState(recordData.getNextString());
        location.setCountry(recordData.getNextString());
        location.setZipCode(recordData.getNextString());
        // The coordinate is kept as the raw text sent; nothing here parses or validates it.
        location.setGeoCoordinate(recordData.getNextString());
        // Only "1" gives true; blank or any other text leaves the location editable.
        location.setDenyEdition(recordData.getNextBooleanAs1Or0());

        // Called only after all sixteen columns are read, so the reads above must keep their
        // order.
        locationService.createOrUpdate(location);
    }

    @Override
    public CrudService getService() {
        return locationService;
    }
}
