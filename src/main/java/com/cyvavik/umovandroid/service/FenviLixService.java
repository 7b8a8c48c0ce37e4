package com.cyvavik.umovandroid.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import br.com.fenvilix.FenvilixService;

/**
 * The app's side of the push library (br.com.fenvilix): whether this device receives push
 * messages, and the hand-over of the device's push token to the library, which registers it with
 * the push server. Requests go to the library's FenvilixService as intents with its actions.
 */
public class FenviLixService extends Service {

	/**
	 * Broadcast with which the push library announces a new token of this device, in the extra
	 * of the same name.
	 */
	public static final String ACTION_NEW_TOKEN = "br.com.fenvilix.action.NEW_TOKEN";

	public static final String EXTRA_TOKEN = "token";

	/**
	 * Extra of the "action.BLOCK_PUSH" request: true stops the push messages, false lets them in.
	 */
	public static final String EXTRA_BLOCK_PUSH = "action.BLOCK_PUSH";

	private static final String SETTING_FILE_NAME = "com.cyvavik.umovandroid.service.FenviLixService";

	private static final String ENABLED = "enabled";

	private static FenviLixService instance;

	private BroadcastReceiver tokenReceiver;

	private FenviLixService(Context context) {
		// The application context is kept because the singleton lives as long as the process;
		// holding an activity context would keep that activity alive. The given context is used
		// only when there is no application context.
		super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	/**
	 * This is synchronized so that concurrent first calls still create a single instance and a
	 * single receiver.
	 */
	public static synchronized FenviLixService getInstance(Context context) {
		if (instance == null) {
			instance = new FenviLixService(context);
		}
		return instance;
	}

	private SharedPreferences getSharedPreferences() {
		return getContext().getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE);
	}

	private boolean isEnabled() {
		// With no stored value, push is treated as disabled, so no token is registered before the
		// first login.
		return getSharedPreferences().getBoolean(ENABLED, false);
	}

	private void sendBlockPush(boolean block) {
		Intent intent = new Intent(getContext(), FenvilixService.class);
		intent.setAction("action.BLOCK_PUSH");
		intent.putExtra(EXTRA_BLOCK_PUSH, block);
		getContext().startService(intent);
	}

	/**
	 * After a login: the device receives push messages again.
	 */
	public void enableFenviLix() {
		// commit writes synchronously, so the flag is already true when the library is told to
		// unblock and the next token arrives.
		getSharedPreferences().edit().putBoolean(ENABLED, true).commit();
		sendBlockPush(false);
	}

	/**
	 * Listens, for the life of the app, to new tokens of the push library, and registers each with
	 * the push server while push messages are enabled. A second call does nothing.
	 */
	public synchronized void registerFenviLixBroadcastReceiver() {
		if (tokenReceiver != null) {
			return;
		}

		tokenReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String token = intent.getStringExtra(EXTRA_TOKEN);
				// Tokens that arrive while push is disabled are dropped, not kept for later.
				if (token != null && isEnabled()) {
					Intent registration = new Intent(getContext(), FenvilixService.class);
					registration.setAction("action.REGISTRATION");
					registration.putExtra("action.REGISTRATION", token);
					getContext().startService(registration);
				}
			}
		};

		IntentFilter filter = new IntentFilter(ACTION_NEW_TOKEN);
		// Android 13 added the exported flag for runtime receivers; RECEIVER_NOT_EXPORTED limits
		// this receiver to broadcasts sent from within this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getContext().registerReceiver(tokenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContext().registerReceiver(tokenReceiver, filter);
		}
	}

	/**
	 * On a data reset or logoff: the device stops receiving push messages until the next login.
	 */
	public void stopReceivePushNotification() {
		// The flag is written before the block request, so tokens arriving meanwhile are already
		// ignored.
		getSharedPreferences().edit().putBoolean(ENABLED, false).commit();
		sendBlockPush(true);
	}
}
