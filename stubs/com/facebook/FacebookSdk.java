package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry point. The sign-in service is out of reach: initializing
 * only marks the SDK ready, and nobody is signed in (see {@link AccessToken}).
 */
public final class FacebookSdk {

	private static volatile Context applicationContext;

	private FacebookSdk() {
	}

	public static void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static boolean isInitialized() {
		return applicationContext != null;
	}
}
