/*
 * Opens the settings screen through the result's intent; the action has no constraints and passes
 * false for the processing dialog.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.view.ActivitySettings;

/**
 * Opens the settings.
 */
public class ActionShowSettings extends LinkedAction {

	public ActionShowSettings(Activity activity) {
		super(activity, false);
	}

	@Override
	public void doAction() {
		getResult().setIntent(new Intent(getActivity(), ActivitySettings.class));
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
