/*
 * Plain pair of ids joining one item to one task; both are primitives, so an instance that was
 * never set reads 0 for each.
 */
package com.cyvavik.umovandroid.model;

/**
 * Liga um item a uma tarefa.
 */
public class TaskItem extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private long taskId;
	private long itemId;

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}
}
