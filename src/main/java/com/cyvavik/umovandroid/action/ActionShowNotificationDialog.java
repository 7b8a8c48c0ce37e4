package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * Tells of the push notifications received: the messages kept while the app was in the background
 * (newest first), or that a notification arrived; they then count as read. With messaging on, the
 * user may go to the messages from there.
 */
public class ActionShowNotificationDialog extends LinkedAction {

	public ActionShowNotificationDialog(Activity activity) {
		super(activity, false);
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		String messages = taskExecutionManager.getAllDidNotReadPushMessages();
		// The kept messages are cleared right after reading, before any dialog shows, so they
		// count as read whichever button is pressed. A later run shows only newer messages.
		taskExecutionManager.clearPushMessages();

		// When no kept message was read (null or empty), the generic new-notification text is
		// shown instead.
		String text = TextUtils.isEmpty(messages) ? LanguageService.getValue(getActivity(), "message.newNotification") : messages;
		String title = LanguageService.getValue(getActivity(), "general.message");

		if (new FeatureToggleService(getActivity()).getFeatureToggle().isEnableMessaging()) {
			ActionMessage actionMessage = new ActionMessage(title, text, ActionMessageType.CONFIRMATION, new ActionMessage.ActionMessageCallback() {
				@Override
				public void onMessageDismissed(boolean showMessages) {
					// True is the yes answer, relabelled as the messages button. The ok button
					// answers no and only closes the dialog.
					if (showMessages) {
						getResult().setNextAction(new ActionActivityMenuMessages(getActivity()));
					}
				}
			});
			actionMessage.setCustomYesButton(LanguageService.getValue(getActivity(), "general.messages"));
			actionMessage.setCustomNoButton(LanguageService.getValue(getActivity(), "general.ok"));
			getResult().setMessage(actionMessage);
		} else {
			// With messaging off, only a plain message is shown and no next action can follow.
			getResult().setMessage(title, text);
		}
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
