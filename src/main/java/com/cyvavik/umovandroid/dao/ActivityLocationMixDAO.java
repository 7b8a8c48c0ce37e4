/*
 * Maps rows that link an activity task and a location to a mix id, and looks them up by that pair.
 * readFromCursor and setContentValuesToCreateOrUpdate both cover the same four columns: id,
 * activityTaskId, locationId and mixId.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ActivityLocationMix;
import com.cyvavik.umovandroid.model.DataResult;

public class ActivityLocationMixDAO extends DAO<ActivityLocationMix> {

	public ActivityLocationMixDAO(Context context) {
		super("ACTIVITYLOCATIONMIX", context);
	}
	
	@Override
	protected String [] getOrderByCollumnNames(){
		return new String[]{"id"};
	}
	
	/**
	 * Both conditions must hold, so only rows for that exact activity task and location pair are
	 * returned.
	 */
	public DataResult<ActivityLocationMix> retrieveByActivityTaskIdAndLocationId(long activityTaskId, long locationId){
		Criteria criteria = new Criteria("activityTaskId", activityTaskId);
		criteria.and("locationId", locationId);
		
		return this.retrieve(criteria);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(ActivityLocationMix source) {
		// A link is matched to its stored row by id alone.
		return new Criteria("id", source.getId());
	}

	@Override
	protected ActivityLocationMix readFromCursor(Cursor cursor) {
		ActivityLocationMix activityLocationMix = new ActivityLocationMix();
		// Each of the four columns is read as a long.
		activityLocationMix.setId(cursor.getLong(cursor.getColumnIndex("id")));
		activityLocationMix.setActivityTaskId(cursor.getLong(cursor.getColumnIndex("activityTaskId")));
		activityLocationMix.setLocationId(cursor.getLong(cursor.getColumnIndex("locationId")));
		activityLocationMix.setMixId(cursor.getLong(cursor.getColumnIndex("mixId")));
		
		return activityLocationMix;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(ActivityLocationMix source, ContentValues dest) {
		// A zero id is left out of the values, and any other id is written explicitly.
		if (source.getId() != 0){
			dest.put("id", source.getId());
		}
		
		dest.put("activityTaskId", source.getActivityTaskId());
		dest.put("locationId", source.getLocationId());
		dest.put("mixId", source.getMixId());
	}

}
