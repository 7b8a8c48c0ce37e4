/*
 * Opens the task detail screen in view-only mode. The task is reloaded by id, stored as the
 * current task in the TaskExecutionManager singleton, and placed in an Intent for ActivityTaskNew
 * together with the location and task custom fields.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.ActivityTaskNew;

import java.io.Serializable;

public class ActionViewTaskDataMD extends LinkedAction {

	private Task task;
	private CustomFieldService customFieldService;

	public ActionViewTaskDataMD(Activity activity, Task task) {
		super(activity, true);

		this.task = task;
		customFieldService = new CustomFieldService(activity);
	}

	@Override
	public void doAction() {
		TaskService taskService = new TaskService(getActivity());
		// Replaces the task passed to the constructor with a fresh copy loaded by its id, so only
		// getId() of the original is used.
		task = taskService.retrieveTaskWithLocal(task.getId());

		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		taskExecutionManager.setCurrentTask(task);

		Intent intent = new Intent(getActivity(), ActivityTaskNew.class);
		// false tells ActivityTaskNew that the task is shown but cannot be executed from this
		// screen.
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityTaskNew.canExecuteTask", false);
		// putExtra needs a Serializable here. The cast throws ClassCastException at run time if
		// the returned collection does not implement Serializable.
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityTaskNew.customFieldsFromLocation", (Serializable) customFieldService.getCustomFieldsLocationWithValues(false));
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityTaskNew.customFieldsFromTask", (Serializable) customFieldService.getCustomFieldsTaskWithValues());
		// The Intent is placed on the result instead of being started here.
		this.getResult().setIntent(intent);
	}

	@Override
	public void saveStateForRestore() {
		
	}

	@Override
	public void undoAction() {
		
	}

}
