package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.MasterGroup;

import java.util.List;

/**
 * The list of the master groups of the current section on the items screen of the material
 * interface; the one chosen is selected.
 */
public class ActionShowMasterGroupsMD extends LinkedAction {

	public ActionShowMasterGroupsMD(Activity activity) {
		// False is passed as the constructor's second argument, which ActionBehavior names
		// showProcessingDialog.
		super(activity, false);
	}

	@Override
	public void doAction() {
		List<MasterGroup> masterGroups = TaskExecutionManager.getInstance().getAllGroups();
		// With no groups there is nothing to choose from, so the action ends with no message and
		// no next step.
		if (masterGroups == null || masterGroups.isEmpty()) {
			return;
		}

		ActionExecuteMasterGroup.chooseMasterGroup(this, masterGroups);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
