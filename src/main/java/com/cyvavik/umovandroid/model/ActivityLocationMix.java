/*
 * Persisted link between an activity task, a location and a mix, held as three ids. Its own row id
 * is inherited from BaseEntity, and each of the three ids stays 0 until set.
 */
package com.cyvavik.umovandroid.model;

/**
 * Liga uma atividade de um local a um mix de itens.
 */
public class ActivityLocationMix extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private long activityTaskId;
	private long locationId;
	private long mixId;

	public long getActivityTaskId() {
		return activityTaskId;
	}

	public void setActivityTaskId(long activityTaskId) {
		this.activityTaskId = activityTaskId;
	}

	public long getLocationId() {
		return locationId;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

	public long getMixId() {
		return mixId;
	}

	public void setMixId(long mixId) {
		this.mixId = mixId;
	}
}
