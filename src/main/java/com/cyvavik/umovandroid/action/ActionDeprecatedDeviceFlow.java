package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * The server tells that the person now works on another device, so this one is deprecated: the
 * server's message is shown and, once closed, the person is logged off (the data stays on the
 * device) and the next login must be online, where the device is validated again.
 */
public class ActionDeprecatedDeviceFlow extends LinkedAction {

	private String message;

	public ActionDeprecatedDeviceFlow(Activity activity, String message) {
		super(activity, false);
		this.message = message;
	}

	@Override
	public void doAction() {
		// The logoff waits until the message is closed, so the user sees the server's text first.
		ActionMessage actionMessage = new ActionMessage(null, message, ActionMessageType.SIMPLE, new ActionMessage.ActionMessageCallback() {
			@Override
			public void onMessageDismissed(boolean ok) {
				// This is set before the release, so the next login must go online and the device
				// is validated again.
				new MobileParametersService(getActivity()).forceNextLoginOnline(true);
				new ClearDataService(getActivity()).releaseForLogoff();
				getResult().setNextAction(new ActionResetApp(getActivity()));
			}
		});
		// The message cannot be dismissed by cancelling it, so the logoff is not skipped that way.
		actionMessage.setCancelable(false);
		getResult().setMessage(actionMessage);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
