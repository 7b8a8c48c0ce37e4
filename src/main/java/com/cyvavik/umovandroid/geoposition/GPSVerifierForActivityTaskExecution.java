package com.cyvavik.umovandroid.geoposition;

import android.app.Activity;

import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.LanguageService;

/**
 * Decides whether an activity can start with the location providers the phone has on. Only an
 * activity that captures its position with GPS mandatory is held back: it needs the GPS on, or the
 * network provider on with a connection to locate by network.
 */
public class GPSVerifierForActivityTaskExecution {

	private Activity activity;
	private SystemParameters systemParameters;
	private ActivityTask activityTask;
	private boolean gpsEnabled;
	private boolean networkEnabled;
	private boolean connectedOnNetwork;
	private String message;

	public GPSVerifierForActivityTaskExecution(Activity activity, SystemParameters systemParameters, ActivityTask activityTask,
			boolean gpsEnabled, boolean networkEnabled, boolean connectedOnNetwork) {
		this.activity = activity;
		this.systemParameters = systemParameters;
		this.activityTask = activityTask;
		this.gpsEnabled = gpsEnabled;
		this.networkEnabled = networkEnabled;
		this.connectedOnNetwork = connectedOnNetwork;
	}

	/**
	 * When false, getMessage() tells the user why.
	 */
	public boolean activityCanBePerformed() {
		// Cleared on each call, so a message from an earlier refusal never outlives a later pass.
		message = null;

		// No activity, no position captured, or GPS not mandatory: nothing to check.
		if (activityTask == null || !activityTask.isCaptureGps() || !activityTask.isGpsMandatory()) {
			return true;
		}

		// Network location counts only with both the provider on and a connection.
		if (gpsEnabled || (networkEnabled && connectedOnNetwork)) {
			return true;
		}

		message = LanguageService.getValue(activity, "gps.message.isDisabled");
		return false;
	}

	/**
	 * Null unless the last call of activityCanBePerformed refused.
	 */
	public String getMessage() {
		return message;
	}
}
