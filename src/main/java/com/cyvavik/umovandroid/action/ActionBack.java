package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * Goes back from a screen: the screen is closed and the one under it shows again.
 */
public class ActionBack extends LinkedAction {

	public ActionBack(Activity activity) {
		// There is nothing to save or undo, because closing the screen is the whole action.
		super(activity, false);
	}

	@Override
	public void doAction() {
		getResult().setFinishActivity(true);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
