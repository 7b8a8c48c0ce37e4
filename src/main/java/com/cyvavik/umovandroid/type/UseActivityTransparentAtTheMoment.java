package com.cyvavik.umovandroid.type;

/**
 * Why the transparent activity is opened; the key travels as its intent extra.
 */
public enum UseActivityTransparentAtTheMoment {
	/**
	 * Whoever reads the extra must use this same key.
	 */
	FAKE_GPS_VALIDATION("fake_gps_validation");

	private String key;

	UseActivityTransparentAtTheMoment(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
