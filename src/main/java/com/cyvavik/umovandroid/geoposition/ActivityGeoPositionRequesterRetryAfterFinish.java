/*
 * Captures one geocoordinate for an activity that has already been finished and keeps a
 * geo-position historical record whose state follows the capture. requestGeoPosition first stores
 * the record as ongoing, with a cannot-capture observation and the retry count, and then starts
 * the base request. The base class's callbacks later fill in, delete or close that record. When
 * the request starts, a one-shot timer cancels it if it is still running after the configured
 * retry window.
 */
package com.cyvavik.umovandroid.geoposition;

import android.content.Context;
import android.location.Location;

import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityGeoPositionRequesterRetryAfterFinish extends GeoPositionRequester{

	private Task task;

	private ActivityHistorical activityHistorical;

	/**
	 * Created in requestGeoPosition; every callback below dereferences it, so they assume that
	 * method ran first.
	 */
	private GeoPositionHistorical historical;

	private GeoPositionHistoricalService historicalService;

	private Context context3;

	private TimerTask timerTask;

	private SystemParameters systemParameters2;

	public ActivityGeoPositionRequesterRetryAfterFinish(Task task, ActivityHistorical activityHistorical, Context context) {
		super(context);
		this.context3 = context;
		this.task = task;
		this.activityHistorical = activityHistorical;
		this.historicalService = new GeoPositionHistoricalService(context);
		this.systemParameters2 = new SystemParametersService(context).getSystemParameters();
	}
	
	/**
	 * Any earlier task is cancelled first. A second onStartRequest, as when the base class falls
	 * back from GPS to network, therefore restarts the window instead of leaving two pending
	 * tasks.
	 */
	private void createTimerTask() {
		if(this.timerTask != null){
			this.timerTask.cancel();
		}
		this.timerTask = new TimerTask() {
			@Override
			public void run() {
				if(isRequestOnGoing()){
					ActivityGeoPositionRequesterRetryAfterFinish.this.cancel();
					// Unqualified, this is TimerTask.cancel, which stops the task itself. The line
					// above cancels the requester, which reaches onCanceled and marks the record
					// as no longer ongoing.
					cancel();
				}
			}
		};
	}
	
	private void initTimer(){
		Timer timer = new Timer();
		createTimerTask();
		// Converts seconds to milliseconds; for example, a parameter of 30 fires after 30000 ms.
		timer.schedule(timerTask, systemParameters2.getGpsRetryAfterFinishActivityTimeInSeconds()*1000);
	}

	public void onCanceled(){
		historical.setOnGoing(false);
		historicalService.update(historical);
		if(this.timerTask != null){
			this.timerTask.cancel();
		}
	}
	
	protected void onFail(String observation, Throwable t){
		historical.setOnGoing(false);
		historicalService.update(historical);
		if(this.timerTask != null){
			this.timerTask.cancel();
		}
	}
	
	protected void onGetGeocoordinates(Location location, String provider, Integer hasGPS, Integer isGPSEnabled, Integer isNetworkEnabled,String observation, long precision) {
		
		try{
			// A fix that is too imprecise discards the record created in requestGeoPosition
			// instead of storing a poor point.
			if(super.geocoordinateOutOfPrecisionOnExecution(location)){
				historicalService.delete(historical);
			}else{
				historical.setLatitude(location.getLatitude());
				historical.setLongitude(location.getLongitude());
				historical.setObservation(observation);
				historical.setOnGoing(false);
				historical.setProvider(provider);
				historical.setHasGPS(hasGPS);
				historical.setGpsEnabled(isGPSEnabled);
				historical.setNetworkEnabled(isNetworkEnabled);
				historical.setPrecision(precision);
				historicalService.update(historical);
			}
		}
		finally{
			// Runs on both branches, so the retry window cannot cancel a request that has already
			// delivered.
			if(this.timerTask != null){
				this.timerTask.cancel();
			}
		}
		
	}

	protected void onStartRequest(){
		initTimer();
	}
	
	@Override
	public void requestGeoPosition() {
		String noGeoCoordinateTitle = LanguageService.getValue(context3, "geoCoordinate.cantCaptureWithoutTime");
		String retriesCount = LanguageService.getValue(context3, "geoCoordinate.retriesCount", activityHistorical.getGpsRetryCount());

		// The record is persisted before capture starts, so a failed or cancelled capture still
		// leaves an entry carrying the explanatory observation and retry count.
		historical = historicalService.createNewHistorical(task, activityHistorical, 3);
		historical.setOnGoing(true);
		historical.setActivityComplete(true);
		historical.setObservation(noGeoCoordinateTitle +" "+retriesCount);
		historicalService.createAndUpdateDateAndHour(historical);
		super.requestGeoPosition();
	}
}
