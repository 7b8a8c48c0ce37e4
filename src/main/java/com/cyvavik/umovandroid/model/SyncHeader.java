/*
 * Gathers the credentials, clock text, counters and flags of one synchronisation request, and
 * turns part of them into a query string through toUrlParametersString. The setters may run in any
 * order. The string holds only the values present when it is built, so every setter that matters
 * must be called first. Device id, push alias, battery level and the two send/validate flags are
 * kept for getters and are not written into that string.
 */
package com.cyvavik.umovandroid.model;

public class SyncHeader {

	/**
	 * These four start as empty text, so an unset login, password, date or device id is written as
	 * an empty value instead of the word null.
	 */
	private String login = "";
	private String password = "";
	private String dateAndTime = "";		
	private String deviceId = "";
	private int stat;
	private long syncCounter;
	private long verbas;
	private int packageSize;
	private boolean dataCompressionEnable;			
	private boolean mustValidateDeviceId;
	private boolean syncMustSendData;
	/**
	 * The three strings below start null; the query builder gives a default for compilationName
	 * only, not for ssoToken.
	 */
	private String pushDeviceAlias;
	private String compilationName;
	private String ssoToken;
	/**
	 * Boxed so that null can mean no partner; the query string then sends 0.
	 */
	private Long partnerId;
	private int batteryLevel;
	
	public int getBatteryLevel() {
		return batteryLevel;
	}
	
	public String getCompilationName() {
		return compilationName;
	}
	
	public String getDeviceId() {
		return deviceId;
	}

	public boolean getMustValidateDeviceId() {
		return mustValidateDeviceId;
	}

	public Long getPartnerId() {
		return partnerId;
	}

	public String getPushDeviceAlias() {
		return pushDeviceAlias;
	}

	public String getSsoToken() {
		return ssoToken;
	}

	public int getStat() {
		return stat;
	}

	public boolean isSyncMustSendData() {
		return syncMustSendData;
	}

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public void setCompilationName(String compilationName) {
		this.compilationName = compilationName;
	}	
	
	public void setDataCompressionEnable(boolean dataCompressionEnable) {
		this.dataCompressionEnable = dataCompressionEnable;
	}

	public void setDateAndTime(String dateAndTime) {
		this.dateAndTime = dateAndTime;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setMustValidateDeviceId(boolean mustValidateDeviceId) {
		this.mustValidateDeviceId = mustValidateDeviceId;
	}

	public void setPackageSize(int packageSize) {
		this.packageSize = packageSize;
	}

	public void setPartnerId(Long partnerId) {
		this.partnerId = partnerId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPushDeviceAlias(String pushDeviceAlias) {
		this.pushDeviceAlias = pushDeviceAlias;
	}

	public void setSsoToken(String ssoToken) {
		this.ssoToken = ssoToken;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}

	public void setSyncMustSendData(boolean syncMustSendData) {
		this.syncMustSendData = syncMustSendData;
	}

	public void setVerbas(long verbas) {
		this.verbas = verbas;
	}

	/**
	 * Builds the parameters in a fixed order and appends each value as it is, with no URL
	 * encoding. For example, login u, password p, compression on, a null partnerId and a null
	 * compilationName give a string starting agelogin=u&agesen=p&pdvcod=-1 and containing
	 * compacta=S, partner=0 and the built-in compilation name.
	 */
	public String toUrlParametersString() {
		
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("agelogin=");
		stringBuffer.append(login);
		stringBuffer.append("&agesen=");
		stringBuffer.append(password);
		// pdvcod, ver, verdic, app and platform are constants, sent unchanged on every call.
		stringBuffer.append("&pdvcod=-1");
		stringBuffer.append("&ver=");		
		stringBuffer.append("07.44");
		stringBuffer.append("&verdic=");
		stringBuffer.append(80);
		stringBuffer.append("&dth=");	
		stringBuffer.append(dateAndTime);			
		stringBuffer.append("&stat=");
		stringBuffer.append(stat);
		stringBuffer.append("&verbas=");
		stringBuffer.append(verbas);
		stringBuffer.append("&size=");
		stringBuffer.append(packageSize);
		stringBuffer.append("&sinccounter=");
		stringBuffer.append(syncCounter);
		stringBuffer.append("&app=mob");
		stringBuffer.append("&platform=android");		
		stringBuffer.append("&compacta=");
		stringBuffer.append(dataCompressionEnable ? "S" : "N");
		stringBuffer.append("&partner=");
		stringBuffer.append(getPartnerId() != null ? String.valueOf(getPartnerId()) : "0");
		stringBuffer.append("&compilacao=");
		stringBuffer.append(getCompilationName() != null ? getCompilationName() : "umovme");
		stringBuffer.append("&token=");
		// StringBuffer appends a null ssoToken as the four letters null.
		stringBuffer.append(getSsoToken());			
		
		return stringBuffer.toString();
	}
	
}
