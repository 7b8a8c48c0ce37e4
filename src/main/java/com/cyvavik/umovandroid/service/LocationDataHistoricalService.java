package com.cyvavik.umovandroid.service;

import android.content.ContentValues;
import android.content.Context;

import com.cyvavik.umovandroid.dao.HistoricalRowDAO;

/**
 * Location data collected on the device and waiting to be sent (LOCATIONDATAHISTORICAL).
 */
public class LocationDataHistoricalService extends CrudService<ContentValues> {

	public LocationDataHistoricalService(Context context) {
		super(new HistoricalRowDAO("LOCATIONDATAHISTORICAL", context));
	}

}
