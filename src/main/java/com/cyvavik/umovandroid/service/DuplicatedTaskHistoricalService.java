package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.HistoricalRowDAO;

import java.util.HashMap;

/**
 * Tasks created on the device (by duplicating a task) and waiting to be sent
 * (DUPLICATEDTASKHISTORICAL).
 */
public class DuplicatedTaskHistoricalService extends CrudService<HashMap<String, Object>> {

	public DuplicatedTaskHistoricalService(Context context) {
		// Each row of DUPLICATEDTASKHISTORICAL is handled as a map keyed by string, with no model
		// class.
		super(new HistoricalRowDAO("DUPLICATEDTASKHISTORICAL", context));
	}

}
