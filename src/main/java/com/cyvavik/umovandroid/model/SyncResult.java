/*
 * Reports the outcome of a synchronisation: overall status, a message, an extraction-error flag, a
 * package count and a device-change status object.
 */
package com.cyvavik.umovandroid.model;

public class SyncResult {

	private String message = "";
	private boolean statusOk;
	private boolean extractionError;
	private int packagesCount;
	/**
	 * Created eagerly and has no setter, so getDeviceChangedStatus never returns null, and callers
	 * change its state through the returned object.
	 */
	private DeviceChangedStatus deviceChangedStatus = new DeviceChangedStatus();		
	private boolean invalidLoginFromInsideApplication;
	
	/**
	 * The no-argument form leaves statusOk false, so a result counts as failed until
	 * setStatusOk(true) is called.
	 */
	public SyncResult() {
		super();
	}
	
	public SyncResult(boolean statusOk) {
		super();
		this.statusOk = statusOk;
	}

	public DeviceChangedStatus getDeviceChangedStatus() {
		return deviceChangedStatus;
	}
	
	public String getMessage() {
		return message;
	}			
	
	public int getPackagesCount() {
		return packagesCount;
	}
	
	public boolean isExtractionError() {
		return extractionError;
	}
	
	public boolean isInvalidLoginFromInsideApplication() {
		return invalidLoginFromInsideApplication;
	}
	
	public boolean isStatusOk() {
		return statusOk;
	}
	
	public void setExtractionError(boolean extractionError) {
		this.extractionError = extractionError;
	}

	public void setInvalidLoginFromInsideApplication(boolean invalidLoginFromInsideApplication) {
		this.invalidLoginFromInsideApplication = invalidLoginFromInsideApplication;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPackagesCount(int packagesCount) {
		this.packagesCount = packagesCount;
	}

	public void setStatusOk(boolean statusOk) {
		this.statusOk = statusOk;
	}

	public void setMustShowUnknowServerErrorMessage(boolean mustShowErrorMessage) {
		
	}
	
}
