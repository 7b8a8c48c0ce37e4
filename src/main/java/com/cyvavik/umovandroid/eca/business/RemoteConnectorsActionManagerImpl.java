/*
 * An ActionManager that supports remote connectors only. Each getRemoteConnector call builds a new
 * RemoteConnectorAdapterImpl with its own UTF-8 HttpClientImpl, the Android context and the
 * build's log flag. Asking for a local connector throws UnsupportedOperationException, and asking
 * for an internal one returns null.
 */
package com.cyvavik.umovandroid.eca.business;

import android.content.Context;

import br.com.alrorel.umov.eca.action.ActionManager;
import br.com.alrorel.umov.eca.connector.Action;
import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.adapter.ConnectorAdapter;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;

import com.cyvavik.umovandroid.Version;

import java.util.List;

public class RemoteConnectorsActionManagerImpl extends ActionManager {
	private String serverUrl;
	private Context context;
	/**
	 * Read once from Version when the class loads and passed to every adapter this class creates.
	 */
	private static final boolean logEnabled = Version.LOG_ENABLED;

	public RemoteConnectorsActionManagerImpl(InputContext inputContext, List<Action> actions, Context androidContext, String serverURL) {
		super(inputContext, actions);
		context = androidContext;
		serverUrl = serverURL;
	}

	@Override
	public ConnectorAdapter getLocalConnector(Connector connector) {
		throw new UnsupportedOperationException("Local connectors not supported by this class, please use ActionManagerImpl.");
	}

	@Override
	public ConnectorAdapter getRemoteConnector(Connector connector) {
		return new RemoteConnectorAdapterImpl(connector, new HttpClientImpl(context, "UTF-8"), context, logEnabled);
	}

	@Override
	public ConnectorAdapter getInternalConnector(Connector connector) {
		return null;
	}

}
