package com.cyvavik.umovandroid.model;

import java.util.List;

/**
 * Representa o estado atual da tarefa em relação ao raio de execução da
 * atividade dela que está mais próxima do usuário.
 */
public class TaskGPSState extends BaseEntity implements Cloneable {

	/** Tarefa */
	private Task task;
	
	/** Identificador da tarefa que esses dados representam a posição do usuário em relação às atividades dela */ 
	private long taskId;
	
	/** Índice de ordenação */
	private int ordination;
	
	/** Indica se o usuário está dentro do raio de execução da atividade */
	private boolean insideExecutionRadius;
	
	/** Contém a última distância calculada em relação a posição atual */
	private double lastCalculatedDistanceToUser;
	
	/** Entrou dentro do raio de execução agora? */
	private boolean enteredRadiusNow;
	
	/** Saiu do raio de execução agora? */
	private boolean leftRadiusNow;
	
	/** Indica se já esteve em pelo menos um momento dentro do raio de execução */
	private boolean insideExecutionRadiusAtLeastOnce;
	
	/** Indica se o alerta foi mostrado e dispensado desde que entrou no raio de execução */
	private boolean alertShownAndDismissedSinceEnteredRadius;
	
	/** Data e hora da última atualização nesse registro */
	private String dateAndTime;

	/** Atividades que são para executar por GPS */
	private List<ActivityTask> activitiesThatExecuteByGPS;
	
	public List<ActivityTask> getActivitiesThatExecuteByGPS() {
		return activitiesThatExecuteByGPS;
	}
	
	public String getDateAndTime() {
		return dateAndTime;
	}
	
	public double getLastCalculatedDistanceToUser() {
		return lastCalculatedDistanceToUser;
	}

	public int getOrdination() {
		return ordination;
	}
	
	public Task getTask() {
		return task;
	}

	public long getTaskId() {
		return taskId;
	}

	public boolean hasEnteredRadiusNow() {
		return enteredRadiusNow;
	}

	public boolean hasLeftRadiusNow() {
		return leftRadiusNow;
	}

	public boolean isInsideExecutionRadius() {
		return insideExecutionRadius;
	}

	public void setActivitiesThatExecuteByGPS(List<ActivityTask> activitiesThatExecuteByGPS) {
		this.activitiesThatExecuteByGPS = activitiesThatExecuteByGPS;
	}

	public void setAlertShownAndDismissedSinceEnteredRadius(boolean alertShownAndDismissedSinceEnteredRadius) {
		this.alertShownAndDismissedSinceEnteredRadius = alertShownAndDismissedSinceEnteredRadius;
	}

	public void setDateAndTime(String dateAndTime) {
		this.dateAndTime = dateAndTime;
	}
	
	public void setEnteredRadiusNow(boolean enteredRadiusNow) {
		this.enteredRadiusNow = enteredRadiusNow;
	}

	public void setInsideExecutionRadius(boolean insideExecutionRadius) {
		this.insideExecutionRadius = insideExecutionRadius;
	}

	public void setInsideExecutionRadiusAtLeastOnce(boolean insideExecutionRadiusAtLeastOnce) {
		this.insideExecutionRadiusAtLeastOnce = insideExecutionRadiusAtLeastOnce;
	}
	
	public void setLastCalculatedDistanceToUser(double lastCalculatedDistanceToUser) {
		this.lastCalculatedDistanceToUser = lastCalculatedDistanceToUser;
	}
	
	public void setLeftRadiusNow(boolean leftRadiusNow) {
		this.leftRadiusNow = leftRadiusNow;
	}

	public void setOrdination(int ordination) {
		this.ordination = ordination;
	}
	
	/**
	 * Keeps taskId in step with the task; a null task sets taskId to 0.
	 */
	public void setTask(Task task) {
		this.task = task;
		this.taskId = task == null ? 0 : task.getId();
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public boolean wasAlertShownAndDismissedSinceEnteredRadius() {
		return alertShownAndDismissedSinceEnteredRadius;
	}

	public boolean wasInsideExecutionRadiusAtLeastOnce() {
		return insideExecutionRadiusAtLeastOnce;
	}
	
	/**
	 * Shallow copy: the task and the activity list are shared with the original. Returns null only
	 * if cloning is refused.
	 */
	@Override
	public TaskGPSState clone() {
		try {
			return (TaskGPSState)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
}
