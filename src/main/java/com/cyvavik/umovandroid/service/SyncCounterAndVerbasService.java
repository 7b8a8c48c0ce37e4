package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the sync counter (how many syncs this device ran) and the verbas (the version of the data
 * the device holds, as the server numbers it: 0 before the first sync, -1 and -2 after a data
 * reset). Both live in an app-private preferences file, apart from the database, so a data reset
 * or a lost database does not lose them; the instance holds them in memory once loaded.
 */
public class SyncCounterAndVerbasService {

	private static final String SETTING_FILE_NAME = "com.cyvavik.umovandroid.service.SyncCounterAndVerbasService";

	private static final String SYNC_COUNTER = "syncCounter";

	private static final String VERBAS = "verbas";

	private static SyncCounterAndVerbasService instance;

	private Context context;

	private long syncCounter;

	private long verbas;

	private boolean loaded;

	private SyncCounterAndVerbasService(Context context) {
		// The instance is static and outlives any screen, so it keeps the application context
		// rather than an Activity passed in.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Only the first caller's context is used; later contexts are ignored.
	 */
	public static synchronized SyncCounterAndVerbasService getInstance(Context context) {
		if (instance == null) {
			instance = new SyncCounterAndVerbasService(context);
		}
		return instance;
	}

	private SharedPreferences getSharedPreferences() {
		return context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE);
	}

	private void loadIfNeeded() {
		if (!loaded) {
			loadSyncCounterAndVerbasFromSystemParameters();
		}
	}

	/**
	 * Both go back to 0, as on a fresh installation.
	 */
	public synchronized void clear() {
		syncCounter = 0;
		verbas = 0;
		// Marking as loaded keeps a later read from replacing these zeros with stale stored
		// values.
		loaded = true;
		// commit writes synchronously, so the zeros are stored before this returns.
		getSharedPreferences().edit().putLong(SYNC_COUNTER, 0).putLong(VERBAS, 0).commit();
	}

	public synchronized long getSyncCounter() {
		loadIfNeeded();
		return syncCounter;
	}

	public synchronized long getVerbas() {
		loadIfNeeded();
		return verbas;
	}

	/**
	 * Counts one more sync, before its data is sent.
	 */
	public synchronized void incrementSyncCounter() {
		// Loads first; otherwise the count would start from 0 in memory and overwrite the stored
		// counter.
		loadIfNeeded();
		syncCounter++;
		getSharedPreferences().edit().putLong(SYNC_COUNTER, syncCounter).commit();
	}

	/**
	 * Reads both from the stored parameters of the device into memory, replacing what was held.
	 */
	public synchronized void loadSyncCounterAndVerbasFromSystemParameters() {
		SharedPreferences preferences = getSharedPreferences();
		// A key never written reads as 0, as on a fresh installation.
		syncCounter = preferences.getLong(SYNC_COUNTER, 0);
		verbas = preferences.getLong(VERBAS, 0);
		loaded = true;
	}

	public synchronized void setVerbas(long verbas) {
		loadIfNeeded();
		this.verbas = verbas;
		getSharedPreferences().edit().putLong(VERBAS, verbas).commit();
	}
}
