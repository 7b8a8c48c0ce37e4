/*
 * Answers location questions from system parameters read once in the constructor and never
 * refreshed: whether a fix misses the minimum accuracy, which enabled provider suits high
 * horizontal accuracy, and whether execution or tracking should use Google Play services. The
 * LocationManager may be supplied later.
 */
package com.cyvavik.umovandroid.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.e_2;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;

public class GPSUtils {

    private Context context;
    private SystemParameters systemParameters;
    private LocationManager locationManager;

    public GPSUtils(Context context) {
        // Leaves the location manager null, so setLocationManager must be called before
        // getBestProviderForHighAccuracy.
        this(context, null);
    }

    public GPSUtils(Context context, LocationManager locationManager) {
        this.context = context;
        SystemParametersService systemParametersService = new SystemParametersService(context);
        systemParameters = systemParametersService.getSystemParameters();
        this.locationManager = locationManager;

    }

    public boolean geocoordinateOutOfMinimalPrecisionOnExecution(Location location) {
        long roundedAccuracy = Math.round(location.getAccuracy());
        int gpsExecutionMinimalCoordinatePrecision = systemParameters.getGpsExecutionMinimalCoordinatePrecision();

        // A threshold of zero or less disables the check. Accuracy is rounded first, so 20.4
        // becomes 20 and passes a threshold of 20, while 20.6 becomes 21 and fails it.
        return (gpsExecutionMinimalCoordinatePrecision > 0) && (roundedAccuracy > gpsExecutionMinimalCoordinatePrecision);
    }

    public String getBestProviderForHighAccuracy() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_LOW);
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);

        // The true argument limits the choice to enabled providers. When none matches, the null or
        // empty result falls back to "gps".
        String bestProviderForHighAccuracy = locationManager.getBestProvider(criteria, true);

        return TextUtils.isEmpty(bestProviderForHighAccuracy) ? "gps" : bestProviderForHighAccuracy;
    }

    public boolean mustGetGeocoordinatesOnExecutionFromGooglePlayServices() {

        boolean gpsFromGooglePlayServices = false;

        // The availability check runs only when the parameter is on, because && stops at a false
        // left side.
        if (systemParameters.isGpsExecutionUsesGooglePlayService()
                && (e_2.a().b(context) == ConnectionResult.SUCCESS)) {
            gpsFromGooglePlayServices = true;
        }

        return gpsFromGooglePlayServices;

    }

    public boolean mustGetGeocoordinatesOnTrackingFromGooglePlayServices() {

        boolean gpsFromGooglePlayServices = false;

        if (systemParameters.isGpsTrackingUsesGooglePlayService()
                && (e_2.a().b(context) == ConnectionResult.SUCCESS)) {
            gpsFromGooglePlayServices = true;
        }

        return gpsFromGooglePlayServices;

    }

    public void setLocationManager(LocationManager locationManager) {
        this.locationManager = locationManager;
    }
}
