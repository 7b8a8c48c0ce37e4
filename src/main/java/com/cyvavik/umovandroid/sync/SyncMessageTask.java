/*
 * Carries a finished sync's outcome to the main looper and chooses how it is shown. Stat 19 shows
 * the text as a toast and ends at once. Otherwise, when mustShowErrorDialog allows it, a dialog
 * ends the sync through SyncEndCallback once it is confirmed; if not, the sync ends directly.
 */
package com.cyvavik.umovandroid.sync;

import com.cyvavik.umovandroid.model.SyncResult;

class SyncMessageTask implements Runnable {
	final SyncController controller;
	final int statusCode;
	final String messageText;
	final SyncListener listener;
	final boolean success;
	final SyncResult result;

	SyncMessageTask(SyncController controller, int statusCode, String messageText,
			SyncListener listener, boolean success, SyncResult result) {
		this.controller = controller;
		this.statusCode = statusCode;
		this.messageText = messageText;
		this.listener = listener;
		this.success = success;
		this.result = result;
	}

	@Override
	public void run() {
		if (statusCode == 19) {
			controller.onToastMessage(messageText);
			if (listener != null) {
				listener.onSyncEnd(success, result, false);
			}
		} else if (controller.mustShowErrorDialog()) {
			controller.onMessage(null, messageText, new SyncEndCallback(this));
		} else {
			controller.executeOnSyncEnd(listener, success, result);
		}
	}
}
