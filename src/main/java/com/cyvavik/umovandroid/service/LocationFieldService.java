package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.LocationFieldDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.LocationField;

import java.util.ArrayList;
import java.util.List;

/**
 * The location attributes the task screen shows. Each LOCATIONFIELD row names an attribute by its
 * field id and brings its label in its value: 4 street type, 5 street, 6 street number, 7
 * complement, 8 neighborhood, 9 city, 10 state, 11 country, 12 zip code, 13 geocoordinate.
 */
public class LocationFieldService extends CrudService<LocationField> {

	/**
	 * Set after the super constructor ran, so getDAO() holds the DAO given to it.
	 */
	private LocationFieldDAO locationFieldDAO = (LocationFieldDAO) getDAO();

	public LocationFieldService(Context context) {
		super(new LocationFieldDAO(context));
	}

	/**
	 * Field ids outside 4 to 13 give an empty value.
	 */
	private String getLocationValue(Location location, int fieldId) {
		switch (fieldId) {
			case 4: return location.getStreetType();
			case 5: return location.getStreet();
			case 6: return location.getStreetNumber();
			case 7: return location.getStreetComplement();
			case 8: return location.getNeighborhood();
			case 9: return location.getCity();
			case 10: return location.getState();
			case 11: return location.getCountry();
			case 12: return location.getZipCode();
			case 13: return location.getGeoCoordinate();
			default: return "";
		}
	}

	/**
	 * The visible location fields with the location's values; no location gives no fields.
	 */
	public DataResult<LocationField> retrieveLocationFieldsToShow(Location location) {
		List<LocationField> locationFields = new ArrayList<LocationField>();
		if (location == null) {
			// A missing location is a success with no fields, not a failure.
			return new DataResult<LocationField>(true, "", locationFields);
		}

		DataResult<LocationField> result = locationFieldDAO.retrieveVisibleLocationFields();
		if (!result.isOk()) {
			// A failed read is handed back as it is.
			return result;
		}
		for (LocationField locationField : result.getQueryResult()) {
			// The row's value holds the label; the value shown is taken from the location instead.
			locationField.setLabel(locationField.getValue());
			locationField.setValueDescription(getLocationValue(location, locationField.getFieldId()));
			locationFields.add(locationField);
		}
		return new DataResult<LocationField>(true, "", locationFields);
	}

}
