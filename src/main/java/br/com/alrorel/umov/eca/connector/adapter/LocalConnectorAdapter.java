/*
 * Runs a connector through a LocalTask on the local server. process binds the connector, the
 * serialized XML and the input context to the task, runs it, and maps each exception type to a
 * ResponseError. Both logging hooks are empty.
 */
package br.com.alrorel.umov.eca.connector.adapter;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.ResponseError;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.connector.task.LocalTask;
import br.com.alrorel.umov.eca.exception.ApplicationNotFoundException;
import br.com.alrorel.umov.eca.exception.InvalidURIException;
import br.com.alrorel.umov.eca.exception.TimeoutException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;

/**
 * Extends this interface to implements a connector 
 * manipulation in the local server context.
 *
 */
public abstract class LocalConnectorAdapter extends ConnectorAdapter {

	protected final LocalTask localTask;
	
	public LocalConnectorAdapter(Connector connector, LocalTask localTask) {
		super(connector);
		
		this.localTask = localTask;
	}
	
	/**
	 * Runs before each execute, since run refreshes serializedXml and inputContext before process
	 * is called.
	 */
	private void bindLocalTask() {
		this.localTask.setConnector(this.connector);
		this.localTask.setContext(this.serializedXml);
		this.localTask.setInputContext(this.inputContext);
	}
	
	@Override
	public ConnectorResponse process() {
		ConnectorResponse connectorResponse = new ConnectorResponse();
		
		try {
			// keeps the checked catch clauses below reachable for the compiler
			if (false) {
				throw (InvalidURIException) null;
			}
			if (false) {
				throw (TimeoutException) null;
			}

			bindLocalTask();
			connectorResponse = localTask.execute();
			connectorResponse.hasResponse(true);

		} catch(InvalidURIException e) {
			connectorResponse.setError(ResponseError.MALFORMED_URI);
		} catch(ApplicationNotFoundException e) {
			// execute declares ApplicationNotFoundException, which becomes URI_NOT_FOUND. These
			// mapped branches store no content, unlike the NOT_MAPPED branch.
			connectorResponse.setError(ResponseError.URI_NOT_FOUND);
		} catch (TimeoutException e){
			// TIMEOUT is the only error that ConnectorAdapter's retry loop acts on.
			connectorResponse.setError(ResponseError.TIMEOUT);
		} catch (Exception e) {
			// An InterruptedException from execute ends up here as NOT_MAPPED, with its message as
			// content.
			connectorResponse.setError(ResponseError.NOT_MAPPED);
			connectorResponse.setContent(e.getMessage());
		}
		
		return connectorResponse;
	}

	@Override
	protected void logIn(InputContext inputContext) {
		
	}

	@Override
	protected void logOut(Result result) {
		
	}

}
