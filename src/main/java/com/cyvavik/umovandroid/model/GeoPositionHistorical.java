/*
 * Holds one geolocation record tied to a task and an action. It carries two coordinate pairs,
 * distances, precision, provider, device status readings, and flags for activity completion and
 * synchronization. The status readings and the retry count are boxed Integer fields that stay null
 * until set, which keeps them distinct from 0, while the double and long fields start at 0. getKey
 * is the only derived member, building a text key from date, hour, identifier and the first
 * coordinate pair; everything else is plain accessors.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.interfaces.AutoIncrementIndex;

/**
 * Entidade com o historico de geolocalizacao e as acoes do usuario
 */
public class GeoPositionHistorical extends BaseEntity implements AutoIncrementIndex {

	private static final long serialVersionUID = 1L;

	/**
	 * Date and hour are kept as text and start empty; getKey uses them verbatim.
	 */
	private String date = "";
	private String hour = "";
	
	private double latitude;
	private double longitude;
	private double locationLatitude;
	private double locationLongitude;
	private double distanceLastGeocoordinate;
	private double distanceLastExecution;
	
	private long taskId;
	private int action;
	private long activityTaskId;	
	/**
	 * Whole-number precision value, 0 until setPrecision is called.
	 */
	private long precision;
	
	private String identifier = "";

	private String provider = "";
	private boolean activityComplete;
	private boolean onGoing;
	
	private Integer geocoordinateValid; // status da geolocalização
	private Integer hasGPS;
	private Integer gpsEnabled;
	private Integer networkEnabled;
	private Integer phoneBatteryLevel;
	private String observation = "";
	/**
	 * Null until setNumberOfRetries is called; nothing in this class increments it.
	 */
	private Integer numberOfRetries; 
	
	private boolean activitySynchronized;

	public int getAction() {
		return action;
	}

	public long getActivityTaskId() {
		return activityTaskId;
	}
	
	public String getDate() {
		return date;
	}

	public double getDistanceLastExecution() {
		return distanceLastExecution;
	}

	public double getDistanceLastGeocoordinate() {
		return distanceLastGeocoordinate;
	}
	
	public Integer getGeocoordinateValid() {
		return geocoordinateValid;
	}

	public Integer getGpsEnabled() {
		return gpsEnabled;
	}

	public Integer getHasGPS() {
		return hasGPS;
	}

	public String getHour() {
		return hour;
	}

	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Joins date, hour, identifier, latitude and longitude with no separator, writing the doubles
	 * as Java decimal text. For example, date "d", hour "h", identifier "x", latitude 1.5 and
	 * longitude -2.0 give "dhx1.5-2.0". A null date, hour or identifier appears as "null".
	 */
	public String getKey() {
		return getDate() + getHour() + getIdentifier() + getLatitude() + getLongitude();
	}
	public double getLatitude() {
		return latitude;
	}

	public double getLocationLatitude() {
		return locationLatitude;
	}

	public double getLocationLongitude() {
		return locationLongitude;
	}

	public double getLongitude() {
		return longitude;
	}
	
	public Integer getNetworkEnabled() {
		return networkEnabled;
	}

	public Integer getNumberOfRetries() {
		return numberOfRetries;
	}

	public String getObservation() {
		return observation;
	}

	public Integer getPhoneBatteryLevel() {
		return phoneBatteryLevel;
	}

	public long getPrecision() {
		return precision;
	}

	public String getProvider() {
		return provider;
	}

	public long getTaskId() {
		return taskId;
	}

	public boolean isActivityComplete() {
		return activityComplete;
	}

	public boolean isActivitySynchronized() {
		return activitySynchronized;
	}
	
	public boolean isOnGoing() {
		return onGoing;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * Parameter name aside, this stores the activityComplete flag read by isActivityComplete.
	 */
	public void setActivityComplete(boolean isActivityComplete) {
		this.activityComplete = isActivityComplete;
	}

	public void setActivitySynchronized(boolean activitySynchronized) {
		this.activitySynchronized = activitySynchronized;
	}

	public void setActivityTaskId(long activityTaskId) {
		this.activityTaskId = activityTaskId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDistanceLastExecution(double distanceLastExecution) {
		this.distanceLastExecution = distanceLastExecution;
	}

	public void setDistanceLastGeocoordinate(double distanceLastGeocoordinate) {
		this.distanceLastGeocoordinate = distanceLastGeocoordinate;
	}

	public void setGeocoordinateValid(Integer geocoordinateValid) {
		this.geocoordinateValid = geocoordinateValid;
	}

	public void setGpsEnabled(Integer gpsEnabled) {
		this.gpsEnabled = gpsEnabled;
	}

	public void setHasGPS(Integer hasGPS) {
		this.hasGPS = hasGPS;
	}	
	
	public void setHour(String hour) {
		this.hour = hour;
	}

	public void setIdentifier(String identifiter) {
		this.identifier = identifiter;
	}	
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLocationLatitude(double locationLatitude) {
		this.locationLatitude = locationLatitude;
	}

	public void setLocationLongitude(double locationLongitude) {
		this.locationLongitude = locationLongitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public void setNetworkEnabled(Integer networkEnabled) {
		this.networkEnabled = networkEnabled;
	}

	public void setNumberOfRetries(Integer numberOfRetries) {
		this.numberOfRetries = numberOfRetries;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}

	public void setOnGoing(boolean onGoing) {
		this.onGoing = onGoing;
	}

	public void setPhoneBatteryLevel(Integer phoneBatteryLevel) {
		this.phoneBatteryLevel = phoneBatteryLevel;
	}

	public void setPrecision(long precision) {
		this.precision = precision;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

}
