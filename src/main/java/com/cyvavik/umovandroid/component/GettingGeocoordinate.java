package com.cyvavik.umovandroid.component;

import android.content.Context;
import android.location.Location;

import com.cyvavik.umovandroid.geoposition.GeoPositionRequester;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.googlePlayServices.GettingGeocoordinateFromGooglePlayServices;
import com.cyvavik.umovandroid.util.GPSUtils;
import com.cyvavik.umovandroid.util.ValidateUtils;

/**
 * Captures the device's location once for a screen or component, through Google Play Services or
 * Android's own location providers as the system parameters say, and tells the callback how it
 * went. A capture stopped by stopRequestGeoPositionAndCancelTimer tells nothing more.
 */
public class GettingGeocoordinate {

	private final Context context;
	private final GeocoordinateCaptureCallback callback;
	private final GPSUtils gpsUtils;
	private final PhoneParametersService phoneParametersService;

	private GeoPositionRequester geoPositionRequester;
	private boolean verifyFakeGps;
	/**
	 * Each capture gets a number; answers of an older or stopped capture are dropped.
	 */
	private int currentCapture;

	public GettingGeocoordinate(Context context, GeocoordinateCaptureCallback callback) {
		this.context = context;
		this.callback = callback;
		this.gpsUtils = new GPSUtils(context);
		this.phoneParametersService = new PhoneParametersService(context);
	}

	/**
	 * Starts a capture with the provider the system parameters choose.
	 *
	 * @param verifyFakeGps when true, a location from a mock provider is refused as fake GPS
	 */
	public void getGeocoordinate(boolean verifyFakeGps) {
		// Read when the answer comes, so a later call changes the check for a capture still
		// running.
		this.verifyFakeGps = verifyFakeGps;
		callback.onCaptureProgress();

		if (gpsUtils.mustGetGeocoordinatesOnExecutionFromGooglePlayServices()) {
			loadGeocoordinatesFromGooglePlayServices();
		} else {
			loadGeocoordinatesFromAndroidNativeApi();
		}
	}

	/**
	 * A capture through Android's location providers, with the time out of the system parameters.
	 */
	public void loadGeocoordinatesFromAndroidNativeApi() {
		// Stopping first gives this capture a fresh number, so a capture still running cannot
		// report into it.
		stopRequestGeoPositionAndCancelTimer();
		// Kept by the anonymous callbacks to tell whether they still belong to the live capture.
		final int capture = currentCapture;

		geoPositionRequester = new GeoPositionRequester(context) {

			// Only stopRequestGeoPositionAndCancelTimer cancels, and it has already dropped this
			// capture, so nothing is told.
			@Override
			public void onCanceled() {
			}

			@Override
			protected void onFail(String observation, Throwable t) {
				if (capture == currentCapture) {
					callback.onCaptureError();
				}
			}

			@Override
			protected void onGetGeocoordinates(Location location, String provider, Integer hasGPS, Integer isGPSEnabled,
					Integer isNetworkEnabled, String observation, long precision) {
				if (capture == currentCapture) {
					onLocation(location);
				}
			}

			@Override
			protected void onStartRequest() {
			}
		};
		geoPositionRequester.requestGeoPosition();
	}

	/**
	 * A capture through Google Play Services' location client.
	 */
	public void loadGeocoordinatesFromGooglePlayServices() {
		stopRequestGeoPositionAndCancelTimer();
		final int capture = currentCapture;

		GeocoordinateCaptureCallback captureCallback = new GeocoordinateCaptureCallback() {

			@Override
			public void onCaptureError() {
				if (capture == currentCapture) {
					callback.onCaptureError();
				}
			}

			@Override
			public void onCaptureOutOfPrecision() {
				if (capture == currentCapture) {
					callback.onCaptureOutOfPrecision();
				}
			}

			// Progress was told once by getGeocoordinate; a second call is not passed on.
			@Override
			public void onCaptureProgress() {
			}

			@Override
			public void onCaptureSuccess(Location location) {
				if (capture == currentCapture) {
					onLocation(location);
				}
			}

			@Override
			public void onCaptureUsingFakeGps() {
				if (capture == currentCapture) {
					callback.onCaptureUsingFakeGps();
				}
			}
		};
		// This capturer is not kept, so stopping cannot cancel it; only its answers are dropped.
		new GettingGeocoordinateFromGooglePlayServices(context, captureCallback, gpsUtils).loadGeocoordinates();
	}

	/**
	 * A mock location (when checked) is fake GPS; a fix less precise than required is out of
	 * precision.
	 */
	private void onLocation(Location location) {
		// The mock check comes first, so a fake fix is reported as fake GPS even when precise
		// enough.
		if (verifyFakeGps && ValidateUtils.instance.isUsingMockLocation(location, phoneParametersService)) {
			callback.onCaptureUsingFakeGps();
		} else if (gpsUtils.geocoordinateOutOfMinimalPrecisionOnExecution(location)) {
			callback.onCaptureOutOfPrecision();
		} else {
			callback.onCaptureSuccess(location);
		}
	}

	/**
	 * Stops the running capture and its time out; it tells the callback nothing more.
	 */
	public void stopRequestGeoPositionAndCancelTimer() {
		// Bumping the number first makes every answer of the stopped capture fail its capture ==
		// currentCapture check, including answers that come later from another thread.
		currentCapture++;
		if (geoPositionRequester != null) {
			geoPositionRequester.cancel();
			geoPositionRequester = null;
		}
	}
}
