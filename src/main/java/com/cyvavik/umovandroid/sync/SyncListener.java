package com.cyvavik.umovandroid.sync;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;

/**
 * Receives the begin and the end of a sync run from SyncController.
 */
public interface SyncListener {

	/**
	 * Called on the sync thread before any data is sent.
	 */
	void onSyncBegin();

	/**
	 * @param success whether the transfer and the extraction went through
	 * @param syncResult what the server answered (status, message, device status)
	 * @param syncCanceled true when the end comes from the message dialog or a canceled run
	 */
	void onSyncEnd(boolean success, SyncResult syncResult, boolean syncCanceled);

	/**
	 * The text posted with an online query (stat 10); null for the other syncs.
	 */
	String getDataOnlineQuery();

	/**
	 * The action whose activity is finished when the sync ends, or null.
	 */
	ActionBehavior getActionBehavior();
}
