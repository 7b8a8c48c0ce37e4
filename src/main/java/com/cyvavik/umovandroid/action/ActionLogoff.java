package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.service.LanguageService;

/**
 * Logs the person off, after a confirmation when asked: the data not sent yet goes to the server
 * first, and then the login screen opens (ActionChangePersonSendData).
 */
public class ActionLogoff extends ActionBehavior {

	private static final long serialVersionUID = 1L;

	private boolean withConfirmation;

	public ActionLogoff(Activity activity, boolean withConfirmation) {
		super(activity, true);
		this.withConfirmation = withConfirmation;
	}

	@Override
	public void run() {
		if (withConfirmation) {
			showConfirmMessage(LanguageService.getValue(getActivity(), "message.confirmLogoff"));
		} else {
			// Without confirmation, this takes the same path as a yes.
			onConfirmMessageYes();
		}
	}

	@Override
	public void onConfirmMessageYes() {
		// ActionChangePersonSendData sends the pending data and opens the login screen; it runs
		// through executeProxyAction.
		executeProxyAction(new ActionChangePersonSendData(getActivity(), null, null, null, true));
	}
}
