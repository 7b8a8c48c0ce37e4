/*
 * Maps Location objects to LOCATION rows keyed by centralId. getKeyField, the comparison criteria
 * and retrieveByCentralId all use that one column, so no other column decides which row an object
 * belongs to. readFromCursor and setContentValuesToCreateOrUpdate list the same columns under the
 * same names, so a column added to one needs a line in the other.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;

/**
 * Maps the LOCATION table, the places of the tasks, keyed by the server's centralId.
 */
public class LocationDAO extends DAO<Location> {

	public LocationDAO(Context context) {
		super("LOCATION", context);
	}

	@Override
	public String getKeyField() {
		return "centralId";
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(Location location) {
		return new Criteria("centralId", location.getCentralId());
	}

	/**
	 * Filters on centralId alone, the column getKeyField names, with no further condition.
	 */
	public DataResult<Location> retrieveByCentralId(long centralId) {
		return retrieve(new Criteria("centralId", centralId));
	}

	@Override
	protected Location readFromCursor(Cursor cursor) {
		// Every column named below must be in the cursor, as a select * on LOCATION gives, because
		// getColumnIndex yields -1 for a column the query did not select.
		Location location = new Location();

		location.setCentralId(cursor.getLong(cursor.getColumnIndex("centralId")));
		location.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		location.setAlternativeId(cursor.getString(cursor.getColumnIndex("alternativeId")));
		location.setCorporateName(cursor.getString(cursor.getColumnIndex("corporateName")));
		location.setLocationTypeId(cursor.getLong(cursor.getColumnIndex("locationTypeId")));
		// Flags are stored as integers and only 1 reads as true, so 0 or any other stored number
		// gives false. The same holds for denyEdition below.
		location.setUsingInternalId(cursor.getInt(cursor.getColumnIndex("usingInternalId")) == 1);
		// The coordinate stays a single string; nothing in this mapper splits or parses it.
		location.setGeoCoordinate(cursor.getString(cursor.getColumnIndex("geoCoordinate")));
		location.setStreetType(cursor.getString(cursor.getColumnIndex("streetType")));
		location.setStreet(cursor.getString(cursor.getColumnIndex("street")));
		location.setStreetNumber(cursor.getString(cursor.getColumnIndex("streetNumber")));
		location.setStreetComplement(cursor.getString(cursor.getColumnIndex("streetComplement")));
		location.setNeighborhood(cursor.getString(cursor.getColumnIndex("neighborhood")));
		location.setCity(cursor.getString(cursor.getColumnIndex("city")));
		location.setState(cursor.getString(cursor.getColumnIndex("state")));
		location.setCountry(cursor.getString(cursor.getColumnIndex("country")));
		location.setZipCode(cursor.getString(cursor.getColumnIndex("zipCode")));
		location.setDenyEdition(cursor.getInt(cursor.getColumnIndex("denyEdition")) == 1);

		return location;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(Location location, ContentValues values) {
		values.put("centralId", location.getCentralId());
		values.put("description", location.getDescription());
		values.put("alternativeId", location.getAlternativeId());
		values.put("corporateName", location.getCorporateName());
		values.put("locationTypeId", location.getLocationTypeId());
		// ContentValues carries the boolean itself, which SQLite stores as 1 or 0, the values the
		// == 1 test in readFromCursor expects.
		values.put("usingInternalId", location.isUsingInternalId());
		values.put("geoCoordinate", location.getGeoCoordinate());
		values.put("streetType", location.getStreetType());
		values.put("street", location.getStreet());
		values.put("streetNumber", location.getStreetNumber());
		values.put("streetComplement", location.getStreetComplement());
		values.put("neighborhood", location.getNeighborhood());
		values.put("city", location.getCity());
		values.put("state", location.getState());
		values.put("country", location.getCountry());
		values.put("zipCode", location.getZipCode());
		values.put("denyEdition", location.isDenyEdition());
	}
}
