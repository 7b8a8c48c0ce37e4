package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;

/**
 * Goes back from the items of the old interface one step: to the lists of groups when they were
 * used, else to the sections list when it was used, else to the activities of the task.
 */
public class ActionActivityItemsBack extends LinkedAction {

	public ActionActivityItemsBack(Activity activity) {
		super(activity, true);
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		// The items list is being left, so its flag is cleared before the next screen is chosen.
		taskExecutionManager.setUsingItemList(false);

		// The checks run in order: group lists win over the sections list, which wins over the
		// activities.
		if (taskExecutionManager.isUsingGroupList() || taskExecutionManager.isUsingMasterGroupList()) {
			getResult().setNextAction(new ActionExecuteMasterGroup(getActivity()));
		} else if (taskExecutionManager.isUsingSectionList()) {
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
