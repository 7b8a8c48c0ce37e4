/*
 * Holds one link between a task and one of its activities as plain mutable state: two ids pointing
 * at the task and the activity, plus four independent flags for execution state and per-link
 * settings. No method checks or combines these values, and every setter stores its argument as
 * given. Any rule tying the flags together, such as finalized only after executed, has to be kept
 * by the callers.
 */
package com.cyvavik.umovandroid.model;

/**
 * Relacao entre uma tarefa e uma das suas atividades, com o estado da execucao.
 */
public class TaskActivityTaskRelationship extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive ids default to 0 until set, so a link that was never filled in carries id 0 rather
	 * than null.
	 */
	private long taskId;
	private long activityTaskId;
	private boolean executed;
	private boolean finalized;
	private boolean mandatoryActivityTaskOnTaskRelationship;
	private boolean activityTaskKeepOnMobile;

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public long getActivityTaskId() {
		return activityTaskId;
	}

	public void setActivityTaskId(long activityTaskId) {
		this.activityTaskId = activityTaskId;
	}

	public boolean isExecuted() {
		return executed;
	}

	public void setExecuted(boolean executed) {
		this.executed = executed;
	}

	public boolean isFinalized() {
		return finalized;
	}

	public void setFinalized(boolean finalized) {
		this.finalized = finalized;
	}

	public boolean isMandatoryActivityTaskOnTaskRelationship() {
		return mandatoryActivityTaskOnTaskRelationship;
	}

	public void setMandatoryActivityTaskOnTaskRelationship(boolean mandatoryActivityTaskOnTaskRelationship) {
		this.mandatoryActivityTaskOnTaskRelationship = mandatoryActivityTaskOnTaskRelationship;
	}

	public boolean isActivityTaskKeepOnMobile() {
		return activityTaskKeepOnMobile;
	}

	public void setActivityTaskKeepOnMobile(boolean activityTaskKeepOnMobile) {
		this.activityTaskKeepOnMobile = activityTaskKeepOnMobile;
	}
}
