package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * The sync the app runs by itself from time to time (sync type 19, whose errors show as toasts).
 * syncMustSendData asks the server for the whole data set; in the background nothing is shown
 * afterwards, in the foreground the task list is refreshed.
 */
public class ActionAutomaticSync extends ActionSync {

	private static final long serialVersionUID = 1L;

	private static final int AUTOMATIC_SYNC = 19;

	/**
	 * Only the sync type is fixed here; backToTasksList, syncMustSendData and appInForeground are
	 * passed on unchanged.
	 */
	public ActionAutomaticSync(Activity activity, boolean backToTasksList, boolean syncMustSendData, boolean appInForeground) {
		super(activity, backToTasksList, AUTOMATIC_SYNC, syncMustSendData, appInForeground);
	}
}
