/*
 * Carries one interval of an agent's workday as plain mutable values, with the date and hours kept
 * as text rather than parsed types. Setters store whatever they receive without validation.
 */
package com.cyvavik.umovandroid.model;

/**
 * Intervalo da jornada de trabalho do agente num dia (data ISO, horas "HH:mm").
 */
public class TimeWorkIntervals extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int sequence;
	private long agentId;
	/**
	 * An ISO date and zero-padded "HH:mm" hours have fixed width, so string comparison orders them
	 * in time: "08:30".compareTo("13:05") is negative, while an unpadded "8:30" would sort after
	 * "13:05".
	 */
	private String date;
	private String initialHour;
	private String finalHour;
	private String type;
	private String description;
	/**
	 * No unit is fixed by this class; as a primitive double it reads 0.0 when never set.
	 */
	private double traveledDistance;
	private String timeWithoutExecution;

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public long getAgentId() {
		return agentId;
	}

	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getInitialHour() {
		return initialHour;
	}

	public void setInitialHour(String initialHour) {
		this.initialHour = initialHour;
	}

	public String getFinalHour() {
		return finalHour;
	}

	public void setFinalHour(String finalHour) {
		this.finalHour = finalHour;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getTraveledDistance() {
		return traveledDistance;
	}

	public void setTraveledDistance(double traveledDistance) {
		this.traveledDistance = traveledDistance;
	}

	public String getTimeWithoutExecution() {
		return timeWithoutExecution;
	}

	public void setTimeWithoutExecution(String timeWithoutExecution) {
		this.timeWithoutExecution = timeWithoutExecution;
	}
}
