package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' connection result codes, as the availability check
 * ({@link e_2}) answers them.
 */
public final class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;

	private ConnectionResult() {
	}
}
