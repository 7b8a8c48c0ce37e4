package com.cyvavik.umovandroid.service.googlePlayServices;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cyvavik.umovandroid.component.GeocoordinateCaptureCallback;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.GPSUtils;
import com.cyvavik.umovandroid.util.ValidateUtils;

/**
 * Captures one coordinate for an execution, for the environments that capture through the
 * location services: the device's most accurate enabled provider is asked for one fix, within
 * the GPS time out of the system parameters. The callback hears the progress, then exactly one
 * outcome: a fake location, a fix out of the minimal precision, the fix, or an error (time out,
 * no permission, no provider).
 */
public class GettingGeocoordinateFromGooglePlayServices implements LocationListener {

	private static final int DEFAULT_TIME_OUT_SECONDS = 30;

	private Context context;

	private GeocoordinateCaptureCallback callback;

	private GPSUtils gpsUtils;

	private LocationManager locationManager;

	/**
	 * Bound to the main looper, so the time out runs on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Only read and written inside the synchronized finish().
	 */
	private boolean finished;

	private Runnable timeOut = new Runnable() {
		@Override
		public void run() {
			// This reports an error only if no fix or error was reported before it.
			if (finish()) {
				callback.onCaptureError();
			}
		}
	};

	public GettingGeocoordinateFromGooglePlayServices(Context context, GeocoordinateCaptureCallback callback, GPSUtils gpsUtils) {
		this.context = context;
		this.callback = callback;
		this.gpsUtils = gpsUtils;
	}

	/**
	 * Stops listening; true only for the first call, so a single outcome reaches the callback.
	 */
	private synchronized boolean finish() {
		if (finished) {
			return false;
		}
		finished = true;
		handler.removeCallbacks(timeOut);
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		return true;
	}

	public void loadGeocoordinates() {
		// Progress is reported first, even when no location manager is available.
		callback.onCaptureProgress();

		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			if (finish()) {
				callback.onCaptureError();
			}
			return;
		}

		int timeOutSeconds = new SystemParametersService(context).getSystemParameters().getTimeOutGps();
		// A zero or negative setting falls back to 30 s; 45 gives 45 000 ms. The timer is set
		// before the request, and finish() removes it on every other outcome.
		handler.postDelayed(timeOut, (timeOutSeconds > 0 ? timeOutSeconds : DEFAULT_TIME_OUT_SECONDS) * 1000L);

		try {
			gpsUtils.setLocationManager(locationManager);
			// A minimum time of 0 and distance of 0 asks for the first fix as soon as possible,
			// delivered on the main looper.
			locationManager.requestLocationUpdates(gpsUtils.getBestProviderForHighAccuracy(), 0, 0, this, Looper.getMainLooper());
		} catch (Exception e) {
			if (finish()) {
				callback.onCaptureError();
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Fixes arriving after any outcome, the time out included, are ignored.
		if (!finish()) {
			return;
		}

		// A fake location is checked before precision, so it is reported as fake even when
		// imprecise.
		if (ValidateUtils.instance.isUsingMockLocation(location, new PhoneParametersService(context))) {
			callback.onCaptureUsingFakeGps();
		} else if (gpsUtils.geocoordinateOutOfMinimalPrecisionOnExecution(location)) {
			callback.onCaptureOutOfPrecision();
		} else {
			callback.onCaptureSuccess(location);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
