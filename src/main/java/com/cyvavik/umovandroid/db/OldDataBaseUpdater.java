package com.cyvavik.umovandroid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Upgrades a database older than version 52, which DataBaseUpdater sends here before the
 * per-version scripts. Such a database is brought to the current schema: the tables and columns
 * it lacks are added and its data is kept.
 */
public class OldDataBaseUpdater {

	/**
	 * @param context context of the caller; the upgrade itself needs none.
	 */
	public OldDataBaseUpdater(Context context) {
	}

	/**
	 * oldVersion and currentVersion are not read: whatever the database lacks is added in one
	 * pass, whatever its version.
	 */
	public void upgradeToVersion(SQLiteDatabase database, int oldVersion, int currentVersion) {
		DataBaseCreator.createMissingTablesAndColumns(database);
	}
}
