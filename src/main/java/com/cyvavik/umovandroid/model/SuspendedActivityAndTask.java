/*
 * Marks where a suspended activity of a task stopped, as five long ids on top of BaseEntity: the
 * task and activity it belongs to, plus the section, item group and item left incomplete. Each id
 * defaults to 0 until set, and setters store values unchanged, so a deeper position id may stay 0
 * if the caller filled only the outer ones.
 */
package com.cyvavik.umovandroid.model;

/**
 * Atividade suspensa de uma tarefa, com o ponto (secao, grupo, item) onde parou.
 */
public class SuspendedActivityAndTask extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private long taskId;
	private long activityId;
	private long incompletedSectionId;
	private long incompletedItemGroupId;
	private long incompletedItemId;

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public long getIncompletedSectionId() {
		return incompletedSectionId;
	}

	public void setIncompletedSectionId(long incompletedSectionId) {
		this.incompletedSectionId = incompletedSectionId;
	}

	public long getIncompletedItemGroupId() {
		return incompletedItemGroupId;
	}

	public void setIncompletedItemGroupId(long incompletedItemGroupId) {
		this.incompletedItemGroupId = incompletedItemGroupId;
	}

	public long getIncompletedItemId() {
		return incompletedItemId;
	}

	public void setIncompletedItemId(long incompletedItemId) {
		this.incompletedItemId = incompletedItemId;
	}
}
