package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskTypeDAO;
import com.cyvavik.umovandroid.model.TaskType;

import java.util.HashSet;

/**
 * Task types, keyed by their central id (retrieveById looks the central id up).
 */
public class TaskTypeService extends CrudService<TaskType> {

	public TaskTypeService(Context context) {
		super(new TaskTypeDAO(context));
	}

	/**
	 * Central ids of every stored task type; the extraction uses them to choose between create and
	 * update.
	 */
	public HashSet<Long> retrieveAllIds() {
		// Reads the centralId column, not the local key, so the set holds central ids; a type
		// found in it is updated, one missing is created.
		return getDAO().retrieveAllIds("centralId");
	}

}
