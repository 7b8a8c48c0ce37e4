/*
 * Checks that the app's database manager, given a file at an older schema version, upgrades it to
 * the same tables and columns a freshly created database gets, and keeps the rows the file held.
 * Before each pass the process-wide DataBaseManager singleton is closed, cleared through
 * reflection and its file deleted, so the next getInstance call opens the file the test wrote. The
 * reference schema comes from DataBaseCreator on an in-memory database. Both sides are reduced by
 * schema to sorted text maps, so table and column order do not matter.
 */
package com.cyvavik.umovandroid.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvavik.umovandroid.dao.AgentDAO;
import com.cyvavik.umovandroid.model.Agent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

/**
 * A database of an older schema version, opened by the app, is upgraded to the schema
 * DataBaseCreator makes, keeping its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseUpgradeTest {

	/**
	 * Robolectric's application context, set before each test and used to reach the manager, the
	 * DAO and the database path.
	 */
	private Context context;

	@Before
	public void openTheAppsDatabase() throws Exception {
		context = RuntimeEnvironment.getApplication();
		forgetTheOpenDatabase();
	}

	/**
	 * The manager is a process-wide singleton that the application opened on its start; a new
	 * one opens this test's database, in a new file.
	 */
	private void forgetTheOpenDatabase() throws Exception {
		// Closing first releases the connection the old instance holds before its file is deleted.
		DataBaseManager.getInstance(context).closeDataBase();
		// Setting the static field to null makes the next getInstance call build a new manager
		// that opens the file again.
		Field instance = DataBaseManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		context.deleteDatabase("UMOV.db");
	}

	@After
	public void closeTheDatabase() {
		DataBaseManager.getInstance(context).closeDataBase();
	}

	@Test
	public void anOlderDatabaseIsBroughtToTheCurrentSchema() throws Exception {
		// This in-memory database, built straight at the current version, is the schema the
		// upgraded file must match.
		SQLiteDatabase current = SQLiteDatabase.create(null);
		new DataBaseCreator(context).createDatabase(current, DataBaseCreator.CURRENT_DB_VERSION);

		// 40 goes through OldDataBaseUpdater first, 597 only through the per-version scripts.
		for (int oldVersion : new int[] { 40, 597 }) {
			// Each pass needs a new manager, because the one from the previous pass already opened
			// and upgraded the file.
			forgetTheOpenDatabase();
			File file = context.getDatabasePath("UMOV.db");
			// openOrCreateDatabase on a File needs its parent directory, which may not exist yet
			// in a fresh environment.
			file.getParentFile().mkdirs();
			SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
			// The old file holds only AGENT and TASK, each with one row, so every other table and
			// column has to come from the upgrade.
			old.execSQL("CREATE TABLE AGENT (centralId INTEGER, login TEXT, password TEXT, loginMode INTEGER, visitor INTEGER)");
			old.execSQL("INSERT INTO AGENT (centralId, login, password, loginMode, visitor) VALUES (8, 'ana', 'secret', 1, 0)");
			old.execSQL("CREATE TABLE TASK (id INTEGER PRIMARY KEY, description TEXT)");
			old.execSQL("INSERT INTO TASK (id, description) VALUES (3, 'visit')");
			old.setVersion(oldVersion);
			old.close();

			// Opening through the manager is what runs the upgrade; the assertions below only read
			// its result.
			SQLiteDatabase upgraded = DataBaseManager.getInstance(context).getSqLiteDatabase();

			assertEquals(schema(current), schema(upgraded));
			assertEquals(DataBaseCreator.CURRENT_DB_VERSION, upgraded.getVersion());
			Agent agent = new AgentDAO(context).retrieveAll().getFirstElementFromQueryResult();
			assertEquals(8, agent.getCentralId());
			assertEquals("secret", agent.getPassword());
			// taskRoutingByRadius is not in the old TASK table, so the value 1 on the kept row has
			// to be set by the upgrade.
			Cursor task = upgraded.rawQuery("select description, taskRoutingByRadius from TASK where id = 3", null);
			task.moveToFirst();
			assertEquals("visit", task.getString(0));
			assertEquals(1, task.getInt(1));
			task.close();
		}
		current.close();
	}

	/** Each table's name and its columns' names and types. */
	private static Map<String, String> schema(SQLiteDatabase database) {
		Map<String, String> schema = new TreeMap<>();
		// android_metadata and sqlite_sequence are kept by Android and SQLite themselves, not by
		// the schema, so they are left out of the comparison.
		Cursor tables = database.rawQuery("select name from sqlite_master where type = 'table' and name not in ('android_metadata', 'sqlite_sequence')", null);
		while (tables.moveToNext()) {
			StringBuilder columns = new StringBuilder();
			// table_info gives one row per column, with the column name at index 1 and its
			// declared type at index 2.
			Cursor info = database.rawQuery("PRAGMA table_info(" + tables.getString(0) + ")", null);
			TreeMap<String, String> sorted = new TreeMap<>();
			while (info.moveToNext()) {
				sorted.put(info.getString(1), info.getString(2));
			}
			info.close();
			// A sorted map prints as {name=type, ...} in name order, for example
			// {description=TEXT, id=INTEGER}; defaults, nullability and keys are not compared.
			columns.append(sorted);
			schema.put(tables.getString(0), columns.toString());
		}
		tables.close();
		return schema;
	}
}
