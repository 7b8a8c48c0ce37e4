/*
 * Action manager that passes an empty string as the fourth super argument. It serves each local
 * connector as a LocalConnectorAdapterImpl backed by a new LocalTaskImpl for the held activity,
 * with debug output set by Version.DEBUG.
 */
package com.cyvavik.umovandroid.eca.business;

import android.app.Activity;

import br.com.alrorel.umov.eca.connector.Action;
import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.adapter.ConnectorAdapter;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;

import com.cyvavik.umovandroid.Version;

import java.util.List;

public class ActionManagerImpl extends RemoteConnectorsActionManagerImpl {

	private static final boolean debug = Version.DEBUG;

	private Activity activity;

	public ActionManagerImpl(InputContext context, List<Action> actions,
							 Activity activity) {
		super(context, actions, activity, "");
		this.activity = activity;
	}

	@Override
	public ConnectorAdapter getLocalConnector(Connector connector) {
		LocalTaskImpl ts = new LocalTaskImpl(activity);
		ConnectorAdapter connAdapter = new LocalConnectorAdapterImpl(connector, ts,
				activity, debug);
		return connAdapter;
	}
}
