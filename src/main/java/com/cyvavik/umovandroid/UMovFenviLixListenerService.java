/*
 * Handles push messages delivered through the FenviLix listener base by turning their data into a
 * local notification and briefly taking a wake lock. When an app activity is on the stack and an
 * agent is logged in, a notification dialog is shown at once on the current activity. When no
 * activity is on the stack, the text is stored on the task execution manager instead. Pushes whose
 * data lacks a non-empty "message" entry are ignored.
 */
package com.cyvavik.umovandroid;

import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import br.com.fenvilix.FenvilixMessagingListenerService;

import com.google.firebase.messaging.RemoteMessage;
import com.cyvavik.umovandroid.action.ActionShowNotificationDialog;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LocalNotificationService;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.ViewController;

import java.util.Map;

public class UMovFenviLixListenerService extends FenvilixMessagingListenerService {

	/**
	 * Copies each data entry as a string extra; an empty map yields an empty bundle.
	 */
	private Bundle mapToBundle(Map<String, String> map) {
		Bundle bundle = new Bundle();
	    for (Map.Entry<String, String> entry : map.entrySet()) {
	        bundle.putString(entry.getKey(), entry.getValue());
	    }
		return bundle;
	}

    private void notifyScreen() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "umov:powermanagernotification");
		wakeLock.acquire();
		wakeLock.release();
	}

	@Override
	protected void handleMessage(RemoteMessage remoteMessage) {
		Bundle bundle = mapToBundle(remoteMessage.getData());
		String message = bundle.getString("message");
		// A push without text has nothing to tell the user.
		if (TextUtils.isEmpty(message)) {
			return;
		}

		LocalNotificationService localNotificationService = new LocalNotificationService(getApplicationContext(), message, 4);
		localNotificationService.sendNotification();
		notifyScreen();

		UMovUtils utils = new UMovUtils(getApplicationContext());
		// Decided by the activity stack, not by appInForeground. With an activity present but no
		// agent logged in, only the notification is produced.
		boolean isTheUMovMeInForeground = utils.thereIsUMovMeActivityOnAndroidActivityStack();

		if (isTheUMovMeInForeground) {

			if(AgentService.isAgentLogged()) {
				ActionShowNotificationDialog actionShowNotificationDialog = new ActionShowNotificationDialog(ViewController.getCurrentActivity());
				actionShowNotificationDialog.executeOnCurrentThread();
			}
		} else {
			TaskExecutionManager taskExecutionManagerInstance = TaskExecutionManager.getInstance();
			taskExecutionManagerInstance.setPushNotificationMessage(message);
		}
	}
}
