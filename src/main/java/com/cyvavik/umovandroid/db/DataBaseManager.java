package com.cyvavik.umovandroid.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.SyncCounterAndVerbasService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.VersionService;

import java.util.ArrayList;
import java.util.List;

public class DataBaseManager extends SQLiteOpenHelper {

	/**
	 * Shared by the whole process: the database name given on the first getInstance call is used
	 * for good, and later calls with another name still return this same object.
	 */
	private static DataBaseManager instance;

	private SQLiteDatabase database;
	
	private Context context;
	
	private DataBaseManager(Context context, String databaseName) {
		// SQLiteOpenHelper compares this version with the one stored in the file to decide whether
		// onCreate or onUpgrade runs.
		super(context, databaseName, null, getCurrentDBVersion(context));
		this.context = context;
		// Opening here makes onCreate or onUpgrade run inside the constructor, and so under
		// getInstance's class lock; context is set on the line above because onUpgrade and
		// dropTables read it.
		database = this.getWritableDatabase();
	}
	
	private static int getCurrentDBVersion(Context context) {
		return new VersionService(context).getCurrentDBVersion();	
	}

	public static synchronized DataBaseManager getInstance(Context context) {		
		return getInstance(context, "UMOV.db");
	}

	public static synchronized DataBaseManager getInstance(Context context,
			String databaseName) {

		if (instance == null) {
			instance = new DataBaseManager(context, databaseName);
		}

		return instance;
	} 
	
	public static boolean isColumnExists(
			SQLiteDatabase database, 
			String tableName,
			String columnName){
		if ( !TextUtils.isEmpty(tableName) && !TextUtils.isEmpty(columnName))
		{
			Cursor cursor = null;
			try{
				// The table name is formatted straight into the statement; table_info returns one
				// row per column, with the column name at index 1.
				String query = String.format("PRAGMA table_info('%s');", tableName);
				//pragma table_info
				cursor = database.rawQuery(query, null);
				if (cursor.moveToFirst()) {
					do {
						String name = cursor.getString(1);
						if (name.equals(columnName)) {
							return true;
						}
					} while (cursor.moveToNext());
				}
			}catch (SQLException exception)
			{
				exception.printStackTrace();
				return true;
			}finally
			{
				if (cursor != null){
					cursor.close();
				}
			}

		}else
		{
			return true;
		}

		return false;
	}
	
	/**
	 * The begin, setTransactionSuccessful and end calls must pair up on the same thread; ending
	 * without marking success rolls the work back.
	 */
	public void beginDatabaseTransaction() {
		this.getWritableDatabase().beginTransaction();
	}
	
	/**
	 * This closes only the cached connection; getSqLiteDatabase opens a new one on its next call.
	 */
	public void closeDataBase() {
		if(this.database != null && this.database.isOpen()) {
			this.database.close();
		}
	}
	
	/**
	 * Deletes rows but keeps each table's schema; every name is concatenated into the SQL as
	 * given.
	 */
	public void deleteTablesContent(List<String> tableNames) {
		for (String tableName : tableNames) {
			database.execSQL("DELETE FROM " + tableName );
		}
	}
	
	public void deleteTablesContentOnDataReset(boolean resetWithErasingHistoricalData) {
		List<String> tables = getTablesToBeDropedOnDataReset(resetWithErasingHistoricalData);
		deleteTablesContent(tables);
	}
	
	/**
	 * Closes the connection first, then deletes the file with the fixed name "UMOV.db" whatever
	 * name getInstance got, and clears the cached system parameters and custom theme.
	 */
	public void dropTables() {
		closeDataBase();
		this.context.deleteDatabase("UMOV.db");
		SystemParametersService.releaseInstanceSystemParameters();
		new CustomThemeService(context).setCustomTheme(null);
	}

	public void endDataBaseTransaction() {
		this.getWritableDatabase().endTransaction();
	}
	
	public SQLiteDatabase getSqLiteDatabase() {
		// Locks on the shared instance so two threads cannot both reopen; a closed or missing
		// connection is replaced by a fresh writable one.
		synchronized (instance) {
			if (database == null || !database.isOpen()) {
				database = this.getWritableDatabase();
			}			

			return database;
		}
	}
	
	/**
	 * Returns 51 tables every time, plus 12 more, such as AGENT and SYSTEMPARAMETERS, when the
	 * flag is true.
	 */
	public List<String> getTablesToBeDropedOnDataReset(boolean resetWithErasingHistoricalData) {
		List<String> tables = new ArrayList<String>();
		tables.add("ACTIVITYTASK");
		tables.add("ENABLEDACTIVITY");
		tables.add("FIELD");
		tables.add("ITEM");
		tables.add("ITEMGROUP");
		tables.add("LANGUAGE");
		tables.add("LOCATION");
		tables.add("LOCATIONFIELD");
		tables.add("LOCATIONFIELDVALUE");
		tables.add("SECTION");
		tables.add("TASK");
		tables.add("TASKCONFERENCE");
		tables.add("VALIDATIONEXPRESSION");
		tables.add("VALUEEXPRESSION");
		tables.add("CUSTOMTHEME");
		tables.add("MASTERGROUP");
		tables.add("ACTIVITYTYPE");
		tables.add("TASKACTIVITYTASKRELATIONSHIP");
		tables.add("CUSTOMENTITY");
		tables.add("CUSTOMENTITYENTRY");
		tables.add("CUSTOMFIELD");
		tables.add("CUSTOMFIELDVALUE");
		tables.add("DASHBOARD");
		tables.add("EXECUTIONSTATE");
		tables.add("ANCESTORACTIVITYTASK");
		tables.add("INFOHISTORICAL");

		tables.add("ITEMMIX");
		tables.add("LOCATIONTYPE");
		tables.add("GEOCOORDINATECAPTUREPOLICY");
		tables.add("MULTIMEDIALINKS");
		tables.add("MESSAGE");
		tables.add("CONFIRMREADMESSAGE");
		tables.add("MESSAGEHISTORICAL");
		tables.add("CONVERSATIONMESSAGE");
		tables.add("SECTIONITEM");
		tables.add("SECTIONITEMGROUP");
		tables.add("SUSPENDEDACTIVITYANDTASK");
		tables.add("TaskExceededExecutionTime");
		tables.add("CHECKINCHECKOUTDATA");
		tables.add("ITEMSTAGS");
		tables.add("DELETEDTASKS");
		tables.add("FEATURETOGGLE");
		tables.add("ACTIVITYLOCATIONMIX");

		tables.add("TASKTYPE");

		tables.add("CONNECTOR");
		tables.add("ACTION");

		tables.add("PLATFORMEVENT");


		tables.add("SEARCHITEMSSETTINGS");
		tables.add("MOBILEPARAMETERS");
		tables.add("WORKINGJOURNEY");
		tables.add("TIMEWORKINTERVALS");


		// Agent, system parameters and the historical and ready-to-be-sent tables are kept unless
		// a reset that erases historical data is asked for.
		if (resetWithErasingHistoricalData) {
			tables.add("AGENT");
			tables.add("SYSTEMPARAMETERS");
			tables.add("ACTIVITYHISTORICAL");
			tables.add("FIELDHISTORICAL");
			tables.add("PHOTOHISTORICAL");
			tables.add("GEOPOSITIONHISTORICAL");
			tables.add("ACTIVITYHISTORICALREADYTOBESENT");
			tables.add("FIELDHISTORICALREADYTOBESENT");
			tables.add("MEDIAHISTORICALREADYTOBESENT");
			tables.add("TASKEXECUTIONHISTORICAL");
			tables.add("DUPLICATEDTASKHISTORICAL");
			tables.add("WORKINGJOURNEYREADYTOBESENT");
		}
		return tables;
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		DataBaseCreator dataBaseCreator = new DataBaseCreator(this.context);		
		// The schema is built straight at the current version, so no upgrade steps follow a fresh
		// install.
		dataBaseCreator.createDatabase(database, getCurrentDBVersion(this.context));
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int currentVersion) {
		// Upgrades step by step only when the stored version is not 1 and the new version is not
		// lower; for example, 600 to 610 goes through DataBaseUpdater, while 1 to 610 wipes the
		// database.
		if (oldVersion != 1 && currentVersion >= oldVersion) {
			DataBaseUpdater dataBaseUpdater = new DataBaseUpdater(this.context);
			dataBaseUpdater.upgradeToVersion(database, oldVersion, currentVersion);
		} else {
			dropTables();
			// Sync counters are cleared as well, since the data they count goes away with the
			// file.
			SyncCounterAndVerbasService.getInstance(context).clear();
		}
	}

	/**
	 * Marks the open transaction as successful, so the next endDataBaseTransaction commits instead
	 * of rolling back.
	 */
	public void setTransactionSuccessful() {
		this.getWritableDatabase().setTransactionSuccessful();
	}

}
