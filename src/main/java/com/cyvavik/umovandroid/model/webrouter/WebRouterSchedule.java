/*
 * Holds one stop for a route request: an id, its priority, start and finish times as strings, and
 * the WebRouterServiceLocal where it happens.
 */
package com.cyvavik.umovandroid.model.webrouter;

/**
 * Tarefa enviada ao roteirizador: a sua posicao na ordem, as datas ("yyyy-MM-dd HH:mm") e o local.
 */
public class WebRouterSchedule {

	private long id;
	/**
	 * Defaults to 0; nothing here checks the range or stops two schedules from sharing a priority.
	 */
	private int priority;
	/**
	 * Plain text: nothing here checks the yyyy-MM-dd HH:mm pattern, so callers must format dates
	 * before setting them.
	 */
	private String startDateAndTime;
	private String finishDateAndTime;
	private WebRouterServiceLocal servicelocal;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getStartDateAndTime() {
		return startDateAndTime;
	}

	public void setStartDateAndTime(String startDateAndTime) {
		this.startDateAndTime = startDateAndTime;
	}

	public String getFinishDateAndTime() {
		return finishDateAndTime;
	}

	public void setFinishDateAndTime(String finishDateAndTime) {
		this.finishDateAndTime = finishDateAndTime;
	}

	public WebRouterServiceLocal getServicelocal() {
		return servicelocal;
	}

	public void setServicelocal(WebRouterServiceLocal servicelocal) {
		this.servicelocal = servicelocal;
	}
}
