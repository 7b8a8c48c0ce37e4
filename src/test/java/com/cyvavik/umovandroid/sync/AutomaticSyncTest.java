package com.cyvavik.umovandroid.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.finalizeActivity;
import static start.AppUser.logInAna;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ClearDataService;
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

import server.FieldServerStandIn;
import start.AppRun;
import start.AppUser;

/**
 * The sync the app runs by itself every period of the system parameters, from the app's start:
 * what was finalized offline reaches the server and the tasks list shows what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomaticSyncTest {

	private static FieldServerStandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppRun.startServer();
		AppUser.parameters(server, "\"automaticSyncPeriod\": 1");
		server.addRecord("{\"entity\": \"ACTIVITYTASK\", \"id\": 403, \"description\": \"Meter reading\", \"exhibitionOrder\": 3, \"mandatory\": false, \"activityTypeId\": 1, \"alternativeId\": \"MTR\", \"sideMenuOptionExecution\": 0}");
		server.addRecord("{\"entity\": \"SECTION\", \"id\": 205, \"description\": \"Meter\", \"activityId\": 403, \"exhibitionOrder\": 1, \"activityFinisher\": true}");
		server.addRecord("{\"entity\": \"FIELD\", \"id\": 311, \"sectionId\": 205, \"description\": \"Reading\", \"fieldSize\": 20, \"fieldType\": \"A\", \"visible\": true, \"editable\": true, \"page\": 1, \"orderIndex\": 1, \"acceptNull\": true}");
		server.addRecord("{\"entity\": \"TASKACTIVITYTASKRELATIONSHIP\", \"agent\": \"ana.demo\", \"taskId\": 1001, \"activityTaskId\": 403, \"id\": 9005}");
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

	private static List<String> shownTasks(Activity tasks) {
		Adapter adapter = ((AdapterView<?>) tasks.findViewById(R.id.activityTasks_listView)).getAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			shown.add(((Task) adapter.getItem(i)).getObservation());
		}
		return shown;
	}

	/**
	 * One execution finalized offline: a second one waits for the historical ids of the execution
	 * issue to be kept unique.
	 */
	@Test
	public void theTimerSendsWhatWasFinalizedOfflineAndTheTasksListShowsTheNewTask() throws Exception {
		Activity activities = finalizeActivity(logInAna(), false, "Check the pumps", "Meter reading");
		activities.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		List<Activity> back = AppRun.follow(activities);
		Activity tasks = back.get(back.size() - 1);
		assertEquals(ActivityTasksNew.class, tasks.getClass());
		server.addRecord("{\"entity\": \"TASK\", \"agent\": \"ana.demo\", \"id\": 1003, \"locationId\": 101, \"dateAndTime\": \"{today}170000\", \"observation\": \"Read the meters\", \"locationDescription\": \"Central Pharmacy\"}");
		server.addRecord("{\"entity\": \"TASKCONFERENCE\", \"agent\": \"ana.demo\", \"taskId\": 1003}");
		server.addRecord("{\"entity\": \"TASKACTIVITYTASKRELATIONSHIP\", \"agent\": \"ana.demo\", \"taskId\": 1003, \"activityTaskId\": 403, \"id\": 9006}");

		// A minute after the login's sync the app's timer syncs, the screen staying as it is.
		long deadline = System.currentTimeMillis() + 90_000;
		while (server.getReceivedRecords("HISTORICOPESQUISA").isEmpty() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		List<Activity> opened = AppRun.follow(tasks);

		assertEquals("403", server.getReceivedRecords("HISTORICOPESQUISA").get(0)[2]);
		assertFalse("the timer's sync opens the tasks list again", opened.isEmpty());
		assertEquals(Arrays.asList("Check the pumps", "Deliver two valves", "Read the meters"), shownTasks(opened.get(opened.size() - 1)));
	}
}
