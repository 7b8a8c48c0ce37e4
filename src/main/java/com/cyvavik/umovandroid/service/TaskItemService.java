package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskItemDAO;
import com.cyvavik.umovandroid.model.TaskItem;

/**
 * Links between a task and the items that belong to it.
 */
public class TaskItemService extends CrudService<TaskItem> {

	/**
	 * Field initializers run after the super constructor, so getDAO already holds the TaskItemDAO.
	 */
	private TaskItemDAO taskItemDAO = (TaskItemDAO) getDAO();

	public TaskItemService(Context context) {
		super(new TaskItemDAO(context));
	}

	/**
	 * 0 when the item is not linked to the task.
	 */
	public long getIdByTaskAndItem(long taskId, long itemId) {
		// Callers test the 0 answer for an item not linked to the task.
		return taskItemDAO.getIdByTaskAndItem(taskId, itemId);
	}

}
