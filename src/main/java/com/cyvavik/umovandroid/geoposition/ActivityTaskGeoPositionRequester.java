/*
 * Captures the coordinates reached when a task activity is executed, stores them as a new
 * geo-position historical record and hands them to the traveled-distance service. The fix comes
 * from Google Play Services when GPSUtils requires it, otherwise from the native LocationManager
 * flow of the base class. A static list holds the requesters whose capture is in progress.
 * Requests add themselves when they start and remove themselves on success, failure or
 * cancellation, which lets the static methods cancel all of them or only those of one activity
 * historical.
 */
package com.cyvavik.umovandroid.geoposition;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.component.GeocoordinateCaptureCallback;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.TraveledDistanceService;
import com.cyvavik.umovandroid.service.googlePlayServices.GettingGeocoordinateFromGooglePlayServices;
import com.cyvavik.umovandroid.util.GPSUtils;
import com.cyvavik.umovandroid.util.ValidateUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityTaskGeoPositionRequester extends GeoPositionRequester{

	/**
	 * Membership means a capture is in progress; the Play Services success callback checks it to
	 * drop results that arrive after cancellation.
	 */
	private static List<ActivityTaskGeoPositionRequester> requesters = new ArrayList<ActivityTaskGeoPositionRequester>();

	private Task task;
	
	private ActivityHistorical activityHistorical;

	private ActivityTask activityTask;

	private ActivityType activityType;

	private GeoPositionHistoricalService historicalService;

	private GPSUtils gpsUtils;
	
	public ActivityTaskGeoPositionRequester(Context context, Task task, ActivityHistorical activityHistorical, ActivityTask activityTask, ActivityType activityType) {
		super(context);
		this.task = task;
		this.activityHistorical = activityHistorical;
		this.activityTask = activityTask;
		this.activityType = activityType;
		this.historicalService = new GeoPositionHistoricalService(context);
		this.gpsUtils = new GPSUtils(context);
	}

	/**
	 * The loop relies on cancel reaching onCanceled, which removes the requester, so that index 0
	 * holds the next one on each pass.
	 */
	public static synchronized void cancelAllRequester(){
		while (requesters.size() > 0) {
			ActivityTaskGeoPositionRequester requester = requesters.get(0);
			requester.cancel();
		}
	}
	
	public static synchronized void cancelRequesterByActivityHistory(ActivityHistorical activityHistorical) {
		for (int i = 0; i < requesters.size(); i++) {
			ActivityTaskGeoPositionRequester requester = requesters.get(i);
			if(requester.activityHistorical.getIdentifier().equalsIgnoreCase(activityHistorical.getIdentifier())){
				requester.cancel();
				// cancel removed this entry and shifted the rest left, so the index steps back to
				// examine the element that took its place.
				i--;
			}
		}
	}
	
	private void loadGeocoordinatesFromGooglePlayServices() {
		GeocoordinateCaptureCallback callback = new GeocoordinateCaptureCallback() {

			@Override
			public void onCaptureUsingFakeGps() {
				// A fake-GPS capture only ends the request; nothing is stored.
				setAsOnGoing(false);
			}

			@Override
			public void onCaptureSuccess(Location location) {
				// Cancellation removes this requester from the list, so a result that arrives
				// afterwards is ignored.
				if (!requesters.contains(ActivityTaskGeoPositionRequester.this)) {
					return;
				}
				// Called directly rather than through the base class's finish, so the agent's last
				// coordinates are not updated on this path. Accuracy is rounded to whole metres,
				// so 12.6 becomes 13.
				onGetGeocoordinates(location, "Google Play Services", hasGPS(), isGPSEnabled(), isNetworkEnabled(), "", Math.round(location.getAccuracy()));
			}

			@Override
			public void onCaptureProgress() {
				
			}

			@Override
			public void onCaptureOutOfPrecision() {
				onFail("",null);
			}

			@Override
			public void onCaptureError() {
				onFail("",null);
			}
		};
		GettingGeocoordinateFromGooglePlayServices gettingGeocoordinate = new GettingGeocoordinateFromGooglePlayServices(context, callback, gpsUtils);
		gettingGeocoordinate.loadGeocoordinates();
	}
	
	private void setAsOnGoing(boolean onGoing){
		if (onGoing) {
			if (!requesters.contains(this)) {
				requesters.add(this);
			}
		} else {
			requesters.remove(this);
		}
	}
	
	@Override
	public void onCanceled() {
		setAsOnGoing(false);
	}

	@Override
	protected void onFail(String observation, Throwable t) {
		setAsOnGoing(false);
	}

	@Override
	protected void onGetGeocoordinates(Location location, String provider, Integer hasGPS, Integer isGPSEnabled, Integer isNetworkEnabled,String observation, long precision) {
		try {
			if (super.geocoordinateOutOfPrecisionOnExecution(location)) {
				return;
			}
			GeoPositionHistorical geoPositionHistorical = historicalService.createNewHistorical(task, activityHistorical, 3);
			geoPositionHistorical.setLatitude(location.getLatitude());
			geoPositionHistorical.setLongitude(location.getLongitude());
			// With a mock location, the mock-location text replaces the activity-execution text
			// and the provider becomes Fake GPS. For example, an observation "x" from a real fix
			// becomes "x - " followed by the activity-execution text.
			boolean isUsingMockLocation = ValidateUtils.instance.isUsingMockLocation(location,new PhoneParametersService(getContext()));
			
			if(TextUtils.isEmpty(observation)){
				observation = isUsingMockLocation ? context.getResources().getString(R.string.mockLocation) : context.getResources().getString(R.string.activityExecution);
			}else{
				observation = isUsingMockLocation ? observation+ " - " +context.getResources().getString(R.string.mockLocation) : observation+ " - " +context.getResources().getString(R.string.activityExecution);
			}
			if(isUsingMockLocation){
				provider = "Fake GPS";
			}
			geoPositionHistorical.setObservation(observation);
			geoPositionHistorical.setProvider(provider);
			geoPositionHistorical.setOnGoing(false);
			geoPositionHistorical.setHasGPS(hasGPS);
			geoPositionHistorical.setGpsEnabled(isGPSEnabled);
			geoPositionHistorical.setNetworkEnabled(isNetworkEnabled);
			geoPositionHistorical.setGeocoordinateValid(1);
			geoPositionHistorical.setPrecision(precision);

			// The traveled-distance service receives the record before it is persisted.
			TraveledDistanceService.getInstance(getContext()).onGetGeocoordinatesFromActivityTask(activityType, activityTask, activityHistorical, geoPositionHistorical);
			
			historicalService.createAndUpdateDateAndHour(geoPositionHistorical);
			setAsOnGoing(false);
		} catch (Throwable e) {
		}
	}

	@Override
	protected void onStartRequest() {
		// The contains check in setAsOnGoing keeps a restarted request, such as the network
		// fallback, from being listed twice.
		setAsOnGoing(true);
	}
	
	@Override
	public void requestGeoPosition() {
		// The Play Services path never calls onStartRequest, so it registers itself in the active
		// list here.
		if(gpsUtils.mustGetGeocoordinatesOnExecutionFromGooglePlayServices()){
			setAsOnGoing(true);
			loadGeocoordinatesFromGooglePlayServices();
		}else{
			super.requestGeoPosition();
		}

	}
	
}
