package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' availability check (obfuscated
 * com.google.android.gms.common.e_2). Play services can't be had on this host, so the check
 * always answers that they are missing, and the app takes its own path (plain Android location).
 */
public class e_2 {

	private static final e_2 INSTANCE = new e_2();

	/** The shared instance. */
	public static e_2 a() {
		return INSTANCE;
	}

	/** Whether Play services are available on the device: never here. */
	public int b(Context context) {
		return ConnectionResult.SERVICE_MISSING;
	}
}
