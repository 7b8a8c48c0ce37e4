package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.HistoricalRowDAO;

import java.util.HashMap;

/**
 * Location data collected on the device and waiting to be sent (LOCATIONDATAHISTORICAL).
 */
public class LocationDataHistoricalService extends CrudService<HashMap<String, Object>> {

	public LocationDataHistoricalService(Context context) {
		// Rows are column-name maps; the generic DAO is bound to this table by its name.
		super(new HistoricalRowDAO("LOCATIONDATAHISTORICAL", context));
	}

}
