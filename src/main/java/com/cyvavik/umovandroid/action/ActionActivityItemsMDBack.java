package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;

/**
 * Goes back from the items screen of the material interface: to the sections list when it was
 * used, else to the activities of the task.
 */
public class ActionActivityItemsMDBack extends LinkedAction {

	public ActionActivityItemsMDBack(Activity activity) {
		super(activity, true);
	}

	@Override
	public void doAction() {
		// Unlike the old interface, there is no group list step here and the items list flag is
		// left as it is.
		if (TaskExecutionManager.getInstance().isUsingSectionList()) {
			ActionShowSections actionShowSections = new ActionShowSections(getActivity());
			// Even a single section is shown as a list, so going back lands on the list.
			actionShowSections.setShowSectionsListWithOnlyOneRegister(true);
			getResult().setNextAction(actionShowSections);
		} else {
			getResult().setNextAction(new ActionBackToActivities(getActivity()));
		}
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
