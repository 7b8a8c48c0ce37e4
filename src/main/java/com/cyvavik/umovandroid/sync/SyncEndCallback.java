/*
 * Dialog confirmation action that ends the sync using the outcome stored in its SyncMessageTask.
 */
package com.cyvavik.umovandroid.sync;

class SyncEndCallback implements Runnable {
	final SyncMessageTask task;

	SyncEndCallback(SyncMessageTask syncMessageTask) {
		task = syncMessageTask;
	}

	@Override
	public void run() {
		task.controller.executeOnSyncEnd(task.listener, task.success, task.result);
	}
}
