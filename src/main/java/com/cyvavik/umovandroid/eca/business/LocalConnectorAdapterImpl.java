package com.cyvavik.umovandroid.eca.business;

import android.app.Activity;
import android.util.Log;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.adapter.LocalConnectorAdapter;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.connector.task.LocalTask;

/**
 * Local connector of the app: another Android app, called by the LocalTaskImpl bound to the
 * activity on screen; this adapter only logs the call in debug builds.
 */
public class LocalConnectorAdapterImpl extends LocalConnectorAdapter {

	private static final String TAG = "LocalConnector";

	private Activity activity;

	private boolean debug;

	public LocalConnectorAdapterImpl(Connector connector, LocalTask localTask, Activity activity, boolean debug) {
		super(connector, localTask);
		this.activity = activity;
		this.debug = debug;
	}

	/**
	 * Writes the full serialized context and the URL to logcat; nothing is logged unless debug was
	 * true at construction.
	 */
	@Override
	protected void logIn(InputContext inputContext) {
		if (debug) {
			Log.d(TAG, "Conector " + connector.getId() + " (" + getUrl() + "), contexto: " + serializedXml);
		}
	}

	/**
	 * connectorResponse is null when no answer came, and is then printed as "null".
	 */
	@Override
	protected void logOut(Result result) {
		if (debug) {
			Log.d(TAG, "Conector " + connector.getId() + ", resposta: "
					+ (connectorResponse == null ? null : connectorResponse.getContent()));
		}
	}
}
