package com.cyvavik.umovandroid.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.logInAna;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.cyvavik.ability.R;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import start.AppRun;
import start.AppTest;
import start.AppUser;

/**
 * The agent's GPS track from the app's start: where the environment tracks, the positions the
 * device reports reach the server with the next sync, but those less precise than the parameters
 * ask for.
 */
public class GpsTrackingTest extends AppTest {

	/**
	 * The parameters are set once for the class, before any test logs in, so the first sync
	 * already brings tracking on and the precision limit of 50.
	 */
	@BeforeClass
	public static void giveData() throws Exception {
		AppUser.parameters(server, "\"environmentHasGpsTracking\": true, \"gpsExecutionMinimalCoordinatePrecision\": 50");
	}

	/**
	 * The device reports a position a minute, as the tracking asks.
	 */
	private static void reportPosition(double latitude, float accuracy, int minute) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(-51.2287);
		location.setAccuracy(accuracy);
		// The elapsed time is in nanoseconds, so minute 3 gives 3 * 60_000_000_000 =
		// 180_000_000_000. The long literal keeps the product from overflowing int.
		location.setElapsedRealtimeNanos(minute * 60_000_000_000L);
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).simulateLocation(location);
	}

	@Test
	public void twoPreciseTrackedPositionsReachTheServerWithTheNextSync() throws Exception {
		Activity tasks = logInAna();
		reportPosition(-30.0277, 8, 1);
		// An accuracy of 500 is worse than the limit of 50, so this position must not reach the
		// server.
		reportPosition(-30.1, 500, 2);
		reportPosition(-30.0281, 12, 3);

		assertTrue(shadowOf(tasks).clickMenuItem(R.id.menuSync));
		AppRun.follow(tasks);

		List<Double> latitudes = new ArrayList<Double>();
		for (JsonObject position : server.getGeoPositions()) {
			latitudes.add(position.get("latitude").getAsDouble());
			assertEquals(2, position.get("action").getAsInt());
		}
		// Only the first and third positions are expected, in the order they were reported.
		assertEquals(Arrays.asList(-30.0277, -30.0281), latitudes);
		// After the sync, no position is left waiting to be sent.
		assertEquals(0, AppUser.rows("GEOPOSITIONHISTORICAL"));
	}
}
