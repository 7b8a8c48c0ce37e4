/*
 * When no synchronization is running and SyncPackageService reports at least one record, the
 * result chains to ActionExtractRecordsFromActivityTasks. Otherwise no next action is set.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.service.SyncPackageService;
import com.cyvavik.umovandroid.sync.SyncController;

public class ActionVerifyIfThereAreDataToExtract extends LinkedAction {
	private SyncPackageService syncPackageService;

	public ActionVerifyIfThereAreDataToExtract(Activity activity) {
		// false turns off the processing dialog for this check.
		super(activity, false);
		syncPackageService = new SyncPackageService(getActivity());
	}

	@Override
	public void doAction() {
		if(!SyncController.isSynchronizing()) {
			// A count of 0 or less leaves the result empty.
			if (syncPackageService.getRecordsCount() > 0) {
				getResult().setNextAction(new ActionExtractRecordsFromActivityTasks(getActivity()));
			}
		}
	}

	@Override
	public void saveStateForRestore() {
		
	}

	@Override
	public void undoAction() {
		
	}

}
