/*
 * Runs a foreground sync with the processing dialog, then continues to the offline post-finalize
 * flow whether or not the sync succeeded.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;

public class ActionOnlineFlowAfterFinalizeActivityTask extends LinkedAction {

	public ActionOnlineFlowAfterFinalizeActivityTask(Activity activity) {
		super(activity);
	}

	@Override
	public void doAction() {
		new ForegroundSyncController(getActivity(), getProcessingDialog(), 4, new SyncListener() {

			@Override
			public void onSyncBegin() {

			}

			@Override
			public void onSyncEnd(boolean success, SyncResult syncResult, boolean serviceTicketSent) {
				runAndCheckResult(new Runnable() {
					@Override
					public void run() {
						getResult().setNextAction(new ActionOfflineFlowAfterFinalizeActivityTask(getActivity()));
					}
				});
			}

			@Override
			public String getDataOnlineQuery() {
				return null;
			}

			@Override
			public ActionBehavior getActionBehavior() {
				return null;
			}

		}).sync();
	}

	@Override
	public void undoAction() {

	}

	@Override
	public void saveStateForRestore() {

	}

}
