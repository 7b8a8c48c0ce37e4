/*
 * Declares the task LocalConnectorAdapter runs. Its execute may throw ApplicationNotFoundException
 * or InterruptedException, which the adapter maps to error codes.
 */
package br.com.alrorel.umov.eca.connector.task;

import br.com.alrorel.umov.eca.exception.ApplicationNotFoundException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;

public abstract class LocalTask extends Task {
	
	abstract public ConnectorResponse execute() throws ApplicationNotFoundException, InterruptedException;
	
}
