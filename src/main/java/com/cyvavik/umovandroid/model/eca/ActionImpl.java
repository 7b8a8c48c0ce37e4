/*
 * Holds one event action as mutable values that link a platform event to a connector and give the
 * action's place in that event's action order. The connector is kept both as an id and as a loaded
 * Connector object. Nothing here keeps the two in step, so setting one does not update the other.
 */
package com.cyvavik.umovandroid.model.eca;

import br.com.alrorel.umov.eca.connector.Action;
import br.com.alrorel.umov.eca.connector.Connector;
import com.cyvavik.umovandroid.model.BaseEntity;

/**
 * Acao de um evento da plataforma: chama um conector, na sua ordem entre as acoes do evento.
 */
public class ActionImpl extends BaseEntity implements Action {

	private static final long serialVersionUID = 1L;

	private long platformEventId;
	private long connectorId;
	private String description;
	/**
	 * Plain int position with no uniqueness or range check, so two actions of one event may share
	 * an order value.
	 */
	private int executionOrder;
	private Connector connector;

	public long getPlatformEventId() {
		return platformEventId;
	}

	public void setPlatformEventId(long platformEventId) {
		this.platformEventId = platformEventId;
	}

	public long getConnectorId() {
		return connectorId;
	}

	public void setConnectorId(long connectorId) {
		this.connectorId = connectorId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getExecutionOrder() {
		return executionOrder;
	}

	public void setExecutionOrder(int executionOrder) {
		this.executionOrder = executionOrder;
	}

	public Connector getConnector() {
		return connector;
	}

	public void setConnector(Connector connector) {
		this.connector = connector;
	}
}
