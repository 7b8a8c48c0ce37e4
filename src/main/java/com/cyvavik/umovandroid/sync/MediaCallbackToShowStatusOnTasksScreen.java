package com.cyvavik.umovandroid.sync;

/**
 * Implemented by the tasks screens to show how many medias MediaSyncController still has to send.
 */
public interface MediaCallbackToShowStatusOnTasksScreen {

	/**
	 * @param mediaCount medias still waiting to be sent
	 */
	void showMediaStatus(int mediaCount);

	/**
	 * Hides the status shown by showMediaStatus.
	 */
	void dismissMediaStatus();
}
