/*
 * Runs one device location capture with a timeout and fallbacks, then hands the outcome to
 * subclass callbacks. requestGeoPosition sets the timeout and provider from system parameters,
 * builds a listener and starts updates on the main looper. The first location, a timeout, a
 * missing provider or cancel each end in finish, which stops updates once and chooses
 * onGetGeocoordinates or onFail. Before giving up, a timeout retries: high accuracy mode drops to
 * the configured provider, and the GPS-then-network provider type switches from GPS to network.
 * Each instance serves a single request, and canceled suppresses both result callbacks.
 */
package com.cyvavik.umovandroid.geoposition;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.GPSProviderType;
import com.cyvavik.umovandroid.util.GPSUtils;

import java.util.Timer;
import java.util.TimerTask;

public abstract class GeoPositionRequester {

	private LocationManager locationManager;

	/**
	 * Set by the first requestGeoPosition call; later calls on the same instance do nothing.
	 */
	private boolean requested = false;

	protected boolean canceled = false;

	/**
	 * True from request start until finish runs, which lets finish act at most once.
	 */
	private boolean requestOnGoing = false;
	
	protected final Context context;

	private LocationListener locationListener;

	private int timeOutMillis;

	private Timer timeOutTimer;

	private PhoneParametersService phoneParameters;

	private boolean highAccuracy;

	protected String provider;

	protected SystemParameters systemParameters;
	
	private AgentService agentService;
	
	private GPSUtils gpsUtils;
	
	public GeoPositionRequester(Context context){
		this.context = context;
		this.phoneParameters = new PhoneParametersService(context);

		SystemParametersService systemParametersService = new SystemParametersService(context);
		this.systemParameters = systemParametersService.getSystemParameters();

		this.agentService = new AgentService(context);
		this.gpsUtils = new GPSUtils(context);
	}

	/**
	 * A native capture accuracy of 0 uses the best high-accuracy provider from GPSUtils. Any other
	 * value asks setProvider for both providers, which may narrow the choice to one or to none.
	 */
	private void defineProviderFromSystemParameters(){
		if(this.systemParameters.getGpsExecutionNativeCaptureAccuracy() == 0)
		{
			setProvider(new GPSUtils(getContext(), locationManager).getBestProviderForHighAccuracy());
		}else{
			setProvider("BOTH_PROVIDER");
		}
	}

	/**
	 * Every exit leads here, so the requestOnGoing guard keeps a late fix, a timeout and a cancel
	 * from reporting twice.
	 */
	private void finish(Location location, String provider, Integer hasGPS, Integer isGPSEnabled, Integer isNetworkEnabled, String observation, long precision){
		if(requestOnGoing){
			requestOnGoing = false;
			if(timeOutTimer!= null){
				timeOutTimer.cancel();
			}
			try{
				locationManager.removeUpdates(locationListener);
			}catch (SecurityException s){
				//Tratar caso ele não tenha restrição no uso do gps
			}
			// A coordinate of exactly 0 counts as no fix. The Location("") built by the failure
			// paths has latitude and longitude 0, so those paths always end in onFail.
			boolean success = location.getLatitude() != 0 && location.getLongitude() != 0;

			if(!canceled){
				if(success){
					agentService.updateLastCapturedGeocoordinatesOnAgent(location);
					onGetGeocoordinates(location, provider, hasGPS, isGPSEnabled, isNetworkEnabled, observation, precision);
				} else {
					// An empty observation, as from a listener fix at 0,0, gets the generic
					// cannot-capture text.
					if(observation.length() == 0){
						observation = LanguageService.getValue(context, "geoCoordinate.cantCaptureWithoutTime");
					}
					onFail(observation, null);
				}
			}
		}
	}
	
	private void finishByTimeOut(){
		// The observation text is formatted with the timeout in milliseconds.
		finish(new Location(""), "", phoneParameters.hasGPS() ? 1 : 0, phoneParameters.isGPSEnabled() ? 1 : 0, phoneParameters.isNetworkEnabled() ? 1 : 0, LanguageService.getValue(context, "geoCoordinate.cantCapture", timeOutMillis), 0);
	}

	private boolean isGpsEnable(){
		return phoneParameters.hasGPS() && phoneParameters.isGPSEnabled();
	}
	
	private boolean isNetworkEnable(){
		return phoneParameters.isNetworkEnabled();
	}
	
	/**
	 * Location updates are requested from the main looper, so restarts coming from the timer
	 * thread are posted there.
	 */
	private void postRequestAtMainLooper(){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				startRequestWithCurrentProvider();
			}
		});
	}
	
	private void setProvider(String provider){
		// BOTH_PROVIDER is kept only when GPS and network are both available by phone parameters
		// and enabled in LocationManager. Otherwise it narrows to whichever one is, or to null;
		// for example, GPS off and network on gives NETWORK_PROVIDER.
		if(TextUtils.isEmpty(provider)){
			this.provider = null;
		}else if(provider.equalsIgnoreCase("BOTH_PROVIDER")){
			boolean isGpsEnable = isGpsEnable();
			if(isGpsEnable){
				isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			}
			boolean isNetworkEnable = isNetworkEnable();
			if(isNetworkEnable){
				isNetworkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			}
			if(isGpsEnable && isNetworkEnable){
				this.provider = "BOTH_PROVIDER";
			}else if(isGpsEnable){
				this.provider = LocationManager.GPS_PROVIDER;
			}else if(isNetworkEnable){
				this.provider = LocationManager.NETWORK_PROVIDER;
			}else{
				this.provider = null;
			}
		}else if(locationManager.isProviderEnabled(provider)){
			this.provider = provider;
		}else{
			this.provider = null;
		}
	}
	
	private void startRequestWithCurrentProvider(){
		// High accuracy mode ignores provider and requests the best provider directly;
		// onStartRequest is not called on this branch.
		if(highAccuracy){
			String bestProvider = new GPSUtils(context, locationManager).getBestProviderForHighAccuracy();
			if(TextUtils.isEmpty(bestProvider)){
				finish(new Location(""), "", phoneParameters.hasGPS() ? 1 : 0, phoneParameters.isGPSEnabled() ? 1 : 0, phoneParameters.isNetworkEnabled() ? 1 : 0, LanguageService.getValue(context, "geoCoordinate.noProviderError"), 0);
			}else {
				try{
					locationManager.requestLocationUpdates(bestProvider, 0, 0, locationListener);
				}catch (SecurityException s){
					//Tratar caso ele não tenha restrição no uso do gps
				}
				startTimeOutCounter();
			}
		} else {
			if (provider == null) {
				finish(new Location(""), "", phoneParameters.hasGPS() ? 1 : 0, phoneParameters.isGPSEnabled() ? 1 : 0, phoneParameters.isNetworkEnabled() ? 1 : 0, LanguageService.getValue(context, "geoCoordinate.noProviderError"), 0);
			} else {
				if (!canceled) {
					onStartRequest();
					boolean isBothEnable = provider.equalsIgnoreCase("BOTH_PROVIDER");
					try{
						// In both-provider mode, GPS and network feed the same listener, and
						// whichever delivers first ends the request.
						if (isBothEnable) {
							locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
							locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
						} else {
							locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
						}
					}catch (SecurityException s){
						//Tratar caso ele não tenha restrição no uso do gps
					}

					startTimeOutCounter();
				}
			}
		}
	}
	
	private void startTimeOutCounter(){
		// A timeout of 0 or less schedules nothing, so the request then waits for a fix or a
		// cancel.
		if(timeOutMillis > 0){
			TimerTask timerTask = new TimerTask() {

				@Override
				public void run() {
					timeOut();
				}
			};
			timeOutTimer = new Timer();
			timeOutTimer.schedule(timerTask, timeOutMillis);
		}
	}

	/**
	 * Runs on the timer thread. Updates are removed before any retry so that the old registration
	 * cannot deliver into the restarted request.
	 */
	private synchronized void timeOut(){
		try{
			locationManager.removeUpdates(locationListener);
		}catch (SecurityException s){
			//Tratar caso ele não tenha restrição no uso do gps
		}
		// A timed-out high accuracy request retries once with the configured provider and a fresh
		// timeout. A timed-out GPS request under the GPS-then-network type retries with network
		// when network is enabled. Every other case fails with the timeout message.
		if(highAccuracy){
			highAccuracy = false;
			defineProviderFromSystemParameters();
			postRequestAtMainLooper();
		}else{
			if(systemParameters.getGpsProviderType() == GPSProviderType.GPS_PROVIDER_TYPE_BEFORE_GPS_AFTER_NETWORK){
				if(provider != null && provider.equals(LocationManager.GPS_PROVIDER)){
					boolean isNetworkEnable = isNetworkEnable();
					if(isNetworkEnable){
						setProvider(LocationManager.NETWORK_PROVIDER);
						postRequestAtMainLooper();
					} else {
						finishByTimeOut();
					}
				}else{
					finishByTimeOut();
				}
			}else{
				finishByTimeOut();
			}
		}
	}

	/**
	 * onCanceled runs before finish so subclasses can close their state. Because canceled is then
	 * true, finish only stops updates and clears requestOnGoing, without calling
	 * onGetGeocoordinates or onFail.
	 */
	public synchronized void cancel(){
		if(!canceled){
			canceled = true;
			onCanceled();
			finish(new Location(""), "", phoneParameters.hasGPS() ? 1 : 0, phoneParameters.isGPSEnabled() ? 1 : 0, phoneParameters.isNetworkEnabled() ? 1 : 0, "", 0);
		}

	}

	public void enableHighAccuracy(){
		this.highAccuracy = true;
	}

	/**
	 * Returns true when GPSUtils judges the fix below the minimal execution precision, after
	 * posting a short toast to the main thread; subclasses then skip storing the fix.
	 */
	boolean geocoordinateOutOfPrecisionOnExecution(final Location location) {
		if (gpsUtils.geocoordinateOutOfMinimalPrecisionOnExecution(location)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GeoPositionRequester.this.context, context.getString(R.string.geocoordinateOutOfPreciosionMessage), Toast.LENGTH_SHORT).show();
				}
			});
			return true;
		}
		return false;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Flags are reported as 1 or 0 to match the Integer parameters of onGetGeocoordinates.
	 */
	protected int hasGPS(){
		return phoneParameters.hasGPS() ? 1 : 0;
	}

	protected int isGPSEnabled(){
		return phoneParameters.isGPSEnabled() ? 1 : 0;
	}

	protected int isNetworkEnabled(){
		return phoneParameters.isNetworkEnabled() ? 1 : 0;
	}

	public abstract void onCanceled();
	
	protected abstract void onFail(String observation, Throwable t);

	protected abstract void onGetGeocoordinates(Location location, String provider, Integer hasGPS, Integer isGPSEnabled, Integer isNetworkEnabled,String observation, long precision);

	protected abstract void onStartRequest();

	public boolean isRequestOnGoing(){
		return requestOnGoing;
	}

	public void requestGeoPosition() {
		// Converts seconds to milliseconds; for example, a timeout parameter of 60 gives 60000.
		int timeOut = systemParameters.getTimeOutGps() * 1000;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		requestGeoPosition(locationManager,timeOut);
	}

	public synchronized void requestGeoPosition(LocationManager locationManager, int timeOutMillis) {
		if (!this.requested) {
			this.requested = true;
			this.requestOnGoing = true;
			this.timeOutMillis = timeOutMillis;
			this.locationManager = locationManager;
			
			defineProviderFromSystemParameters();
			
			locationListener = new LocationListener(){

				public synchronized void onLocationChanged(Location location) {
					// Accuracy is rounded to whole metres, and the provider recorded is the one
					// that produced the fix.
					finish(location, location.getProvider(), hasGPS(), isGPSEnabled(), isNetworkEnabled(), "", Math.round(location.getAccuracy()));
				}

				public void onProviderDisabled(String provider) {}

				public void onProviderEnabled(String provider) {}

				public void onStatusChanged(String provider, int status, Bundle extras) {}
			};

            // Pedidos de localização precisam ser feitos na thread principal (looper)
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                startRequestWithCurrentProvider();
            }else{
                postRequestAtMainLooper();
            }
		}
	}
}
