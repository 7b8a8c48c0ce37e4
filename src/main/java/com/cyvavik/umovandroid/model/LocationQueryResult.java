/*
 * Carries the chosen location id together with the requested start and end dates and an
 * observation. It is Serializable, so the whole choice can pass through Java serialization in one
 * object.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Local escolhido para uma nova tarefa, com o inicio, o fim e a observacao pedidos.
 */
public class LocationQueryResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private long locationId;
	/**
	 * Both dates start null and are stored as given; nothing here checks that endDate comes after
	 * startDate.
	 */
	private Date startDate;
	private Date endDate;
	/**
	 * Starts empty rather than null.
	 */
	private String observation = "";

	public long getLocationId() {
		return locationId;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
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
}
