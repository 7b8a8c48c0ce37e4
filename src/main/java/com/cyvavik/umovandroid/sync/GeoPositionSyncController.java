/*
 * Uploads stored GPS history to the geo-position server and deletes the sent records once the
 * server confirms them. sync builds the form body from GeoPositionHistoricalSync and remembers the
 * ids it covered. It posts the body to a URL whose route depends on a feature toggle. On a
 * response whose status before '|' is "S", it deletes exactly those ids. The whole run holds a
 * lock on the class, so runs from separate instances do not overlap.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;
import android.util.Log;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.sync.historical.GeoPositionHistoricalSync;

public class GeoPositionSyncController {

	private Agent agent;
	private Context context;
	private FeatureToggle featureToggle;
	private String ids;

	public GeoPositionSyncController(Context context) {
		this.context = context;

		AgentService agentService = new AgentService(this.context);
		agent = agentService.getCurrentAgent();

		FeatureToggleService featureToggleService = new FeatureToggleService(this.context);
		featureToggle = featureToggleService.getFeatureToggle();
	}

	private void clearCurrentData() {
		new GeoPositionHistoricalService(context).deleteByIds(ids);
	}

	private String createConnectionUrl(String serverUrl) {
		StringBuilder connectionUrl = new StringBuilder();
		connectionUrl.append(serverUrl);

		// Adds a slash only when it is missing, so a base with or without one yields a single
		// separator.
		if (!serverUrl.endsWith("/")) {
			connectionUrl.append('/');
		}

		createRouteOfUrl(connectionUrl);

		return connectionUrl.toString();
	}

	private void createRouteOfUrl(StringBuilder connectionUrl) {
		// With the login-route toggle on, the agent's login is part of the path and no auth-token
		// header is sent. Otherwise the route holds only the platform and version segments, and
		// the token goes in a header.
		if (featureToggle.isEnableSyncGpsUsingLoginRoute()) {
			connectionUrl.append("age_codigo/");
			connectionUrl.append(agent.getLogin());
			connectionUrl.append("/android/");
			connectionUrl.append("07.44");
		} else {
			connectionUrl.append("android/");
			connectionUrl.append("07.44");
		}
	}

	private String generateData() {
		StringBuilder data = new StringBuilder();

		GeoPositionHistoricalSync geoPositionHistoricalSync = new GeoPositionHistoricalSync();
		String entityData = geoPositionHistoricalSync.generateEntityData(context);
		setIds(geoPositionHistoricalSync.getIds());

		// Empty entity data gives an empty body, which makes sync skip the connection.
		if (entityData.length() > 0) {
			data.append("data={");
			data.append(entityData);
			data.append('}');
		}

		return data.toString();
	}

	private void makeConnection(String url, String data) {
		HttpConnector connector = new HttpConnector(context);
		connector.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");

		if (!featureToggle.isEnableSyncGpsUsingLoginRoute()) {
			connector.addRequestProperty("auth-token", agent.getToken());
		}

		HttpConnectorResult result = connector.connectWithoutEncodingData(url, data);

		if (result.isSuccess()) {
			readServerResponse(result.getReceivedDataAsString());
		} else {
			// On failure nothing is deleted, so the same positions are sent again on the next run.
			setErrorMessage(LanguageService.getValue(context, "geoPosition.error.makeConnection"));
		}
	}

	private void manageServerResponse(boolean success, String details) {
		if (success) {
			clearCurrentData();
		}
	}

	private void readServerResponse(String serverResponse) {
		Log.i("FieldSync", "GeoPosition server response: " + serverResponse);

		// "S|ok" gives status "S" and details "ok" and triggers deletion. "N|..." or a body
		// without '|' leaves the records for the next run.
		if (serverResponse.indexOf('|') != -1) {
			String status = serverResponse.substring(0, serverResponse.indexOf('|'));
			String details = serverResponse.substring(serverResponse.indexOf('|') + 1);

			manageServerResponse(status.equals("S"), details);
		}
	}

	private void setErrorMessage(String errorMessage) {
		// Error messages are currently discarded.
	}

	private void setIds(String ids) {
		this.ids = ids;
	}

	public void sync() {
		synchronized (GeoPositionSyncController.class) {
			String data = generateData();
			String gpsUrl = new SystemParametersService(context).getSystemParameters().getUrlGeoPosition();

			// No request is made when either the GPS URL or the body is empty.
			if (gpsUrl.length() > 0 && data.length() > 0) {
				String connectionUrl = createConnectionUrl(gpsUrl);
				makeConnection(connectionUrl, data);
			}
		}
	}
}
