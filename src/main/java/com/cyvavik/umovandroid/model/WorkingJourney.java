/*
 * Summarises one task's working journey: its date, first and last execution times, time totals
 * kept as text, executed activity count, traveled distance, and lists of activity ids and
 * nonconformities. Values are only stored and returned; nothing here computes totals from the
 * other fields. The four time totals start at ZERO_HOUR rather than empty.
 */
package com.cyvavik.umovandroid.model;

import java.util.List;

public class WorkingJourney {
	
	/**
	 * Starting value of the time totals, as hours, minutes and seconds text.
	 */
	public static final String ZERO_HOUR = "00:00:00";
	
	private long taskId;	
	/**
	 * activitiesIds and nonconformities start null, and their getters return the stored list
	 * itself, so changes a caller makes show up here.
	 */
	private List<Long> activitiesIds;
	/**
	 * Date texts start empty, unlike the totals below, which start at ZERO_HOUR.
	 */
	private String date = "";
	private String dateHourFirstExecution = "";
	private String dateHourLastExecution = "";
	private String totalTaskTime = ZERO_HOUR;
	private String totalWorkedTime = ZERO_HOUR;
	private String totalNotWorkedTime = ZERO_HOUR;
	private String totalTimeWithoutExecution = ZERO_HOUR;
	/**
	 * Numeric totals and ids start at 0.
	 */
	private int totalExecutedActivities;
	private long agentId;
	private long clientId;
	private List<String> nonconformities;  
	/**
	 * Starts empty, unlike the nonconformities list above, which starts null.
	 */
	private String negativeExecution = ""; 
	private double totalTraveledDistance;
	
	/**
	 * Transient, so Java serialization and serializers that honour the modifier skip it, and the
	 * flag comes back false after a round trip.
	 */
	private transient boolean fromDuplicatedTaskWithoutCentralIdYet;

	public List<Long> getActivitiesIds() {
		return activitiesIds;
	}

	public long getAgentId() {
		return agentId;
	}

	public long getClientId() {
		return clientId;
	}

	public String getDate() {
		return date;
	}

	public String getDateHourFirstExecution() {
		return dateHourFirstExecution;
	}

	public String getDateHourLastExecution() {
		return dateHourLastExecution;
	}

	public String getNegativeExecution() {
		return negativeExecution;
	}

	public List<String> getNonconformities() {
		return nonconformities;
	}

	public long getTaskId() {
		return taskId;
	}

	public int getTotalExecutedActivities() {
		return totalExecutedActivities;
	}

	public String getTotalNotWorkedTime() {
		return totalNotWorkedTime;
	}

	public String getTotalTaskTime() {
		return totalTaskTime;
	}

	public String getTotalTimeWithoutExecution() {
		return totalTimeWithoutExecution;
	}
	
	public double getTotalTraveledDistance() {
		return totalTraveledDistance;
	}

	public String getTotalWorkedTime() {
		return totalWorkedTime;
	}

	public boolean isFromDuplicatedTaskWithoutCentralIdYet() {
		return fromDuplicatedTaskWithoutCentralIdYet;
	}

	/**
	 * Keeps the caller's list without copying, so later changes the caller makes to it are visible
	 * through getActivitiesIds.
	 */
	public void setActivitiesIds(List<Long> activitiesIds) {
		this.activitiesIds = activitiesIds;
	}

	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDateHourFirstExecution(String dateHourFirstExecution) {
		this.dateHourFirstExecution = dateHourFirstExecution;
	}

	public void setDateHourLastExecution(String dateHourLastExecution) {
		this.dateHourLastExecution = dateHourLastExecution;
	}

	public void setFromDuplicatedTaskWithoutCentralIdYet(boolean fromDuplicatedTaskWithoutCentralIdYet) {
		this.fromDuplicatedTaskWithoutCentralIdYet = fromDuplicatedTaskWithoutCentralIdYet;
	}

	public void setNegativeExecution(String negativeExecution) {
		this.negativeExecution = negativeExecution;
	}

	public void setNonconformities(List<String> nonconformities) {
		this.nonconformities = nonconformities;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public void setTotalExecutedActivities(int totalExecutedActivities) {
		this.totalExecutedActivities = totalExecutedActivities;
	}

	public void setTotalNotWorkedTime(String totalNotWorkedTime) {
		this.totalNotWorkedTime = totalNotWorkedTime;
	}

	public void setTotalTaskTime(String totalTaskTime) {
		this.totalTaskTime = totalTaskTime;
	}

	public void setTotalTimeWithoutExecution(String totalTimeWithoutExecution) {
		this.totalTimeWithoutExecution = totalTimeWithoutExecution;
	}

	public void setTotalTraveledDistance(double totalTraveledDistance) {
		this.totalTraveledDistance = totalTraveledDistance;
	}

	public void setTotalWorkedTime(String totalWorkedTime) {
		this.totalWorkedTime = totalWorkedTime;
	}	
	
}
