package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.GeocoordinateCapturePolicy;

/**
 * Maps the GEOCOORDINATECAPTUREPOLICY table: windows of the week in which coordinates may be
 * captured. dayOfWeek follows Calendar.DAY_OF_WEEK (1 Sunday to 7 Saturday); startTime and
 * endTime hold only hour and minute. A policy is identified by its day and window.
 */
public class GeocoordinateCapturePolicyDAO extends DAO<GeocoordinateCapturePolicy> {

	public GeocoordinateCapturePolicyDAO(Context context) {
		super("GEOCOORDINATECAPTUREPOLICY", context);
	}

	/**
	 * dayOfWeek follows Calendar.DAY_OF_WEEK, 1 to 7; any other value returns no rows.
	 */
	public DataResult<GeocoordinateCapturePolicy> getCurrentDayOfWeekPolicies(int dayOfWeek) {
		// startTime is text, so the windows come ordered as strings. That is the order of the day
		// only while all times share one fixed-width form.
		return retrieve("select * from GEOCOORDINATECAPTUREPOLICY where dayOfWeek = ? order by startTime",
				String.valueOf(dayOfWeek));
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(GeocoordinateCapturePolicy policy) {
		// A policy has no id, so day, start and end together identify it. Changing any of the
		// three makes it a different row.
		Criteria criteria = new Criteria("dayOfWeek", policy.getDayOfWeek());
		criteria.and("startTime", policy.getStartTime());
		criteria.and("endTime", policy.getEndTime());
		return criteria;
	}

	@Override
	protected GeocoordinateCapturePolicy readFromCursor(Cursor cursor) {
		GeocoordinateCapturePolicy policy = new GeocoordinateCapturePolicy();
		policy.setDayOfWeek(cursor.getInt(cursor.getColumnIndex("dayOfWeek")));
		policy.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
		policy.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
		return policy;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(GeocoordinateCapturePolicy policy, ContentValues values) {
		values.put("dayOfWeek", policy.getDayOfWeek());
		values.put("startTime", policy.getStartTime());
		values.put("endTime", policy.getEndTime());
	}
}
