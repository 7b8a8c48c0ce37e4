package com.cyvavik.umovandroid.service;

import android.content.ContentValues;
import android.content.Context;

import com.cyvavik.umovandroid.dao.HistoricalRowDAO;

/**
 * Tasks created on the device (by duplicating a task) and waiting to be sent
 * (DUPLICATEDTASKHISTORICAL).
 */
public class DuplicatedTaskHistoricalService extends CrudService<ContentValues> {

	public DuplicatedTaskHistoricalService(Context context) {
		super(new HistoricalRowDAO("DUPLICATEDTASKHISTORICAL", context));
	}

}
