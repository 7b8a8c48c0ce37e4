/*
 * HttpClient for ECA connectors that posts form bodies as plain text through HttpConnector. Set it
 * up with go for the URL, setTimeout and setConnector before doPost. Each attempt may add an
 * Authorization header, using a code fetched from AuthService with the current agent's token, and
 * remote-endpoint, remote-user and remote-password headers from the connector's JSON
 * authentication data. Failed posts are retried up to the connector's retry number; the last
 * failure becomes a TimeoutException or a NotFoundURIException.
 */
package com.cyvavik.umovandroid.eca.business;

import android.content.Context;
import android.os.StrictMode;
import android.text.TextUtils;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.exception.InvalidURIException;
import br.com.alrorel.umov.eca.exception.NotFoundURIException;
import br.com.alrorel.umov.eca.exception.TimeoutException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;
import br.com.alrorel.umov.eca.http.Form;
import br.com.alrorel.umov.eca.http.HttpClient;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.eca.AuthorizationData;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.sync.HttpConnectorResult;

import com.google.gson.Gson;

import me.zenromex.auth.client.model.LoginResponse;

public class HttpClientImpl implements HttpClient {

	private Context context;
	private String url;
	private Integer timeout;
	private String encoding;
	private Connector connector;

	public HttpClientImpl(Context context, String encoding) {
		this.context = context;
		this.encoding = encoding;
	}

	/**
	 * Returns an empty string when there is no connector, the flag is off, the login fails or no
	 * code comes back; an empty code means no header is sent.
	 */
	private String getAuthorizationCode() {
		String authorizationCode = "";
		if (connector != null && connector.isUseAuthorizationCode()) {
			Agent currentAgent = (new AgentService(context)).getCurrentAgent();
			LoginResponse loginResponse = new AuthService(context).getAuthorizationCodeForProxyConnector(currentAgent.getToken());
			if (loginResponse != null && loginResponse.isSuccess()) {
				if (loginResponse.getAuthorizationCode() != null) {
					authorizationCode = loginResponse.getAuthorizationCode();
				}
			}
		}
		return authorizationCode;
	}

	/**
	 * Unparseable JSON is swallowed and gives null, so the remote-* headers are left out.
	 */
	private AuthorizationData getAuthorizationData() {
		AuthorizationData authorizationData = null;
		if (connector != null && !TextUtils.isEmpty(connector.getAuthenticationData())) {
			try {
				Gson gson = new Gson();
				authorizationData = gson.fromJson(connector.getAuthenticationData(), AuthorizationData.class);
			} catch (Exception e) {
			}
		}
		return authorizationData;
	}		
	
	@Override
	public HttpClient accepting(String mediaType) {
		return this;
	}

	@Override
	public ConnectorResponse doPost(Form params) throws NotFoundURIException, TimeoutException {
		ConnectorResponse ecaConnectorResponse = new ConnectorResponse();
		
		// Lets network I/O run on the calling thread, including the main thread, without
		// StrictMode objecting.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
		
		HttpConnectorResult sendResponse;
		// setConnector must have been called first. The retry number counts retries, not attempts:
		// 2 gives up to 3 posts, since the condition tests 2, then 1, then 0.
		int retryNumber = this.getConnector().getRetryNumber();
		do {
			// A new HttpConnector is built, and the authorization code fetched again, on every
			// attempt.
			HttpConnector connector = new HttpConnector(context, timeout);
			connector.addRequestProperty("Content-Type", "text/plain");

			//If connector is configured to use an authorization code, put the code
			String authorizationCode = this.getAuthorizationCode();
			if(!TextUtils.isEmpty(authorizationCode)){
				connector.addRequestProperty("Authorization", authorizationCode);
			}

			//If connector is configured to use custom authorization data, put the data
			AuthorizationData authorizationData = this.getAuthorizationData();
			if (authorizationData != null) {
				connector.addRequestProperty("remote-endpoint", authorizationData.getUrl());
				connector.addRequestProperty("remote-user", authorizationData.getUser());
				connector.addRequestProperty("remote-password", authorizationData.getPassword());
			}

			if(!TextUtils.isEmpty(encoding)){
				connector.setEncoding(encoding);
			}

			sendResponse = connector.connect(url, params.getValue(), timeout, 0, false);

		} while(!sendResponse.isSuccess() && retryNumber-- > 0);

		// Reached only after every attempt has failed; a timeout is reported apart from any other
		// failure.
		if (!sendResponse.isSuccess()) {
			if (sendResponse.isFailedByTimeout()) {
				throw new TimeoutException();
			}else {
				throw new NotFoundURIException();
			}
		}
		
		else {
			// On success, the HTTP status and the body decoded as a string are copied into the ECA
			// response.
			ecaConnectorResponse.setStatus(sendResponse.getResponseCode());
			ecaConnectorResponse.setContent(sendResponse.getReceivedDataAsString());
		}
				
	   return ecaConnectorResponse;   
	}

	@Override
	public HttpClient go(String url) throws InvalidURIException {
		// A null or empty URL is rejected before it is stored.
		if (TextUtils.isEmpty(url)) {
			throw new InvalidURIException();
		}
		
		this.url = url;
		return this;
	}

	@Override
	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	@Override
	public Connector getConnector() {
		return connector;
	}

	@Override
	public void setConnector(Connector connector) {
		this.connector = connector;
	}

}
