/*
 * Sends the serialized input context as a form post to the connector's URI through an HttpClient,
 * with the connector's timeout. It checks the reply's status and returns the response marked as
 * answered. Exceptions from the client or from the status check become ResponseError codes.
 */
package br.com.alrorel.umov.eca.connector.adapter;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.ResponseError;
import br.com.alrorel.umov.eca.exception.InvalidURIException;
import br.com.alrorel.umov.eca.exception.NotFoundURIException;
import br.com.alrorel.umov.eca.exception.TimeoutException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;
import br.com.alrorel.umov.eca.http.Form;
import br.com.alrorel.umov.eca.http.HttpClient;

/**
 * Extends this interface to implement a connector 
 * manipulation in the http pooling server context.
 * 
 */
public abstract class RemoteConnectorAdapter extends ConnectorAdapter {

	private static final int MILISECONDS = 1000;

	private static final int NOT_FOUND = 404;

	protected HttpClient httpClient;
	
	protected RemoteConnectorAdapter(Connector connector, HttpClient httpClient) {
		super(connector);

		this.httpClient = httpClient;
		// The client receives the connector once here, and process sets the timeout before every
		// post.
		this.httpClient.setConnector(connector);
	}

	@Override
	public ConnectorResponse process() {
		ConnectorResponse connectorResponse = new ConnectorResponse();

		// The connector timeout is multiplied by 1000, so 30 becomes 30000. A null timeout passes
		// 0 to the client.
		Integer timeout = new Integer(0);

		if(getTimeout() != null){
			timeout = new Integer(getTimeout().intValue() * MILISECONDS);
		}

		try {
			
			httpClient.setTimeout(timeout);
			connectorResponse = httpClient.go(getUrl()).doPost( new Form(serializedXml) );
			
			// A 404 status throws before hasResponse is set, so the response doPost returned
			// carries URI_NOT_FOUND and counts as unanswered.
			validateResponse(connectorResponse);
			connectorResponse.hasResponse(true);
			
		} 
		catch (TimeoutException e){
			connectorResponse.setError(ResponseError.TIMEOUT);
		} 
		catch(InvalidURIException e) {
			connectorResponse.setError(ResponseError.MALFORMED_URI);
		}
		catch(NotFoundURIException e) {
			connectorResponse.setError(ResponseError.URI_NOT_FOUND);
		}
		catch (Exception e) {
			connectorResponse.setError(ResponseError.NOT_MAPPED);
			connectorResponse.setContent(e.getMessage());
		}

		return connectorResponse;
	}

	/**
	 * A null status makes intValue throw, which process reports as NOT_MAPPED.
	 */
	protected void validateResponse(ConnectorResponse connectorResponse) throws NotFoundURIException {
		if (connectorResponse.getStatus().intValue() == NOT_FOUND) {
			throw new NotFoundURIException();
		}
	}
}
