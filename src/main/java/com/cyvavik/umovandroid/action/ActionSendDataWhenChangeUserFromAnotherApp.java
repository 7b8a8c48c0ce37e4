/*
 * Syncs pending data before switching to a user passed in from another app. On success it clears
 * local data and chains ActionVerifyPermissions with that workspace and user. On failure it shows
 * a connection error, and closing that message finishes the activity.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.sync.SyncListener;
import com.cyvavik.umovandroid.type.ActionMessageType;

public class ActionSendDataWhenChangeUserFromAnotherApp extends ActionSync {
	private String userFromAnotherApp;
	private String workspaceFromAnotherApp;
	
	public ActionSendDataWhenChangeUserFromAnotherApp(Activity activity, String workspaceFromAnotherApp, String userFromAnotherApp) {
		super(activity, false, 21, true);
		this.workspaceFromAnotherApp = workspaceFromAnotherApp;
		this.userFromAnotherApp = userFromAnotherApp;
	}
	
	@Override
	protected SyncListener getSyncListener() {
		return new SyncListener() {
			public void onSyncEnd(final boolean success, final SyncResult syncResult, boolean isWaitingLoadingData) {
				runAndCheckResult(new Runnable() {
					public void run() {
						// Both the listener's success flag and the sync result status must be OK;
						// either failure leads to the error message.
						if(success && syncResult.isStatusOk()) {
							clearDataAndGoToPermissionsVerification();
						} else {
							getResult().setMessage(new ActionMessage(LanguageService.getValue(getActivity(), "general.message"), getActivity().getString(R.string.httpConnectionErrorMessage), ActionMessageType.SIMPLE, new ActionMessage.ActionMessageCallback() {
								public void onMessageDismissed(boolean dismissed) {
									// The activity is finished whether or not dismissed is true.
									getResult().setFinishActivity(true);
								}
							}));
						}
					}
				});
			}

			@Override
			public void onSyncBegin() {

			}

			@Override
			public ActionBehavior getActionBehavior() {
				// This listener supplies no action behavior and no online query; both return null.
				return null;
			}

			@Override
			public String getDataOnlineQuery() {
				return null;
			}
		};
	}
	
	private void clearDataAndGoToPermissionsVerification() {
		// Local data is cleared before the permission check is queued, so that check starts from
		// empty data.
		new ClearDataService(getActivity()).releaseForClearData();
		ActionVerifyPermissions actionVerifyPermissions = new ActionVerifyPermissions(getActivity(), false, workspaceFromAnotherApp, userFromAnotherApp);
		getResult().setNextAction(actionVerifyPermissions);
	}
}
