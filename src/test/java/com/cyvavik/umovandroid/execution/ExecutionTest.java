package com.cyvavik.umovandroid.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.answerAsOtherApp;
import static start.AppUser.logInAna;
import static start.AppUser.rows;
import static start.AppUser.tapThrough;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.view.ActivityActivitiesLR;
import com.cyvavik.umovandroid.view.ActivityFieldsNew;
import com.cyvavik.umovandroid.view.ActivityTasksNew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.FieldServerStandIn;
import start.AppRun;

/**
 * Executing an activity from the app's start as ana: the items of a section, answers shown again,
 * validation and finalize expressions, media answers, suspending and leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class ExecutionTest {

	private static FieldServerStandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppRun.startServer();
		// "Closing", on both tasks: one section of two pages that finalizes it, a count checked on
		// its page and a result checked at the end; it may be suspended.
		record("ACTIVITYTASK", "'id': 403, 'description': 'Closing', 'exhibitionOrder': 3, 'mandatory': false, 'activityTypeId': 1, 'alternativeId': 'CLOSE', 'canSuspendExecution': true, 'sideMenuOptionExecution': 0");
		record("SECTION", "'id': 205, 'description': 'Result', 'activityId': 403, 'exhibitionOrder': 1, 'alternativeId': 'RES', 'activityFinisher': true");
		record("FIELD", "'id': 311, 'sectionId': 205, 'description': 'Count', 'fieldSize': 5, 'fieldType': 'N', 'visible': true, 'editable': true, 'page': 1, 'orderIndex': 1");
		record("FIELD", "'id': 312, 'sectionId': 205, 'description': 'Result', 'fieldSize': 20, 'fieldType': 'A', 'visible': true, 'editable': true, 'page': 2, 'orderIndex': 2");
		record("VALIDATIONEXPRESSION", "'id': 802, 'objectType': 3, 'objectId': 311, 'moment': 2, 'expression': 'F(311)~greq~1', 'whatDoIfReturnsFalse': 0, 'validationMessage': 'Count at least 1.'");
		record("VALIDATIONEXPRESSION", "'id': 803, 'objectType': 1, 'objectId': 403, 'moment': 3, 'expression': 'F(312)~neq~none', 'whatDoIfReturnsFalse': 0, 'validationMessage': 'The result cannot be none.'");
		record("TASKACTIVITYTASKRELATIONSHIP", "'agent': 'ana.demo', 'taskId': 1001, 'activityTaskId': 403, 'id': 9005");
		record("TASKACTIVITYTASKRELATIONSHIP", "'agent': 'ana.demo', 'taskId': 1002, 'activityTaskId': 403, 'id': 9006");
		// "Survey": not to be suspended, it asks before it is cancelled on leaving.
		record("ACTIVITYTASK", "'id': 404, 'description': 'Survey', 'exhibitionOrder': 4, 'mandatory': false, 'activityTypeId': 1, 'alternativeId': 'SURV', 'showCancelMessageOnExit': true, 'sideMenuOptionExecution': 0");
		record("SECTION", "'id': 206, 'description': 'Questions', 'activityId': 404, 'exhibitionOrder': 1, 'alternativeId': 'QST'");
		record("FIELD", "'id': 313, 'sectionId': 206, 'description': 'Answer', 'fieldSize': 20, 'fieldType': 'A', 'visible': true, 'editable': true, 'page': 1, 'orderIndex': 1");
		record("FIELD", "'id': 314, 'sectionId': 206, 'description': 'Remark', 'fieldSize': 20, 'fieldType': 'A', 'visible': true, 'editable': true, 'page': 2, 'orderIndex': 2, 'acceptNull': true");
		record("TASKACTIVITYTASKRELATIONSHIP", "'agent': 'ana.demo', 'taskId': 1002, 'activityTaskId': 404, 'id': 9007");
		// Media fields of the items of "Equipment".
		record("FIELD", "'id': 315, 'sectionId': 202, 'description': 'Plate photo', 'fieldSize': 1, 'fieldType': 'I', 'hasEditPhoto': true, 'visible': true, 'editable': true, 'page': 1, 'orderIndex': 3, 'acceptNull': true");
		record("FIELD", "'id': 316, 'sectionId': 202, 'description': 'Video', 'fieldSize': 1, 'fieldType': 'VD', 'visible': true, 'editable': true, 'page': 1, 'orderIndex': 4, 'acceptNull': true");
		record("FIELD", "'id': 317, 'sectionId': 202, 'description': 'Manual', 'fieldSize': 1, 'fieldType': 'DC', 'visible': true, 'editable': true, 'page': 1, 'orderIndex': 5, 'acceptNull': true");
	}

	private static void record(String entity, String fields) {
		server.addRecord(("{'entity': '" + entity + "', " + fields + "}").replace('\'', '"'));
	}

	@AfterClass
	public static void stopServer() {
		AppRun.stopServer(server);
	}

	@Before
	@After
	public void clearData() {
		new ClearDataService(RuntimeEnvironment.getApplication()).releaseForClearData();
	}

	private static Activity last(Activity screen, List<Activity> started) {
		return started.isEmpty() ? screen : started.get(started.size() - 1);
	}

	/**
	 * The view of the field shown at that place on the fields screen.
	 */
	private static View component(Activity fields, int place) {
		return ((ViewGroup) fields.findViewById(R.id.activity_fields_components)).getChildAt(place);
	}

	private static EditText textBox(Activity fields, int place) {
		return component(fields, place).findViewById(R.id.ttTextBoxEditTextNew);
	}

	/**
	 * OK on the fields screen's bar: the screen reached, the same one when it stays.
	 */
	private static Activity ok(Activity fields) throws Exception {
		assertTrue(shadowOf(fields).clickMenuItem(R.id.menu_activity_fields_new_next_page));
		return last(fields, AppRun.follow(fields));
	}

	/**
	 * The device's back key: the screen reached, the same one when it stays.
	 */
	private static Activity back(Activity screen) throws Exception {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return last(screen, AppRun.follow(screen));
	}

	/**
	 * The message the screen shows, answered with the button: the screen reached.
	 */
	private static Activity answer(Activity screen, String message, int button) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("a message shows", dialog != null && dialog.isShowing());
		assertEquals(message, String.valueOf(shadowOf(dialog).getMessage()));
		dialog.getButton(button).performClick();
		return last(screen, AppRun.follow(screen));
	}

	/**
	 * A column of the rows of a table of the app's database.
	 */
	private static List<String> column(String table, String column) {
		List<String> values = new ArrayList<String>();
		try (Cursor cursor = DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).getSqLiteDatabase()
				.rawQuery("SELECT " + column + " FROM " + table + " ORDER BY id", null)) {
			while (cursor.moveToNext()) {
				values.add(cursor.getString(0));
			}
		}
		return values;
	}

	@Test
	public void theItemsOfASectionAreAnsweredOneAfterTheOtherShownAgainAndTheSectionRecordedDone() throws Exception {
		Activity items = tapThrough(logInAna(), "Check the pumps", "Inspection", "Equipment");
		Activity pump = tapThrough(items, "Pump");
		textBox(pump, 1).setText("12");
		items = ok(pump);

		// The next item opens: the one answered is no longer in execution.
		Activity valve = tapThrough(items, "Valve");
		assertEquals(ActivityFieldsNew.class, valve.getClass());
		assertEquals("Valve", ((TextView) valve.findViewById(R.id.activity_fields_header_description)).getText().toString());
		textBox(valve, 1).setText("7");
		items = ok(valve);
		assertEquals(Arrays.asList("12", "7"), column("FIELDHISTORICAL", "value"));

		// Opened again, the item shows its answer, and OK keeps it as it was.
		pump = tapThrough(items, "Pump");
		assertEquals("12", textBox(pump, 1).getText().toString());
		items = ok(pump);
		assertEquals(Arrays.asList("12", "7"), column("FIELDHISTORICAL", "value"));

		// Finalized from the items screen, the section is recorded done.
		assertTrue(shadowOf(items).clickMenuItem(R.id.menu_activity_items_new_finalize_activity));
		AppRun.follow(items);
		assertEquals(Arrays.asList("202;"), column("ACTIVITYHISTORICAL", "completedSectionsIdsList"));
	}

	@Test
	public void expressionsRefuseWrongValuesAndTwoExecutionsFinalizedOfflineReachTheServerOnTheNextSync() throws Exception {
		ActivityTasksNew tasks = logInAna();
		int executions = server.getReceivedRecords("HISTORICOPESQUISA").size();
		Activity fields = tapThrough(tasks, "Check the pumps", "Closing");
		textBox(fields, 0).setText("0");
		assertSame(fields, ok(fields));
		answer(fields, "Count at least 1.", DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, rows("FIELDHISTORICAL"));

		textBox(fields, 0).setText("3");
		ok(fields);
		textBox(fields, 0).setText("none");
		assertSame(fields, ok(fields));
		answer(fields, "The result cannot be none.", DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, rows("ACTIVITYHISTORICALREADYTOBESENT"));

		textBox(fields, 0).setText("passed");
		ok(fields);
		// Not synced now: the execution waits to be sent, and a second one follows it.
		Activity activities = answer(fields, "Do you want to sync now?", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(ActivityActivitiesLR.class, activities.getClass());
		back(activities);
		fields = tapThrough(tasks, "Deliver two valves", "Closing");
		textBox(fields, 0).setText("1");
		ok(fields);
		textBox(fields, 0).setText("ok");
		ok(fields);
		answer(fields, "Do you want to sync now?", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, rows("ACTIVITYHISTORICALREADYTOBESENT"));

		assertTrue(shadowOf(tasks).clickMenuItem(R.id.menuSync));
		AppRun.follow(tasks);
		List<String[]> sent = server.getReceivedRecords("HISTORICOPESQUISA");
		assertEquals(executions + 2, sent.size());
		List<String> answers = new ArrayList<String>();
		for (String[] answer : server.getReceivedRecords("HISTORICOCAMPO")) {
			answers.add(answer[5]);
		}
		assertTrue(answers.toString(), answers.containsAll(Arrays.asList("3", "passed", "1", "ok")));
		assertEquals(0, rows("ACTIVITYHISTORICALREADYTOBESENT"));
	}
}
