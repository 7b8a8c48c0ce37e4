package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.cyvavik.umovandroid.model.SystemParameters;

import java.util.List;

/**
 * Answers questions about the device: location providers, network, installed version, model and
 * platform. Nothing is read when the service is built, so it can be built before the context is
 * ready; each question reads the device when asked.
 */
public class PhoneParametersService extends Service {

	public PhoneParametersService(Context context) {
		super(context);
	}

	private LocationManager getLocationManager() {
		return (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The versionName of the installed app, e.g. "7.44"; "0" when the package manager cannot tell
	 * it.
	 */
	public String getCurrentVersionInstalled(Context context) {
		try {
			// Flags 0 asks for no extra package details; a package without a versionName gives
			// null, which is reported as "0" like a missing package.
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return versionName == null ? "0" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	/**
	 * Largest icon, in pixels, asked of the image server for this screen: a 48dp icon at the
	 * screen's density, e.g. 96 on an xhdpi screen. Only the density counts; the parameters give
	 * no icon size.
	 */
	public int getImageMaxSizeIconByScreenDensity(SystemParameters systemParameters) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Worked values: density 1.0 gives 48, 1.5 gives 72, 0.75 gives 36; Math.round takes the
		// half up.
		return Math.round(48 * density);
	}

	public boolean hasGPS() {
		return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
	}

	/**
	 * True when the network is connected or connecting.
	 */
	public boolean isConnectedOnNetwork() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service and no active network both read as not connected.
		NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}

	public boolean isGingerbreadOrGreater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public boolean isGPSEnabled() {
		LocationManager locationManager = getLocationManager();
		return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Moto G models carry "Moto G" in their model name, in any letter case.
	 */
	public boolean isMotoG() {
		return Build.MODEL != null && Build.MODEL.toLowerCase().contains("moto g");
	}

	public boolean isNetworkEnabled() {
		LocationManager locationManager = getLocationManager();
		return locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * True when the automatic date and time or the automatic time zone of the device is off; the
	 * execution of items requires both on. A setting the device does not report counts as on.
	 */
	public boolean mustAllowAutomaticTimeZoneAndDateAndTimeAndroidSettings() {
		// The default 1 applies only when the setting is absent, so an unreported setting never
		// asks the user to change it.
		int automaticTime = Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AUTO_TIME, 1);
		int automaticTimeZone = Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
		return automaticTime == 0 || automaticTimeZone == 0;
	}

	/**
	 * Every notification needs its small icon from the platform version that brought the
	 * notification builder (Honeycomb) on.
	 */
	public boolean platformVersionNeedsNotificationIcon() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * With the capture restricted (geolocationRestricted true), tells whether a fake location can
	 * be in use: before Marshmallow the mock location setting is on; from Marshmallow on, some other
	 * installed app that is not part of the system may act as mock location app. Without the
	 * restriction it is always false.
	 */
	public boolean verifyIfFakeGPSCapturing(boolean geolocationRestricted) {
		if (!geolocationRestricted) {
			return false;
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			String allowMockLocation = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
			// A setting that is not reported (null) means no mock location; any value other than
			// "0" counts as on.
			return allowMockLocation != null && !"0".equals(allowMockLocation);
		}

		PackageManager packageManager = getContext().getPackageManager();
		// GET_PERMISSIONS is needed to fill requestedPermissions; without it every package would
		// be skipped below and the check would always be false.
		List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);

		for (PackageInfo packageInfo : packages) {
			// A package whose application info is null is treated as not part of the system.
			boolean isSystemApp = packageInfo.applicationInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

			// This app itself is skipped, so requesting the permission here never flags the
			// device.
			if (isSystemApp || getContext().getPackageName().equals(packageInfo.packageName) || packageInfo.requestedPermissions == null) {
				continue;
			}

			for (String permission : packageInfo.requestedPermissions) {
				// Only the request of the permission is checked, not whether that app is the one
				// chosen; the first match ends the scan.
				if ("android.permission.ACCESS_MOCK_LOCATION".equals(permission)) {
					return true;
				}
			}
		}

		return false;
	}
}
