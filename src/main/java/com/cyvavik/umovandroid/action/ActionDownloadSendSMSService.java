package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.type.ApplicationDownloadType;

/**
 * Offers the download of the companion app that sends SMS for activities that need it. The server
 * gives no address for that app, so the confirmation tells there is none to download from.
 */
public class ActionDownloadSendSMSService extends LinkedAction {

	public ActionDownloadSendSMSService(Activity activity) {
		super(activity, false);
	}

	@Override
	public void doAction() {
		// The name shown in the confirmation comes from the download type itself.
		getResult().setNextAction(new ActionConfirmDownloadApk(getActivity(), "", ApplicationDownloadType.SEND_SMS_SERVICE.getName(),
				ApplicationDownloadType.SEND_SMS_SERVICE));
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
