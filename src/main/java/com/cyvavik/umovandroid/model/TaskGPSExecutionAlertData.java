/*
 * Copies a task id, an activity id and three texts from a Task and an ActivityTask, and treats two
 * instances with the same five values as equal.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class TaskGPSExecutionAlertData implements Serializable {
	
	private long taskId;
	
	private String taskDescription;
	
	private long activityId;
	
	private String activityDescription;
	
	private String locationAddress;

	/**
	 * Leaves every field at its default: ids 0 and texts null.
	 */
	public TaskGPSExecutionAlertData() {}
	
	public TaskGPSExecutionAlertData(Task task, ActivityTask activityTask) {
		this.taskId = task.getId();
		// taskDescription is taken from the task's location description, not from its own
		// description.
		this.taskDescription = task.getLocationDescription();
		this.activityId = activityTask.getId();
		this.activityDescription = activityTask.getDescription();
		this.locationAddress = task.getLocationAddress();
	}
	
	public String getActivityDescription() {
		return activityDescription;
	}
	
	public long getActivityId() {
		return activityId;
	}

	public String getLocationAddress() {
		return locationAddress;
	}
	
	public String getTaskDescription() {
		return taskDescription;
	}

	public long getTaskId() {
		return taskId;
	}
	
	@Override
	public boolean equals(Object object) {
		if (object instanceof TaskGPSExecutionAlertData) {
			TaskGPSExecutionAlertData taskGPSExecutionAlertData = (TaskGPSExecutionAlertData)object;
		
			boolean ehIgual;
			ehIgual = this.taskId == taskGPSExecutionAlertData.taskId;
			ehIgual = ehIgual && this.activityId == taskGPSExecutionAlertData.activityId;
			ehIgual = ehIgual && StringUtils.equals(this.taskDescription, taskGPSExecutionAlertData.taskDescription);
			ehIgual = ehIgual && StringUtils.equals(this.activityDescription, taskGPSExecutionAlertData.activityDescription);
			ehIgual = ehIgual && StringUtils.equals(this.locationAddress, taskGPSExecutionAlertData.locationAddress);
						
			return ehIgual;
		}
		
		return false;
	}

}
