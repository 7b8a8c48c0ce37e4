package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Context;

import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.sync.SyncController;

/**
 * Timing of the automatic sync: its period, and the moment of the last sync, kept in an
 * app-private preferences file.
 */
public class SyncService {

	private static final String SETTING_FILE_NAME = "com.cyvavik.umovandroid.service.SyncService";

	private static final String LAST_SYNC_DATE_TIME = "lastSyncDateTime";

	/**
	 * The automatic sync period of the system parameters is in minutes; this gives it in
	 * milliseconds, e.g. 15 gives 900000.
	 */
	public long getPeriod(int automaticSyncPeriod) {
		// 60L makes this long arithmetic. In int, a period of 40000 minutes would be 2400000000
		// and overflow.
		return automaticSyncPeriod * 60L * 1000L;
	}

	/**
	 * Milliseconds since the epoch of the last sync; 0 when none ran.
	 */
	private long getLastSyncDateTime(Context context) {
		// The 0 default makes the elapsed time since "epoch" exceed any period, so a device that
		// never synced is due at once.
		return context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE).getLong(LAST_SYNC_DATE_TIME, 0);
	}

	/**
	 * True when an automatic sync is due on showing a screen: automatic sync is on (a period above
	 * 0, and the data is not sent and received in the background), no sync is running, and a whole
	 * period went by since the last sync.
	 */
	public boolean mustDoForegroundAutomaticSync(Activity activity) {
		SystemParameters systemParameters = new SystemParametersService(activity).getSystemParameters();
		int automaticSyncPeriod = systemParameters.getAutomaticSyncPeriod();

		// Background send and receive handles automatic sync itself, and a sync already running
		// must not be doubled.
		if (automaticSyncPeriod <= 0 || systemParameters.isSendAndReceiveDataInBackground() || SyncController.isSynchronizing()) {
			return false;
		}

		// A clock set back makes the difference negative, so no sync is due until a whole period
		// passes again.
		return System.currentTimeMillis() - getLastSyncDateTime(activity) >= getPeriod(automaticSyncPeriod);
	}

	/**
	 * Marks now as the moment of the last sync, whatever its outcome.
	 */
	public void saveLastSyncDateTime(Context context) {
		// commit stores the time synchronously, before the next check reads it.
		context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE).edit()
				.putLong(LAST_SYNC_DATE_TIME, System.currentTimeMillis()).commit();
	}
}
