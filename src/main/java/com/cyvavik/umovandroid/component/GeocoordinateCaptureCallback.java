package com.cyvavik.umovandroid.component;

import android.location.Location;

/**
 * Told how a geocoordinate capture goes. The calls may come from a thread other than the UI
 * thread.
 */
public interface GeocoordinateCaptureCallback {

	/**
	 * No location could be had (no provider, time out).
	 */
	void onCaptureError();

	/**
	 * A location came, but less precise than the system parameters demand.
	 */
	void onCaptureOutOfPrecision();

	/**
	 * The capture started.
	 */
	void onCaptureProgress();

	/**
	 * The location was taken; GettingGeocoordinate calls this only after its fake GPS and
	 * precision checks pass.
	 */
	void onCaptureSuccess(Location location);

	/**
	 * The location came from a mock (fake GPS) provider.
	 */
	void onCaptureUsingFakeGps();
}
