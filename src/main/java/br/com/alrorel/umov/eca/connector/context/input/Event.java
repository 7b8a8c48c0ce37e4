package br.com.alrorel.umov.eca.connector.context.input;

import java.util.Date;

/**
 * O evento que dispara os conectores: em que workspace, com que parametro de entrada (o
 * entryParameterFree do conector, ja com os hash tokens trocados) e quando (entryParameterWhen).
 */
public class Event {

	private Long id;

	private String workspace;

	private String connectorParameter;

	/**
	 * Defaults to the moment the Event is created. InputContext builds its Event when it is itself
	 * constructed, so that time is used unless setDateTime is called.
	 */
	private Date dateTime = new Date();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getWorkspace() {
		return workspace;
	}

	public void setWorkspace(String workspace) {
		this.workspace = workspace;
	}

	public String getConnectorParameter() {
		return connectorParameter;
	}

	public void setConnectorParameter(String connectorParameter) {
		this.connectorParameter = connectorParameter;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}
}
