/*
 * Brings the schema from a stored version up to the current one, one version at a time. Versions
 * below 52 go first through OldDataBaseUpdater; then each version from 415, or from one above the
 * old version, runs its UpgradeScripts step followed by a post-step hook.
 */
package com.cyvavik.umovandroid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvavik.umovandroid.service.AgentService;

public class DataBaseUpdater {
	private OldDataBaseUpdater oldUpdater;
	private UpgradeScripts upgradeScripts;
	private Context context;

	public DataBaseUpdater(Context context) {
		oldUpdater = new OldDataBaseUpdater(context);
		upgradeScripts = new UpgradeScripts();
		this.context = context;
	}
	
	private void afterUpgradeDBToVersion(int currentGeneratedVersion ){
		// Runs only right after the script for version 598, inside the same upgrade loop.
		if(currentGeneratedVersion == 598){
			AgentService ags = new AgentService(context);	
			ags.convertOldAttributesToLoginType();
		}
	}
	
	public void upgradeToVersion(SQLiteDatabase database,
			int currentVersion) {
		// Treating 414 as the old version makes every step from 415 up to the current version run.
		upgradeToVersion(database, 414, currentVersion);
	}

	public void upgradeToVersion(SQLiteDatabase database,
			int oldVersion, int currentVersion) {
		
		if (oldVersion < 52) {
			oldUpdater.upgradeToVersion(database, oldVersion, currentVersion);
		}
		
		// For example, old 300 becomes 414, so steps 415 through current run; old 500 stays, so
		// steps 501 through current run.
		if (oldVersion < 415) {
			oldVersion = 414;
		}
		
		// The pre-increment skips the old version itself, and the current version is the last step
		// applied.
		while (++oldVersion <= currentVersion) {
			upgradeScripts.upgradeDBToVersion(database, oldVersion);
			afterUpgradeDBToVersion(oldVersion);
		}
	}
}
