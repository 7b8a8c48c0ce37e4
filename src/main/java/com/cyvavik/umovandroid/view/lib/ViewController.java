package com.cyvavik.umovandroid.view.lib;

import android.app.Activity;

/**
 * Keeps the screen that was resumed last, so code without an activity of its own (sync, services,
 * components, push messages) can show dialogs and start actions on what the user sees.
 */
public class ViewController {

	/**
	 * Holds the last resumed screen until another resume replaces it.
	 */
	private static Activity currentActivity;

	/**
	 * All state is static; there are no instances.
	 */
	private ViewController() {
	}

	/**
	 * Called by the screens on every resume.
	 */
	public static synchronized void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	/**
	 * @return the screen resumed last, or null before the first one
	 */
	public static synchronized Activity getCurrentActivity() {
		// Synchronized, so a caller on another thread sees the latest screen set.
		return currentActivity;
	}
}
