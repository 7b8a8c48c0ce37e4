package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.EnabledActivityDAO;
import com.cyvavik.umovandroid.model.EnabledActivity;

/**
 * Activities the agent may choose for a task created on the device.
 */
public class EnabledActivityService extends CrudService<EnabledActivity> {

	public EnabledActivityService(Context context) {
		// All reads and writes go through the CrudService methods over EnabledActivityDAO.
		super(new EnabledActivityDAO(context));
	}

}
