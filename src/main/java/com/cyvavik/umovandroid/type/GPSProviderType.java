package com.cyvavik.umovandroid.type;

/**
 * Which location provider a capture uses: the configured one only, or GPS first and the network
 * after a GPS timeout. Stored by its numeric identifier in the system parameters.
 */
public enum GPSProviderType {
	GPS_PROVIDER_TYPE_DEFAULT(0),
	GPS_PROVIDER_TYPE_BEFORE_GPS_AFTER_NETWORK(1);

	private int identifier;

	GPSProviderType(int identifier) {
		this.identifier = identifier;
	}

	public int getIdentifier() {
		return identifier;
	}

	/**
	 * An unlisted identifier gives GPS_PROVIDER_TYPE_DEFAULT.
	 */
	public static GPSProviderType parseByIdentifier(int identifier) {
		for (GPSProviderType item : values()) {
			// For example, 5 gives the configured provider only, with no network fallback after a
			// GPS timeout.
			if (item.getIdentifier() == identifier)
				return item;
		}

		return GPS_PROVIDER_TYPE_DEFAULT;
	}
}
