package com.cyvavik.umovandroid.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * The schema changes DataBaseUpdater applies one version at a time, from 415 up to
 * DataBaseCreator.CURRENT_DB_VERSION. No version's own script is kept: the first step brings the
 * database to the current schema at once (the tables and columns it lacks are added, nothing is
 * removed), and the later steps have nothing left to change. That covers the loginType column of
 * AGENT, which DataBaseUpdater fills after version 598 from the agent's older attributes.
 */
public class UpgradeScripts {

	/**
	 * Set after the first step, so later versions of the same upgrade skip the schema pass; a new
	 * instance runs it again.
	 */
	private boolean currentSchemaApplied;

	public void upgradeDBToVersion(SQLiteDatabase database, int version) {
		if (!currentSchemaApplied) {
			DataBaseCreator.createMissingTablesAndColumns(database);
			currentSchemaApplied = true;
		}
	}
}
