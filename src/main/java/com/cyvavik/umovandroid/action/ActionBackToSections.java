package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * Goes back to the sections of the activity in execution: their list shows, even with a single
 * section.
 */
public class ActionBackToSections extends LinkedAction {

	public ActionBackToSections(Activity activity) {
		super(activity, true);
	}

	@Override
	public void doAction() {
		ActionShowSections actionShowSections = new ActionShowSections(getActivity());
		// Without this flag, an activity with a single section could skip the list, which this
		// back action must always show.
		actionShowSections.setShowSectionsListWithOnlyOneRegister(true);
		getResult().setNextAction(actionShowSections);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
