package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.cyvavik.umovandroid.db.DataBaseCreator;
import com.cyvavik.umovandroid.model.DataResult;

/**
 * Keeps the version code of the installed app that last ran, in an app-private preferences file,
 * so a start after an update can tell that the version changed. Also gives the database schema
 * version.
 */
public class VersionService extends Service {

	private static final String SETTING_FILE_NAME = "com.cyvavik.umovandroid.service.VersionService";

	private static final String STORED_VERSION = "storedVersion";

	public VersionService(Context context) {
		super(context);
	}

	/**
	 * The version code of the installed app; 0 when the package manager cannot tell it.
	 */
	private int getCurrentVersion() {
		try {
			return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 is also the stored default, so on a fresh installation where the package cannot be
			// found, wasVersionChanged gives false.
			return 0;
		}
	}

	/**
	 * The schema version the database is created and upgraded to.
	 */
	public int getCurrentDBVersion() {
		return DataBaseCreator.CURRENT_DB_VERSION;
	}

	private SharedPreferences getSharedPreferences() {
		return getContext().getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 0 until saveCurrentVersion first ran, as on a fresh installation.
	 */
	private int getStoredVersion() {
		return getSharedPreferences().getInt(STORED_VERSION, 0);
	}

	public DataResult<String> saveCurrentVersion() {
		// commit writes before returning and reports whether the write succeeded.
		boolean saved = getSharedPreferences().edit().putInt(STORED_VERSION, getCurrentVersion()).commit();
		// On failure the stored version stays as it was, so wasVersionChanged keeps giving true.
		return new DataResult<String>(saved, saved ? "" : "Erro ao salvar a versão atual do aplicativo.", null);
	}

	/**
	 * True when the stored version is below the given version code, e.g. 520 stored and 526 asked
	 * gives true. A fresh installation stores 0, so it is below any version.
	 */
	public boolean storedVersionLessThan(int version) {
		return getStoredVersion() < version;
	}

	/**
	 * True on the first start after an installation or an update, until saveCurrentVersion runs.
	 */
	public boolean wasVersionChanged() {
		// Compared for inequality, so a downgrade also counts as a change.
		return getStoredVersion() != getCurrentVersion();
	}
}
