package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;

/**
 * Measures the distance the agent travels between the executions of activities whose type
 * calculates the traveled distance: each such coordinate gets, in kilometres, its straight
 * distance from the previous one. The previous coordinate and whether the measure is active live
 * in an app-private preferences file, so they outlast a restart.
 */
public class TraveledDistanceService extends Service {

	private static final String SETTING_FILE_NAME = "com.cyvavik.umovandroid.service.TraveledDistanceService";

	private static final String ACTIVE = "active";

	private static final String LAST_LATITUDE = "lastLatitude";

	private static final String LAST_LONGITUDE = "lastLongitude";

	/**
	 * Built from the application context when there is one, so the single instance does not hold
	 * the activity that first asked for it.
	 */
	private static TraveledDistanceService instance;

	public TraveledDistanceService(Context context) {
		super(context);
	}

	public static synchronized TraveledDistanceService getInstance(Context context) {
		if (instance == null) {
			instance = new TraveledDistanceService(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	private SharedPreferences getSharedPreferences() {
		return getContext().getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Ends the measure and forgets the previous coordinate.
	 */
	public void clearTraveledDistance() {
		// Removes every key, the active flag included, so the next coordinate starts a new measure
		// without a distance; commit writes before returning.
		getSharedPreferences().edit().clear().commit();
	}

	/**
	 * True once a coordinate of the measure was taken, until it is cleared.
	 */
	public boolean getActive() {
		return getSharedPreferences().getBoolean(ACTIVE, false);
	}

	/**
	 * For an activity whose type calculates the traveled distance and that cannot be suspended:
	 * the coordinate gets its distance from the previous one (none for the first) and becomes the
	 * previous one. Other activities leave the coordinate and the measure as they are.
	 */
	public synchronized void onGetGeocoordinatesFromActivityTask(ActivityType activityType, ActivityTask activityTask,
			ActivityHistorical activityHistorical, GeoPositionHistorical geoPositionHistorical) {
		// Activities that can be suspended never move the previous coordinate nor get a distance.
		if (activityType == null || !activityType.isCalculateTraveledDistance() || activityTask.canSuspendExecution()) {
			return;
		}

		SharedPreferences preferences = getSharedPreferences();

		// The first coordinate after a clear has no previous one and so gets no distance.
		if (preferences.getBoolean(ACTIVE, false)) {
			float[] distanceInMeters = new float[1];
			// Preferences cannot hold a double, so coordinates are kept as their raw long bits and
			// restored exactly; the 0 defaults are never read, since the flag is stored together
			// with both coordinates.
			Location.distanceBetween(Double.longBitsToDouble(preferences.getLong(LAST_LATITUDE, 0)),
					Double.longBitsToDouble(preferences.getLong(LAST_LONGITUDE, 0)),
					geoPositionHistorical.getLatitude(), geoPositionHistorical.getLongitude(), distanceInMeters);
			// Metres to kilometres, e.g. 1534 m gives 1.534.
			geoPositionHistorical.setDistanceLastGeocoordinate(distanceInMeters[0] / 1000d);
		}

		// One edit stores the flag and both coordinates together; commit writes them before
		// returning, so a restart right after still finds them.
		preferences.edit()
				.putBoolean(ACTIVE, true)
				.putLong(LAST_LATITUDE, Double.doubleToRawLongBits(geoPositionHistorical.getLatitude()))
				.putLong(LAST_LONGITUDE, Double.doubleToRawLongBits(geoPositionHistorical.getLongitude()))
				.commit();
	}
}
