package com.cyvavik.umovandroid.component.chromecustomtabs;

import android.content.ComponentName;

import b.c.b.c_2;
import b.c.b.e_2;

/**
 * Connection to the browser's custom tabs service that passes its events to a callback.
 */
public class ChromeServiceConnection extends e_2 {

	/**
	 * Every connection event goes to it; none is handled here.
	 */
	private final ChromeServiceConnectionCallback callback;

	public ChromeServiceConnection(ChromeServiceConnectionCallback callback) {
		this.callback = callback;
	}

	@Override
	public void a(ComponentName name, c_2 client) {
		callback.onServiceConnected(client);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// The component name is dropped, so the callback only learns that the service is gone.
		callback.onServiceDisconnected();
	}
}
