package com.cyvavik.umovandroid.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.closeMessage;
import static start.AppUser.logIn;
import static start.AppUser.logInAna;
import static start.AppUser.swipe;
import static start.AppUser.tapThrough;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.view.ActivityFieldsNew;
import com.cyvavik.umovandroid.view.ActivityTaskNew;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasksMD;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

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

import server.FieldServerStandIn;
import start.AppRun;

/**
 * Searching from the app's start, as a user on its screens: tasks from the tasks screen's search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private static FieldServerStandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppRun.startServer();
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

	private static List<String> shownTasks(Activity tasks) {
		Adapter adapter = ((AdapterView<?>) tasks.findViewById(R.id.activityTasks_listView)).getAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			shown.add(((Task) adapter.getItem(i)).getObservation());
		}
		return shown;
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

	/**
	 * The shipped system parameters with one changed, sent again as the server sends a change.
	 */
	private static void sendParameter(String name, Object value) throws Exception {
		try (Reader in = new InputStreamReader(SearchTest.class.getResourceAsStream("/server/workspace-data.json"), StandardCharsets.UTF_8)) {
			for (JsonElement record : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("records")) {
				if (record.getAsJsonObject().get("entity").getAsString().equals("SYSTEMPARAMETERS")) {
					record.getAsJsonObject().add(name, new Gson().toJsonTree(value));
					server.addRecord(record.toString());
				}
			}
		}
	}

	@Test
	public void theTasksDataScreenShowsItsPlacesStreetWithTheMapButton() throws Exception {
		sendParameter("showHeaderDataLocationAndTask", true);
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
	}

	@Test
	public void theMaterialDesignSearchShowsItsResults() throws Exception {
		server.addRecord("{\"entity\": \"FEATURETOGGLE\", \"featureId\": 1003}");
		// The task cards show each task's observation.
		server.addRecord("{\"entity\": \"ACTIVITYTYPE\", \"id\": 1, \"description\": \"Maintenance\", \"showTaskList\": true, \"exhibitionOrder\": 1, \"taskExhibitionField1\": \"T(observation)\"}");
		List<Activity> screens = logIn("demo", "ana", "ana123");
		List<Activity> opened = new ArrayList<Activity>();
		assertEquals("You have new tasks.", closeMessage(screens.get(0), opened));
		Activity tasks = opened.get(opened.size() - 1);
		assertEquals(ActivityTasksMD.class, tasks.getClass());

		String all = AppRun.screen(tasks);
		assertTrue(all, all.contains("Check the pumps") && all.contains("Deliver two valves"));
		assertTrue(shadowOf(tasks).clickMenuItem(R.id.menuSearchTask));
		EditText input = (EditText) tasks.findViewById(R.id.searchLayoutMaterialDesign).findViewById(R.id.search_layout_value);
		input.setText("valves");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.follow(tasks);
		String screen = AppRun.screen(tasks);
		assertTrue(screen, screen.contains("Results for 'valves'") && screen.contains("Deliver two valves") && !screen.contains("Check the pumps"));
	}

	@Test
	public void anItemIsFoundByACodeReadFromTheScanner() throws Exception {
		sendParameter("barcodeScannerModeItemSearch", 1);
		// The barcode reader app is installed.
		Intent scan = new Intent("com.google.zxing.client.android.SCAN").setPackage("com.google.zxing.client.android");
		ResolveInfo reader = new ResolveInfo();
		reader.activityInfo = new ActivityInfo();
		reader.activityInfo.packageName = "com.google.zxing.client.android";
		reader.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(scan, reader);
		Activity items = tapThrough(logInAna(), "Check the pumps", "Inspection", "Equipment");

		MenuItem search = shadowOf(items).getOptionsMenu().findItem(R.id.menu_activity_items_new_search);
		search.expandActionView();
		search.getActionView().findViewById(R.id.search_layout_barcode).performClick();
		// The reader app starts, reads the code and answers.
		Intent read = shadowOf(items).getNextStartedActivity();
		assertEquals(scan.getAction(), read.getAction());
		shadowOf(items).receiveResult(read, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "P-01"));
		List<Activity> opened = AppRun.follow(items);
		Activity fields = opened.get(opened.size() - 1);
		assertEquals(ActivityFieldsNew.class, fields.getClass());
		String screen = AppRun.screen(fields);
		assertTrue(screen, screen.contains("Pump") && !screen.contains("Valve"));
	}
}
