/*
 * Declares the task that InternalConnectorAdapter binds and runs, returning its response.
 */
package br.com.alrorel.umov.eca.connector.task;

import br.com.alrorel.umov.eca.http.ConnectorResponse;

public abstract class InternalTask extends Task {
	
	abstract public ConnectorResponse execute();

}
