package com.cyvavik.umovandroid.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.back;
import static start.AppUser.closeMessage;
import static start.AppUser.logIn;
import static start.AppUser.logInAna;
import static start.AppUser.parameters;
import static start.AppUser.shownTasks;
import static start.AppUser.sideMenu;
import static start.AppUser.swipe;
import static start.AppUser.tapThrough;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.view.ActivityConfirmAddNewTaskNew;
import com.cyvavik.umovandroid.view.ActivityFieldsNew;
import com.cyvavik.umovandroid.view.ActivityTaskNew;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasksMD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.FieldServerStandIn;
import start.AppRun;

/**
 * Searching from the app's start, as a user on its screens: tasks from the tasks screen's search
 * (classic and material design), the task's data screen, a new task's place, items by a code read
 * from the scanner and by the section's saved search settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private static FieldServerStandIn server;

	/**
	 * Each test starts from a fresh install and a server stand-in with the shipped data only: the
	 * switches and records one test sends reach no other.
	 */
	@Before
	public void startServer() throws Exception {
		new ClearDataService(RuntimeEnvironment.getApplication()).releaseForClearData();
		server = AppRun.startServer();
	}

	@After
	public void stopServer() {
		new ClearDataService(RuntimeEnvironment.getApplication()).releaseForClearData();
		AppRun.stopServer(server);
	}

	/**
	 * The user opens the screen's search, types the text and presses the keyboard's search key.
	 */
	private static void search(Activity screen, int menuItem, String text) throws Exception {
		MenuItem search = shadowOf(screen).getOptionsMenu().findItem(menuItem);
		search.expandActionView();
		EditText input = (EditText) search.getActionView().findViewById(R.id.search_layout_value);
		input.setText(text);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.follow(screen);
	}

	@Test
	public void aTaskSearchListsOnlyTheTasksFound() throws Exception {
		Activity tasks = logInAna();
		search(tasks, R.id.menuSearchTask, "valves");
		assertEquals(Arrays.asList("Deliver two valves"), shownTasks(tasks));
		search(tasks, R.id.menuSearchTask, "boilers");
		assertEquals("Nothing found", closeMessage(tasks, new ArrayList<Activity>()));
		assertEquals(View.GONE, tasks.findViewById(R.id.activityTasks_listView).getVisibility());
		assertEquals(View.VISIBLE, tasks.findViewById(R.id.activity_tasks_new_content_fragment_no_tasks_notification).getVisibility());
	}

	@Test
	public void theTasksDataScreenShowsItsPlacesStreetWithTheMapButtonAndANewTasksConfirmScreenItsPlace() throws Exception {
		parameters(server, "\"showHeaderDataLocationAndTask\": true");
		server.addRecord("{\"entity\": \"LOCATIONFIELD\", \"fieldId\": 5, \"showOnView\": true, \"value\": \"Street\", \"exhibitionIndex\": 1}");
		Activity tasks = logInAna();
		swipe(tasks, "Check the pumps");
		((View) tasks.findViewById(R.id.activityTasks_listView)).findViewById(R.id.dataBack).performClick();
		List<Activity> opened = AppRun.follow(tasks);
		Activity data = opened.get(opened.size() - 1);
		assertEquals(ActivityTaskNew.class, data.getClass());
		assertFalse(data.isFinishing());
		String screen = AppRun.screen(data);
		assertTrue(screen, screen.contains("Street") && screen.contains("Rua dos Andradas"));
		assertEquals(View.VISIBLE, data.findViewById(R.id.tip).getVisibility());

		back(data);
		assertTrue(data.isFinishing());
		sideMenu(tasks, "New task");
		Activity confirm = tapThrough(tasks, "North Warehouse");
		assertEquals(ActivityConfirmAddNewTaskNew.class, confirm.getClass());
		assertEquals("North Warehouse", ((TextView) confirm.findViewById(R.id.locationDescription)).getText().toString());
	}

	/**
	 * With the material design switched on, ana logs in: the tasks screen.
	 */
	private static Activity logInAnaWithMaterialDesign() throws Exception {
		server.addRecord("{\"entity\": \"FEATURETOGGLE\", \"featureId\": 1003}");
		List<Activity> screens = logIn("demo", "ana", "ana123");
		List<Activity> opened = new ArrayList<Activity>();
		assertEquals("You have new tasks.", closeMessage(screens.get(0), opened));
		Activity tasks = opened.get(opened.size() - 1);
		assertEquals(ActivityTasksMD.class, tasks.getClass());
		return tasks;
	}

	/**
	 * The user opens the material-design search bar, types the text and presses the keyboard's
	 * search key.
	 */
	private static List<Activity> searchMaterialDesign(Activity screen, int menuItem, String text) throws Exception {
		if (screen.findViewById(R.id.searchLayoutMaterialDesign).getVisibility() != View.VISIBLE) {
			assertTrue(shadowOf(screen).clickMenuItem(menuItem));
		}
		EditText input = (EditText) screen.findViewById(R.id.searchLayoutMaterialDesign).findViewById(R.id.search_layout_value);
		input.setText(text);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return AppRun.follow(screen);
	}

	@Test
	public void theMaterialDesignSearchShowsItsResults() throws Exception {
		// A second activity type, whose tab shows only the second task.
		server.addRecord("{\"entity\": \"ACTIVITYTYPE\", \"id\": 2, \"description\": \"Deliveries\", \"showTaskList\": true, \"exhibitionOrder\": 2, \"viewTaskType\": 3, \"taskExhibitionField1\": \"T(observation)\"}");
		server.addRecord("{\"entity\": \"ACTIVITYTASK\", \"id\": 406, \"description\": \"Unloading\", \"exhibitionOrder\": 6, \"activityTypeId\": 2, \"alternativeId\": \"UNL\", \"sideMenuOptionExecution\": 0}");
		server.addRecord("{\"entity\": \"TASKACTIVITYTASKRELATIONSHIP\", \"agent\": \"ana.demo\", \"taskId\": 1002, \"activityTaskId\": 406, \"id\": 9009}");
		Activity tasks = logInAnaWithMaterialDesign();
		String all = AppRun.screen(tasks);
		assertTrue(all, all.contains("Check the pumps") && all.contains("Deliver two valves"));

		tapThrough(tasks, "Deliveries");
		searchMaterialDesign(tasks, R.id.menuSearchTask, "valves");
		String screen = AppRun.screen(tasks);
		assertTrue(screen, screen.contains("Results for 'valves'") && screen.contains("Deliver two valves") && !screen.contains("Check the pumps"));
	}

	@Test
	public void anItemIsFoundByACodeReadFromTheScanner() throws Exception {
		parameters(server, "\"barcodeScannerModeItemSearch\": 1");
		// The barcode reader app is installed.
		Intent scan = new Intent("com.google.zxing.client.android.SCAN").setPackage("com.google.zxing.client.android");
		ResolveInfo reader = new ResolveInfo();
		reader.activityInfo = new ActivityInfo();
		reader.activityInfo.packageName = "com.google.zxing.client.android";
		reader.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(scan, reader);
		// A third item of the section, whose code has an accented letter.
		server.addRecord("{\"entity\": \"ITEM\", \"id\": 503, \"description\": \"Gauge\", \"alternativeId\": \"V\u00c1-3\", \"itemGroupId\": 701, \"masterGroupId\": 601}");
		for (int item = 501; item <= 503; item++) {
			server.addRecord("{\"entity\": \"SECTIONITEM\", \"sectionId\": 202, \"itemId\": " + item + ", \"mandatory\": false}");
		}
		Activity items = tapThrough(logInAna(), "Check the pumps", "Inspection", "Equipment");

		MenuItem search = shadowOf(items).getOptionsMenu().findItem(R.id.menu_activity_items_new_search);
		search.expandActionView();
		search.getActionView().findViewById(R.id.search_layout_barcode).performClick();
		// The reader app starts, reads the code and answers.
		Intent read = shadowOf(items).getNextStartedActivity();
		assertEquals(scan.getAction(), read.getAction());
		shadowOf(items).receiveResult(read, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "V\u00c1-3\u0000"));
		List<Activity> opened = AppRun.follow(items);
		Activity fields = opened.get(opened.size() - 1);
		assertEquals(ActivityFieldsNew.class, fields.getClass());
		String screen = AppRun.screen(fields);
		assertTrue(screen, screen.contains("Gauge") && !screen.contains("Pump") && !screen.contains("Valve"));
	}

	@Test
	public void untickingACriterionInTheSearchSettingsChangesWhatASearchFinds() throws Exception {
		// The items' serial number, a custom field the search consults too.
		server.addRecord("{\"entity\": \"CUSTOMFIELD\", \"centralId\": 31, \"description\": \"Serial\", \"type\": \"A\", \"allowedToView\": true, \"entityRelationship\": 3, \"active\": true}");
		server.addRecord("{\"entity\": \"CUSTOMFIELDVALUE\", \"centralId\": 32, \"customFieldId\": 31, \"entityType\": 3, \"entityId\": 501, \"internalValue\": \"SN-778\", \"externalValue\": \"SN-778\"}");
		Activity items = tapThrough(logInAnaWithMaterialDesign(), "Check the pumps", "Inspection", "Equipment");
		assertTrue(shadowOf(items).clickMenuItem(R.id.searchItemsSettings));
		AppRun.follow(items);
		Dialog settings = ShadowDialog.getLatestDialog();
		CheckBox code = (CheckBox) settings.findViewById(R.id.idAlternativeCheck);
		assertTrue(code.isChecked());
		code.performClick();
		settings.findViewById(R.id.applySettings).performClick();
		AppRun.follow(items);

		// The code is no longer consulted; the description and the serial still are.
		assertEquals(new ArrayList<Activity>(), searchMaterialDesign(items, R.id.menu_activity_items_new_search, "P-01"));
		String screen = AppRun.screen(items);
		assertTrue(screen, screen.contains("Results for 'P-01'") && !screen.contains("Pump"));
		searchMaterialDesign(items, R.id.menu_activity_items_new_search, "Pump");
		screen = AppRun.screen(items);
		assertTrue(screen, screen.contains("Results for 'Pump'") && screen.contains("TextView: Pump"));
		searchMaterialDesign(items, R.id.menu_activity_items_new_search, "SN-778");
		screen = AppRun.screen(items);
		assertTrue(screen, screen.contains("Results for 'SN-778'") && screen.contains("TextView: Pump") && !screen.contains("Valve"));
	}
}
