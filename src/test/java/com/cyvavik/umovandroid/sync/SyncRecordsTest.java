/*
 * Checks that one record of each of eight sync entities, queued at the test server after login,
 * becomes exactly one row in its own table after a manual sync from the tasks screen. rowsOf
 * builds a "TABLE=n" summary that is compared before and after the sync, so a failing assertion
 * shows every table's count at once.
 */
package com.cyvavik.umovandroid.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.logInAna;
import static start.AppUser.rows;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.view.ActivityTasksNew;

import org.junit.Test;

import start.AppRun;
import start.AppTest;

/**
 * Records of the sync format that the shipped data file does not hold, added at the server
 * stand-in and received by the app's sync from the tasks screen.
 */
public class SyncRecordsTest extends AppTest {

	/**
	 * Joins each table's row count as "TABLE=n", separated by spaces, and trims the trailing
	 * space; for example ACTION with 0 rows and TASKTYPE with 1 give "ACTION=0 TASKTYPE=1".
	 */
	private static String rowsOf(String[] tables) {
		StringBuilder counts = new StringBuilder();
		for (String table : tables) {
			counts.append(table).append('=').append(rows(table)).append(' ');
		}
		return counts.toString().trim();
	}

	@Test
	public void aRecordOfEachKindAddedAtTheServerReachesTheDatabaseOnTheNextSync() throws Exception {
		ActivityTasksNew tasks = logInAna();
		String[] tables = { "FEATURETOGGLE", "CONNECTOR", "ACTION", "TASKTYPE", "TASKFIELD", "LOCATIONFIELD", "CUSTOMFIELD", "CUSTOMFIELDVALUE" };
		// Rewriting every count to 0 and comparing with the real summary asserts that all eight
		// tables start empty, while the failure message still names the table that does not:
		// "ACTION=2" becomes "ACTION=0" and the strings differ.
		assertEquals(rowsOf(tables).replaceAll("=\\d+", "=0"), rowsOf(tables));
		server.addRecord("{\"entity\": \"FEATURETOGGLE\", \"featureId\": 1002}");
		server.addRecord("{\"entity\": \"CONNECTOR\", \"id\": 801, \"description\": \"Stock\", \"type\": \"R\", \"uri\": \"{base}/connector\", \"returnType\": \"X\", \"timeout\": 30}");
		server.addRecord("{\"entity\": \"ACTION\", \"id\": 811, \"platformEventId\": 1, \"connectorId\": 801, \"description\": \"Check the stock\", \"executionOrder\": 1}");
		server.addRecord("{\"entity\": \"TASKTYPE\", \"centralId\": 21, \"description\": \"Repair\", \"hasEarlyStart\": true}");
		server.addRecord("{\"entity\": \"TASKFIELD\", \"agent\": \"ana.demo\", \"fieldId\": 31, \"defaultValue\": \"none\", \"editable\": true}");
		server.addRecord("{\"entity\": \"LOCATIONFIELD\", \"fieldId\": 41, \"showOnView\": true, \"value\": \"Back door\", \"exhibitionIndex\": 1}");
		server.addRecord("{\"entity\": \"CUSTOMFIELD\", \"centralId\": 51, \"description\": \"Shift\", \"type\": \"1\", \"entityRelationship\": 1, \"active\": true}");
		server.addRecord("{\"entity\": \"CUSTOMFIELDVALUE\", \"centralId\": 61, \"customFieldId\": 51, \"entityType\": 1, \"entityId\": 11, \"internalValue\": \"night\"}");

		// The sync item must be handled by the tasks screen (clickMenuItem returns true), and
		// AppRun.follow is called before the counts are read again.
		assertTrue(shadowOf(tasks).clickMenuItem(R.id.menuSync));
		AppRun.follow(tasks);
		// Each table must now hold exactly one row, the record added for it above.
		assertEquals(rowsOf(tables).replaceAll("=\\d+", "=1"), rowsOf(tables));
	}
}
