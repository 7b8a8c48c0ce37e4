/*
 * Holds one new-task request as a plain bean on top of BaseEntity: the location, the chosen
 * activities, a start and an end date, the task type, a free-text observation and a syncCounter.
 * Every setter stores its argument unchanged, with no checks.
 */
package com.cyvavik.umovandroid.model;

import java.util.Date;

/**
 * Pedido de nova tarefa feito no aparelho, enviado na proxima sincronizacao. activitiesList e a
 * lista dos ids das atividades escolhidas.
 */
public class NewTaskConfirmation extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private long locationId;
	/**
	 * Starts as "" like observation, so both getters return "" rather than null until a setter
	 * stores something else, null included.
	 */
	private String activitiesList = "";
	private Date startDate;
	private Date endDate;
	private String observation = "";
	private long taskTypeId;
	/**
	 * A long that is 0 until set; nothing in this class increments it.
	 */
	private long syncCounter;

	public long getLocationId() {
		return locationId;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

	public String getActivitiesList() {
		return activitiesList;
	}

	public void setActivitiesList(String activitiesList) {
		this.activitiesList = activitiesList;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getObservation() {
		return observation;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}

	public long getTaskTypeId() {
		return taskTypeId;
	}

	public void setTaskTypeId(long taskTypeId) {
		this.taskTypeId = taskTypeId;
	}

	public long getSyncCounter() {
		return syncCounter;
	}

	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}
}
