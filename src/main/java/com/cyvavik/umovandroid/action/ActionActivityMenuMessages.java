/*
 * Leaves the messages screen's intent on the action's result rather than starting it here, and
 * runs with no progress dialog.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.view.ActivityListMessages;

/**
 * Opens the messages of the person.
 */
public class ActionActivityMenuMessages extends LinkedAction {

	public ActionActivityMenuMessages(Activity activity) {
		super(activity, false);
	}

	@Override
	public void doAction() {
		Intent intent = new Intent(getActivity(), ActivityListMessages.class);
		// An existing messages screen in the stack comes forward, closing the screens above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getResult().setIntent(intent);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
