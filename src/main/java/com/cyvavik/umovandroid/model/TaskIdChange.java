package com.cyvavik.umovandroid.model;

/**
 * Troca do id provisorio de uma tarefa criada no aparelho pelo id que o servidor deu a ela.
 */
public class TaskIdChange {

	private long currentId;
	private long newId;

	/**
	 * Both ids are fixed at construction and there are no setters, so an instance never changes.
	 */
	public TaskIdChange(long currentId, long newId) {
		this.currentId = currentId;
		this.newId = newId;
	}

	public long getCurrentId() {
		return currentId;
	}

	public long getNewId() {
		return newId;
	}
}
