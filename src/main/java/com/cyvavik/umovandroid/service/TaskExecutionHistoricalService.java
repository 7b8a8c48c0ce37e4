/*
 * Stores task execution historicals through the generic CRUD service and adds two DAO queries for
 * the completed ones: their count and the records themselves.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskExecutionHistoricalDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.TaskExecutionHistorical;

/**
 * History of task executions (begin and end of a task) waiting to be sent.
 */
public class TaskExecutionHistoricalService extends CrudService<TaskExecutionHistorical> {

	/**
	 * Initialized after super(...), so getDAO() already answers; the cast reaches the
	 * completed-historical queries.
	 */
	private TaskExecutionHistoricalDAO taskExecutionHistoricalDAO = (TaskExecutionHistoricalDAO) getDAO();

	public TaskExecutionHistoricalService(Context context) {
		super(new TaskExecutionHistoricalDAO(context));
	}

	public int getCompletedHistoricalsCount() {
		return taskExecutionHistoricalDAO.getCompletedHistoricalsCount();
	}

	public DataResult<TaskExecutionHistorical> retrieveCompletedHistoricals() {
		return taskExecutionHistoricalDAO.retrieveCompletedHistoricals();
	}

}
