package com.cyvavik.umovandroid.model;

/**
 * Histórico de execução de uma tarefa.
 */
public class TaskExecutionHistorical extends BaseEntity {
	
	/**
	 * Each record marks one execution time event of a task.
	 */
	private static final long serialVersionUID = 1L;

	/** Identificador da tarefa no celular */
	private long taskId = 0;

	/** Tipo do histórico de tempo de execução da tarefa */
	private int historicalType = 0;

	/** Data e hora do registro */
	private String dateAndTime = "";

	/** Completa ou não */
	private boolean completed = false;

	/** Identificador da coleta (histórico) dessa tarefa na base de dados do celular */
	private long activityHistoricalId;

	/** Identifica uma tarefa de execução de atividades em background? */
	private boolean backgroundExecution;

	/** Contador da sincronização */
	private long syncCounter;
	
	public long getActivityHistoricalId() {
		return activityHistoricalId;
	}

	public String getDateAndTime() {
		return dateAndTime;
	}

	public int getHistoricalType() {
		return historicalType;
	}

	public long getSyncCounter() {
		return syncCounter;
	}
	
	public long getTaskId() {
		return taskId;
	}

	public boolean isBackgroundExecution() {
		return backgroundExecution;
	}
	
	public boolean isCompleted() {
		return completed;
	}

	public void setActivityHistoricalId(long activityHistoricalId) {
		this.activityHistoricalId = activityHistoricalId;
	}

	public void setBackgroundExecution(boolean backgroundExecution) {
		this.backgroundExecution = backgroundExecution;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public void setDateAndTime(String dateAndTime) {
		this.dateAndTime = dateAndTime;
	}

	public void setHistoricalType(int historicalType) {
		this.historicalType = historicalType;
	}

	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}
	
	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
	
}
