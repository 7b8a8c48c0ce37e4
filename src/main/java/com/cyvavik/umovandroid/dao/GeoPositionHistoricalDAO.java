/*
 * Stores recorded geopositions in the GEOPOSITIONHISTORICAL table and decides which of them may be
 * sent. A row qualifies when its action is 2, or when its action is 3 and it is complete, no
 * longer ongoing and marked activitySynchronized. Those three flags are set by setAllToNotOnGoing,
 * updateToActivityCompleteByIdentifier and markCompletedActivitiesAsSynchronized, so the order of
 * those calls decides when action 3 rows become sendable. Rows are grouped by a string identifier
 * and by task id, and the local task id can be rewritten to a central one.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;

import java.util.List;

public class GeoPositionHistoricalDAO extends DAO<GeoPositionHistorical> {

	public GeoPositionHistoricalDAO(Context context) {
		super("GEOPOSITIONHISTORICAL", context);
	}
	
	@Override
	protected Criteria getDefaultCriteriaToCompare(GeoPositionHistorical model){
		// Rows are matched on id alone when comparing a model with stored data.
		Criteria result = new Criteria("id", model.getId());
		
		return result;
	}
	
	
	public DataResult<GeoPositionHistorical> deleteByIdentifier(String identifier){
		// Removes every row sharing the identifier, not just one.
		Criteria criteria = new Criteria("identifier", identifier);		

		return 	delete(criteria);
	}
	
	/**
	 * ids is a comma separated id list placed into the SQL as given.
	 */
	public DataResult<GeoPositionHistorical> deleteByIds(String ids){
		DataResult<GeoPositionHistorical> result;

        // A null or empty list runs no delete and returns a DataResult built from true, an empty
        // string and null.
        if (ids != null && ids.length() > 0){
            // Example: "3,7,9" yields the condition id in (3,7,9).
            String text = "id in (" + ids + ")";

            final Criteria criteria = new Criteria("" + text);

            result = 	delete(criteria);
        }else{
            result = new DataResult<GeoPositionHistorical>(true,"", null);
        }

		return result;
	}	
	

	@Override
	protected String[] getOrderByCollumnNames(){
		String[] names = {"id"};

		return names;
	}
	
	
	
	/**
	 * Builds action = 2 or-combined with (action = 3 and complete and not onGoing and
	 * activitySynchronized). Example: an action 3 row that is complete but still ongoing is not
	 * sent yet.
	 */
	private Criteria createCriteriaForHistoricalsThatCanBeSent(){
		Criteria criteria = new Criteria("action", 2);
		
		Criteria completedActivitiesCriteria = new Criteria("action", 3);		
		completedActivitiesCriteria.and("complete", true);
		completedActivitiesCriteria.and("onGoing", false);		
		completedActivitiesCriteria.and("activitySynchronized", true);

		criteria.or(completedActivitiesCriteria);
		
		return criteria;
	}
	
	public int getHistoricalsToSendCount(){
		// Uses the same criteria as retrieveHistoricalsToSend, so the count matches the rows that
		// call returns.
		return getRecordsCount(createCriteriaForHistoricalsThatCanBeSent());
	}	
	
	/**
	 * Flags every complete action 3 row as synchronized whether or not it is still ongoing; such a
	 * row becomes sendable once onGoing is also cleared.
	 */
	public void markCompletedActivitiesAsSynchronized(){
		ContentValues sentValues = new ContentValues();		
		sentValues.put("activitySynchronized", true);

		Criteria completedActivitiesCriteria = new Criteria("action", 3);		
		completedActivitiesCriteria.and("complete", true);
		
		update(sentValues, completedActivitiesCriteria);
	}	
	
	public DataResult<GeoPositionHistorical> retrieveHistoricalsToSend(){		
		return retrieve(createCriteriaForHistoricalsThatCanBeSent());
	}
	
	public GeoPositionHistorical retrieveByIdentifier(String identifier){		
		Criteria criteria = new Criteria("identifier", identifier);
		
		// Returns only the first matching row when several share the identifier.
		return (GeoPositionHistorical)retrieve(criteria).getFirstElementFromQueryResult();
	}
	
	/**
	 * Counts rows with both coordinates non-zero. Example: a row at latitude 0.0 and longitude
	 * -51.2 is not counted.
	 */
	public int getValidCoordinatesCountByIdentifier(String identifier){
		Criteria criteria = new Criteria("identifier", identifier);
		criteria.and("latitude", "!=", 0.0);
		criteria.and("longitude", "!=", 0.0);
		
		return getRecordsCount(criteria);
	}	
	
	@Override
	public List<GeoPositionHistorical> cursorToList(Cursor query, boolean close){
		return super.cursorToList(query, close);
	}
	
	public DataResult<GeoPositionHistorical> retrieveByTask(long taskId){		
		Criteria criteria = new Criteria("taskId",taskId);
		
		return retrieve(criteria);
	}	
	
	/**
	 * Moves every row from the local task id to the central one, after which retrieveByTask with
	 * the old id finds nothing.
	 */
	public DataResult<GeoPositionHistorical> replaceTaskIdWithCentralId(long taskId, long centralTaskId){
		ContentValues contentValues = new ContentValues();
		contentValues.put("taskId", centralTaskId);
		Criteria criteria = new Criteria("taskId", taskId);
		
		return update(contentValues, criteria);
	}
	
	@Override
	protected GeoPositionHistorical readFromCursor(Cursor cursor){
		GeoPositionHistorical geoPositionHistorical = new GeoPositionHistorical();

		geoPositionHistorical.setId(cursor.getLong(cursor.getColumnIndex("id")));
		geoPositionHistorical.setDate(cursor.getString(cursor.getColumnIndex("date")));
		geoPositionHistorical.setHour(cursor.getString(cursor.getColumnIndex("hour")));
		geoPositionHistorical.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
		geoPositionHistorical.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
		geoPositionHistorical.setLocationLatitude(cursor.getDouble(cursor.getColumnIndex("locationLatitude")));
		geoPositionHistorical.setLocationLongitude(cursor.getDouble(cursor.getColumnIndex("locationLongitude")));
		geoPositionHistorical.setTaskId( cursor.getLong(cursor.getColumnIndex("taskId")));
		geoPositionHistorical.setAction( cursor.getInt(cursor.getColumnIndex("action")));
		geoPositionHistorical.setActivityTaskId(cursor.getLong(cursor.getColumnIndex("activityTaskId")));
		geoPositionHistorical.setIdentifier(cursor.getString(cursor.getColumnIndex("identifier")));
		// The complete column feeds activityComplete; like onGoing and activitySynchronized it is
		// true only for the value 1.
		geoPositionHistorical.setActivityComplete((cursor.getInt((cursor.getColumnIndex("complete")))==1?true:false));
		geoPositionHistorical.setObservation(cursor.getString(cursor.getColumnIndex("observation")));
		geoPositionHistorical.setOnGoing((cursor.getInt((cursor.getColumnIndex("onGoing")))==1?true:false));
		geoPositionHistorical.setProvider(cursor.getString(cursor.getColumnIndex("provider")));
		geoPositionHistorical.setHasGPS(cursor.getInt(cursor.getColumnIndex("hasGPS")));
		geoPositionHistorical.setGpsEnabled(cursor.getInt(cursor.getColumnIndex("gpsEnabled")));
		geoPositionHistorical.setNetworkEnabled(cursor.getInt(cursor.getColumnIndex("networkEnabled")));
		geoPositionHistorical.setPhoneBatteryLevel(cursor.getInt(cursor.getColumnIndex("phoneBatteryLevel")));
		geoPositionHistorical.setNumberOfRetries(cursor.getInt(cursor.getColumnIndex("numberOfRetries")));
		geoPositionHistorical.setActivitySynchronized((cursor.getInt((cursor.getColumnIndex("activitySynchronized")))==1?true:false));
		geoPositionHistorical.setPrecision(cursor.getLong(cursor.getColumnIndex("precision")));
		geoPositionHistorical.setDistanceLastGeocoordinate(cursor.getDouble(cursor.getColumnIndex("distanceLastGeocoordinate")));
		geoPositionHistorical.setDistanceLastExecution(cursor.getDouble(cursor.getColumnIndex("distanceLastExecution")));
		geoPositionHistorical.setGeocoordinateValid(cursor.getInt(cursor.getColumnIndex("geocoordinateValid")));
		return geoPositionHistorical;
	}


	@Override
	protected void setContentValuesToCreateOrUpdate(GeoPositionHistorical geoposition, ContentValues values){
		// A zero id is left out of the values so that the column is not written with 0.
		if (geoposition.getId() != 0){
			values.put("id",geoposition.getId());
		}
		
		values.put("date", geoposition.getDate());
		values.put("hour", geoposition.getHour());
		values.put("latitude", geoposition.getLatitude());
		values.put("longitude", geoposition.getLongitude());	
		
		values.put("locationLatitude", geoposition.getLocationLatitude());
		values.put("locationLongitude", geoposition.getLocationLongitude());
				
		values.put("taskId", geoposition.getTaskId());
		values.put("action", geoposition.getAction());
		values.put("activityTaskId", geoposition.getActivityTaskId());
		values.put("identifier",geoposition.getIdentifier());
		// complete and onGoing are written explicitly as 1 or 0, matching the == 1 checks in
		// readFromCursor.
		values.put("complete", (geoposition.isActivityComplete()?1:0));
		values.put("observation", geoposition.getObservation());
		values.put("onGoing", (geoposition.isOnGoing()?1:0));
		values.put("provider",geoposition.getProvider());
		values.put("hasGPS",geoposition.getHasGPS());
		values.put("gpsEnabled",geoposition.getGpsEnabled());
		values.put("networkEnabled",geoposition.getNetworkEnabled());
		values.put("phoneBatteryLevel",geoposition.getPhoneBatteryLevel());
		values.put("numberOfRetries",geoposition.getNumberOfRetries());
		values.put("activitySynchronized",geoposition.isActivitySynchronized());
		values.put("precision",geoposition.getPrecision());
		values.put("distanceLastGeocoordinate", geoposition.getDistanceLastGeocoordinate());
		values.put("distanceLastExecution", geoposition.getDistanceLastExecution());
		values.put("geocoordinateValid", geoposition.getGeocoordinateValid());
	}
	
	
	/**
	 * Metodo responsavel por marcar todos os historicos em andamento (OnGoing) como nao OnGoing.
	 *
	 * @return resultado da atualizacao.
	 */
	public DataResult<GeoPositionHistorical>  setAllToNotOnGoing(){

		// Clearing onGoing lets complete, synchronized action 3 rows meet the send criteria.
		Criteria criteria = new Criteria("onGoing",true);
		
		ContentValues values = new ContentValues();
		values.put("onGoing", false);
				
		return update(values, criteria);
	}
	
	
	public DataResult<GeoPositionHistorical>  updateToActivityCompleteByIdentifier(String identifier, boolean complete){
		// Updates every row sharing the identifier.
		Criteria criteria = new Criteria("identifier", identifier);
		
		ContentValues values = new ContentValues();
		values.put("complete",complete);
		
		return update(values, criteria);		
	}
	
}
