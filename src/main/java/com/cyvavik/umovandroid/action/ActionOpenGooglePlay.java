package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the page of an app in the app store of the device, by its address.
 */
public class ActionOpenGooglePlay extends LinkedAction {

	private String url;

	public ActionOpenGooglePlay(Activity activity, String url) {
		super(activity, false);
		this.url = url;
	}

	@Override
	public void doAction() {
		// The address is parsed, not checked, and whichever app handles it opens it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The store opens in a task of its own, not on top of this app's screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getResult().setIntent(intent);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
