package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase messaging's receiving service. The push service is out of reach, so
 * nothing arrives from outside: whoever plays the push server hands a message to
 * {@link #onMessageReceived} and a new registration token to {@link #onNewToken}.
 */
public abstract class FirebaseMessagingService extends Service {

	/** A push message arrived. */
	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	/** The device got a new registration token. */
	public void onNewToken(String token) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
