/*
 * Passes the connector and HTTP client straight to the library's remote adapter and overrides only
 * its logIn and logOut hooks; both write to the Android debug log under one tag and stay silent
 * unless the flag given at construction is true.
 */
package com.cyvavik.umovandroid.eca.business;

import android.content.Context;
import android.util.Log;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.adapter.RemoteConnectorAdapter;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.http.HttpClient;

/**
 * Remote connector of the app: the library posts the serialized context through the app's
 * HttpClientImpl; this adapter only logs the call when logging is on.
 */
public class RemoteConnectorAdapterImpl extends RemoteConnectorAdapter {

	private static final String TAG = "RemoteConnector";

	private Context context;

	/**
	 * Fixed at construction; false makes both log hooks do nothing.
	 */
	private boolean logEnabled;

	public RemoteConnectorAdapterImpl(Connector connector, HttpClient httpClient, Context context, boolean logEnabled) {
		super(connector, httpClient);
		this.context = context;
		this.logEnabled = logEnabled;
	}

	@Override
	protected void logIn(InputContext inputContext) {
		if (logEnabled) {
			Log.d(TAG, "Conector " + connector.getId() + " (" + getUrl() + "), contexto: " + serializedXml);
		}
	}

	@Override
	protected void logOut(Result result) {
		if (logEnabled) {
			// A null connectorResponse prints as null, and the error suffix appears only for a
			// non-null result.
			Log.d(TAG, "Conector " + connector.getId() + ", resposta: "
					+ (connectorResponse == null ? null : connectorResponse.getContent())
					+ (result == null ? "" : ", erro: " + result.getExceptionMessage()));
		}
	}
}
