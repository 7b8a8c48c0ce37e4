package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase messaging's push message: the data map the sender put in it.
 */
public class RemoteMessage {

	private final Map<String, String> data;

	public RemoteMessage(Map<String, String> data) {
		this.data = Collections.unmodifiableMap(new HashMap<>(data));
	}

	/** The message's data payload, never null. */
	public Map<String, String> getData() {
		return data;
	}
}
