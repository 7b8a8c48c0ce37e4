package com.cyvavik.umovandroid.component.chromecustomtabs;

import b.c.b.c_2;

/**
 * Told when the browser's custom tabs service connects (with its client) and disconnects.
 */
public interface ChromeServiceConnectionCallback {

	/**
	 * Receives the client that is passed in when the service connects.
	 */
	void onServiceConnected(c_2 client);

	void onServiceDisconnected();
}
