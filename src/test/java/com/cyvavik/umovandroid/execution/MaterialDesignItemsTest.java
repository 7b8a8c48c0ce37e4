/*
 * Drives the app's material-design screens from login, with the data the test server ships plus a
 * feature toggle record, 1003, that every test adds. Unlike the other tests here it runs its own
 * server: before and after each test the app's data is released for clearing and the server is
 * started or stopped, so no state passes between tests. One test answers items from two master
 * groups, finalizes the activity with a sync, and checks the order in which the server receives
 * the answers. The other adds a second toggle and checks the text of the task rows.
 */
package com.cyvavik.umovandroid.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.closeMessage;
import static start.AppUser.logIn;
import static start.AppUser.tap;
import static start.AppUser.tapThrough;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItemsMD;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasksMD;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.FieldServerStandIn;
import start.AppRun;

/**
 * The material-design interface from the app's start as ana, with the shipped data: the task
 * cards and rows, and a section whose items belong to two master groups.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialDesignItemsTest {

	/**
	 * Set anew by startServer for each test and stopped by stopServer.
	 */
	private FieldServerStandIn server;

	/**
	 * Each test starts from a fresh install and a stand-in with the shipped data and its own
	 * switches.
	 */
	@Before
	public void startServer() throws Exception {
		// Clearing before the server starts removes any data an earlier test left behind.
		new ClearDataService(RuntimeEnvironment.getApplication()).releaseForClearData();
		server = AppRun.startServer();
		// Each test gets toggle 1003; a test adds any further records before it logs in.
		record("FEATURETOGGLE", "'featureId': 1003");
	}

	@After
	public void stopServer() {
		new ClearDataService(RuntimeEnvironment.getApplication()).releaseForClearData();
		AppRun.stopServer(server);
	}

	private void record(String entity, String fields) {
		// Single quotes let the fields be written inside Java strings, and every single quote
		// becomes a double quote, so a value cannot hold an apostrophe.
		server.addRecord(("{'entity': '" + entity + "', " + fields + "}").replace('\'', '"'));
	}

	/**
	 * Ana logs in: the material-design tasks screen.
	 */
	private static Activity logInAna() throws Exception {
		List<Activity> screens = logIn("demo", "ana", "ana123");
		List<Activity> opened = new ArrayList<Activity>();
		// closeMessage fills opened with the screens revealed once the new-tasks message is
		// closed; the last of them is the tasks screen.
		assertEquals("You have new tasks.", closeMessage(screens.get(0), opened));
		Activity tasks = opened.get(opened.size() - 1);
		assertEquals(ActivityTasksMD.class, tasks.getClass());
		return tasks;
	}

	/**
	 * The item's reading typed and saved: the items screen it goes back to.
	 */
	private static Activity save(Activity fields, String reading) throws Exception {
		((EditText) fields.findViewById(R.id.ttTextBoxEditTextNew)).setText(reading);
		// Save has to lead back to the items screen; any other last screen fails the assertion.
		List<Activity> items = tap(fields, "Save");
		assertEquals(ActivityItemsMD.class, items.get(items.size() - 1).getClass());
		return items.get(items.size() - 1);
	}

	@Test
	public void theItemsOfBothMasterGroupsAreAnsweredAndTheActivityFinalizedFromCardsThatShowTheirTasks() throws Exception {
		// "Rounds": one section whose items are grouped by master group, the pump under
		// "Equipment", the pipe under "Piping".
		record("MASTERGROUP", "'id': 602, 'description': 'Piping', 'alternativeId': 'PI'");
		// Only the pipe and its group are added; item 501, the pump, comes with the shipped data.
		record("ITEMGROUP", "'id': 702, 'description': 'Pipes', 'alternativeId': 'PP', 'masterGroupId': 602");
		record("ITEM", "'id': 503, 'description': 'Pipe', 'alternativeId': 'PI-01', 'itemGroupId': 702, 'masterGroupId': 602");
		record("ACTIVITYTASK", "'id': 407, 'description': 'Rounds', 'exhibitionOrder': 5, 'mandatory': false, 'activityTypeId': 1, 'alternativeId': 'RND', 'sideMenuOptionExecution': 0");
		record("SECTION", "'id': 209, 'description': 'Plant', 'activityId': 407, 'exhibitionOrder': 1, 'alternativeId': 'PLT', 'itemGrouping': 2, 'activityFinisher': true");
		record("FIELD", "'id': 324, 'sectionId': 209, 'description': 'Reading', 'fieldSize': 6, 'fieldType': 'N', 'visible': true, 'editable': true, 'page': 1, 'orderIndex': 1");
		// Both items are optional, so finalizing does not wait for other items of the section.
		record("SECTIONITEM", "'sectionId': 209, 'itemId': 501, 'mandatory': false");
		record("SECTIONITEM", "'sectionId': 209, 'itemId': 503, 'mandatory': false");
		record("TASKACTIVITYTASKRELATIONSHIP", "'agent': 'ana.demo', 'taskId': 1001, 'activityTaskId': 407, 'id': 9010");
		Activity tasks = logInAna();
		// Each card shows its task: the observation, description, place and address.
		String cards = AppRun.screen(tasks);
		assertTrue(cards, cards.contains("Check the pumps") && cards.contains("Pump inspection") && cards.contains("Central Pharmacy")
				&& cards.contains("Av. Sertorio, 500"));

		// The pipe is answered first with 5 and the pump second with 7, the order the received
		// answers are checked in below.
		Activity items = save(tapThrough(tasks, "Check the pumps", "Rounds", "Pipe"), "5");
		// The master group's bar offers the other group.
		tap(items, "Piping");
		items = save(tapThrough(items, "Equipment", "Pump"), "7");
		assertTrue(shadowOf(items).clickMenuItem(R.id.menu_activity_items_new_finalize_activity));
		AppRun.follow(items);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to sync now?", String.valueOf(shadowOf(dialog).getMessage()));
		// Yes sends the finalized execution; following the items screen lets the sync finish
		// before the server's records are read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.follow(items);

		List<String[]> executions = server.getReceivedRecords("HISTORICOPESQUISA");
		// The last execution received carries the activity id, 407, at index 2.
		assertEquals("407", executions.get(executions.size() - 1)[2]);
		List<String> answers = new ArrayList<String>();
		for (String[] answer : server.getReceivedRecords("HISTORICOCAMPO")) {
			// Index 4 holds the item id and index 5 the value, so each entry reads item=value, for
			// example 503=5.
			answers.add(answer[4] + "=" + answer[5]);
		}
		// List equality also fixes order and count: the pipe's answer before the pump's, and no
		// other answers received.
		assertEquals(List.of("503=5", "501=7"), answers);
	}

	@Test
	public void theRowsOfTheLaRepublicaInterfaceShowTheirTasks() throws Exception {
		// A second toggle, 1008, is added on top of 1003 before login.
		record("FEATURETOGGLE", "'featureId': 1008");
		// The screen's text is searched for both tasks' observations and places, leaving their
		// layout free.
		String rows = AppRun.screen(logInAna());
		assertTrue(rows, rows.contains("Check the pumps") && rows.contains("Rua dos Andradas, 1000") && rows.contains("Deliver two valves")
				&& rows.contains("North Warehouse"));
	}
}
