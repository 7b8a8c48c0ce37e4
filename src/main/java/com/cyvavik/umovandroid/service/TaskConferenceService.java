package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskConferenceDAO;

/**
 * Keeps the ids of the tasks received on a sync until their reception is confirmed to the server.
 */
public class TaskConferenceService extends CrudService<Long> {

	/**
	 * The entities are bare task ids, so CrudService works on Long here.
	 */
	public TaskConferenceService(Context context) {
		super(new TaskConferenceDAO(context));
	}

}
