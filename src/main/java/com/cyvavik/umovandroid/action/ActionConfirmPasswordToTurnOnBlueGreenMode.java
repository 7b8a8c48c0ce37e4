/*
 * Toggles the BlueGreen mode flag kept by AppRuntime after a password prompt. doAction reads the
 * current mode once and builds a cancelable message flagged to show the BlueGreen dialog. Its
 * dismissal callback sets the mode to the opposite of what was read. setBlueGreenModeStatus stores
 * the new value and, on the login screen, updates the indicator on the UI thread.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.ActivityLogin;

public class ActionConfirmPasswordToTurnOnBlueGreenMode extends LinkedAction {
	
	private AppRuntime appRuntime;	

	public ActionConfirmPasswordToTurnOnBlueGreenMode(Activity activity) {
		super(activity);
		
		appRuntime = new AppRuntime(getActivity());	
	}
	
	@Override
	public void doAction() {
		
		// Captured before the dialog is built, so the callback inverts the value seen at that
		// moment rather than one read later.
		final boolean wasBlueGreenModeOn = appRuntime.isBlueGreenModeOn();
		
		String message = wasBlueGreenModeOn ? "Digite a senha para desativar o modo BlueGreen" : "Digite a senha para ativar o modo BlueGreen";
		
		ActionMessage actionMessage = new ActionMessage(null, 
				message, ActionMessageType.SIMPLE, 
		new ActionMessage.ActionMessageCallback() {
			
			@Override
			public void onMessageDismissed(boolean confirmed) {
				if (wasBlueGreenModeOn) {
					setBlueGreenModeStatus(false);
				}
				else {
					setBlueGreenModeStatus(true);
				}
			}
		}, 
		false, 
		false);
		
		actionMessage.setCancelable(true);
		actionMessage.setShowBlueGreenModeDialog(true);
		
		getResult().setMessage(actionMessage);

	}
	
	private void setBlueGreenModeStatus(final boolean blueGreenEnabled) {
		appRuntime.setBlueGreenMode(blueGreenEnabled);

		// Only ActivityLogin gets its indicator shown or hidden; any other activity just has the
		// value stored.
		if (getActivity() instanceof ActivityLogin) {
			((Activity)(getActivity())).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (blueGreenEnabled) {
						((ActivityLogin)(getActivity())).showBlueGreenModeOn();
					} else {
						((ActivityLogin)(getActivity())).hideBlueGreenModeOn();
					}
				}
			});
		}
	}

	@Override
	public void undoAction() {
	}

	@Override
	public void saveStateForRestore() {
	}	
}
