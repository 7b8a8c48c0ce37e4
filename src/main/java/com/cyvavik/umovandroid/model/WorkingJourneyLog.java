/*
 * Holds a task id, six boolean flags, a count of task geo positions and a rule text, all set and
 * read through plain accessors with no checks between them. The default rule text names the same
 * flags and count with expected values, but nothing in this class evaluates it. toString prints
 * each value on its own line.
 */
package com.cyvavik.umovandroid.model;

public class WorkingJourneyLog {

	private long taskId;

	/**
	 * Stored as given, with no range check, so zero or negative counts are kept and printed as
	 * they are.
	 */
	private int geoPositionHistoricalsFromTaskSize;

	/**
	 * Replaced wholesale by setRule, which accepts any string including null; toString would then
	 * print "rule: null".
	 */
	private String rule = "hasActivityTypeOnExecution = true - activityTypeCalculateTraveledDistance = true - activityTaskCanSuspendExecution = false - traveledDistanceIsActive = true - activityTaskCaptureGps = true - gpsCaptureIsMandatoryOnActivityTask = true - geoPositionHistoricalsFromTaskSize > 0";

	private boolean activityTaskCaptureGps;

	private boolean gpsCaptureIsMandatoryOnActivityTask;

	private boolean activityTypeCalculateTraveledDistance;

	private boolean activityTaskCanSuspendExecution;

	private boolean traveledDistanceIsActive;

	private boolean hasActivityTypeOnExecution;

	public int getGeoPositionHistoricalsFromTaskSize() {
		return geoPositionHistoricalsFromTaskSize;
	}

	public String getRule() {
		return rule;
	}

	public long getTaskId() {
		return taskId;
	}

	public boolean isActivityTaskCanSuspendExecution() {
		return activityTaskCanSuspendExecution;
	}

	public boolean isActivityTaskCaptureGps() {
		return activityTaskCaptureGps;
	}

	public boolean isActivityTypeCalculateTraveledDistance() {
		return activityTypeCalculateTraveledDistance;
	}

	public boolean isGpsCaptureIsMandatoryOnActivityTask() {
		return gpsCaptureIsMandatoryOnActivityTask;
	}

	public boolean isHasActivityTypeOnExecution() {
		return hasActivityTypeOnExecution;
	}

	public boolean isTraveledDistanceIsActive() {
		return traveledDistanceIsActive;
	}

	public void setActivityTaskCanSuspendExecution(
			boolean activityTaskCanSuspendExecution) {
		this.activityTaskCanSuspendExecution = activityTaskCanSuspendExecution;
	}

	public void setActivityTaskCaptureGps(boolean activityTaskCaptureGps) {
		this.activityTaskCaptureGps = activityTaskCaptureGps;
	}

	public void setActivityTypeCalculateTraveledDistance(
			boolean activityTypeCalculateTraveledDistance) {
		this.activityTypeCalculateTraveledDistance = activityTypeCalculateTraveledDistance;
	}

	public void setGeoPositionHistoricalsFromTaskSize(int geoPositionHistoricalsFromTaskSize) {
		this.geoPositionHistoricalsFromTaskSize = geoPositionHistoricalsFromTaskSize;
	}

	public void setGpsCaptureIsMandatoryOnActivityTask(
			boolean gpsCaptureIsMandatoryOnActivityTask) {
		this.gpsCaptureIsMandatoryOnActivityTask = gpsCaptureIsMandatoryOnActivityTask;
	}

	public void setHasActivityTypeOnExecution(boolean hasActivityTypeOnExecution) {
		this.hasActivityTypeOnExecution = hasActivityTypeOnExecution;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public void setTraveledDistanceIsActive(boolean traveledDistanceIsActive) {
		this.traveledDistanceIsActive = traveledDistanceIsActive;
	}

	@Override
	public String toString() {
		// Lines run in the same order as the default rule text, after taskId, so the two can be
		// compared side by side; for example a log for task 7 begins "\n[\ntaskId: 7\n" and ends
		// "]\n".
		return "\n[\n" +
				"taskId: " + this.getTaskId() +"\n"+
				"hasActivityTypeOnExecution: " + this.isHasActivityTypeOnExecution() + "\n" +
				"activityTypeCalculateTraveledDistance: " + this.isActivityTypeCalculateTraveledDistance() + "\n" +
				"activityTaskCanSuspendExecution: " + this.isActivityTaskCanSuspendExecution() + "\n" +
				"traveledDistanceIsActive: " + this.isTraveledDistanceIsActive() + "\n" +
				"activityTaskCaptureGps: " + this.isActivityTaskCaptureGps() + "\n" +
				"gpsCaptureIsMandatoryOnActivityTask: " + this.isGpsCaptureIsMandatoryOnActivityTask() + "\n" +
				"geoPositionHistoricalsFromTaskSize: " + this.getGeoPositionHistoricalsFromTaskSize() + "\n" +
				"rule: " + this.getRule() + "\n" +
				"]\n";
	}
}
