/*
 * Logs in by running a foreground sync, then decides the next action from the sync outcome.
 * doAction builds a sync header from the current agent's token and hands it to
 * ForegroundSyncController. The controller reports back through onSyncEnd, whose handling runs
 * inside runAndCheckResult and writes into getResult(). A detected device change ends in a
 * confirmation message, a sync with an OK status chains ActionAfterLoginSuccessful, and any other
 * outcome marks the result for undo. An optional LoginWithSyncListener is told about a successful
 * login before the follow-up action is queued.
 */
package com.cyvavik.umovandroid.action.login;

import android.app.Activity;

import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.DeviceChangedStatus;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.SyncHeaderService;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;
import com.cyvavik.umovandroid.type.ActionMessageType;

public class ActionDoLoginWithSync extends LinkedAction {
	
	private Login login;
	private LoginWithSyncListener listener;
	
	public ActionDoLoginWithSync(Activity activity, Login login) {
		super(activity);
		this.login = login;
	}
	
	public ActionDoLoginWithSync(Activity activity, Login login, LoginWithSyncListener listener) {
		this(activity, login);
		this.listener = listener;
	}
	
	@Override
	public void doAction() {
		// The header carries the token of whichever agent is current at this point, so an agent
		// must already be stored before this action runs.
		SyncHeader header = new SyncHeaderService(getActivity()).createHeader(0, new AgentService(getActivity()).getCurrentAgent().getToken(), true);
		// A retry built in the device-change callback clears this flag, so the second sync does
		// not stop on the same device check.
		header.setMustValidateDeviceId(login.mustValidateDevice());
		new ForegroundSyncController(getActivity(), getProcessingDialog(), header, login.getSyncOptions(), new SyncListener() {
			@Override
			public void onSyncEnd(final boolean syncWithSuccess, final SyncResult syncResult, final boolean dataOnlineTotallyLoaded) {
				runAndCheckResult(new Runnable() {
					@Override
					public void run() {
						if(syncWithSuccess) {
							// The device-change check comes before isStatusOk, so a sync that
							// flags a changed device never reaches the success path, whatever its
							// status.
							if(syncResult.getDeviceChangedStatus().getStatus() == DeviceChangedStatus.Status.DEVICE_CHANGED_DETECTED) {
								ActionMessage message = new ActionMessage(null, syncResult.getDeviceChangedStatus().getMessage(), ActionMessageType.CONFIRMATION, new ActionMessage.ActionMessageCallback() {
									@Override
									public void onMessageDismissed(boolean negativeButtonPressed) {
										// A negative answer re-runs this action on a copy of the
										// login with device validation off and no listener
										// attached. Any other answer releases the stored agent
										// instead.
										if(negativeButtonPressed) {
											Login newLogin = login.createCopy();
											newLogin.setValidateDevice(false);
											getResult().setNextAction(new ActionDoLoginWithSync(getActivity(), newLogin));
										} else {
											new AgentService(getActivity()).releaseAgent();
										}
									}
								});
								getResult().setMessage(message);
							} else if(syncResult.isStatusOk()) {
								// The listener is optional because the two-argument constructor
								// leaves it null.
								if(listener != null) {
									listener.onSuccessfulLoginWithSync();
								}
								getResult().setNextAction(new ActionAfterLoginSuccessful(getActivity(), new AgentService(getActivity()).getCurrentAgent(), true, login.getLoginType()));
							} else {
								// This branch covers a sync that finished but whose status is not
								// OK. The outer else covers a sync that failed outright.
								getResult().setUndo(true);
							}
						} else {
							getResult().setUndo(true);
						}
					}
				});
			}
			@Override public void onSyncBegin() {	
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
		/*Empty implementation*/
	}

	@Override
	public void saveStateForRestore() {
		/*Empty implementation*/
	}
	
	/**
	 * This is the callback that authentication actions implement so they can update the stored
	 * agent once a synced login succeeds.
	 */
	public interface LoginWithSyncListener {
		void onSuccessfulLoginWithSync();
	}
}
