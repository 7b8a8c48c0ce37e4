package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.UMovMainActivity;

/**
 * Starts the app again from the splash, on a new task that replaces every open screen; the start
 * then decides between the login screen and the task list.
 */
public class ActionResetApp extends LinkedAction {

	public ActionResetApp(Activity activity) {
		super(activity, false);
	}

	@Override
	public void doAction() {
		Intent intent = new Intent(getActivity(), UMovMainActivity.class);
		// NEW_TASK with CLEAR_TASK empties the app's task, so back from the splash cannot return
		// to any screen that was open before.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		getResult().setIntent(intent);
		// Finishing here as well keeps the current screen from lingering while the new task
		// starts.
		getResult().setFinishActivity(true);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
