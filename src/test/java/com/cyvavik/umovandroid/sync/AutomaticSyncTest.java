package com.cyvavik.umovandroid.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.logInAna;
import static start.AppUser.shownTasks;
import static start.AppUser.tapThrough;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.androidservice.backgroundsyncdata.BackgroundSyncDataService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.ActivityTasksNew;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.android.controller.ServiceController;

import start.AppRun;
import start.AppTest;
import start.AppUser;

/**
 * The sync the app runs by itself every period of the system parameters, from the app's start:
 * what was finalized offline reaches the server and the tasks list shows what came back.
 */
public class AutomaticSyncTest extends AppTest {

	@BeforeClass
	public static void giveData() throws Exception {
		// Its section is marked as the finisher, so paging past it finalizes the activity.
		server.addRecord("{\"entity\": \"ACTIVITYTASK\", \"id\": 403, \"description\": \"Meter reading\", \"exhibitionOrder\": 3, \"mandatory\": false, \"activityTypeId\": 1, \"alternativeId\": \"MTR\", \"sideMenuOptionExecution\": 0}");
		server.addRecord("{\"entity\": \"SECTION\", \"id\": 205, \"description\": \"Meter\", \"activityId\": 403, \"exhibitionOrder\": 1, \"activityFinisher\": true}");
		server.addRecord("{\"entity\": \"FIELD\", \"id\": 311, \"sectionId\": 205, \"description\": \"Reading\", \"fieldSize\": 20, \"fieldType\": \"A\", \"visible\": true, \"editable\": true, \"page\": 1, \"orderIndex\": 1, \"acceptNull\": true}");
		server.addRecord("{\"entity\": \"TASKACTIVITYTASKRELATIONSHIP\", \"agent\": \"ana.demo\", \"taskId\": 1001, \"activityTaskId\": 403, \"id\": 9005}");
		server.addRecord("{\"entity\": \"TASKACTIVITYTASKRELATIONSHIP\", \"agent\": \"ana.demo\", \"taskId\": 1002, \"activityTaskId\": 403, \"id\": 9007}");
	}

	/**
	 * The task's "Meter reading" finalized without syncing now (No to the question, where the app
	 * asks it), then the device's back key.
	 *
	 * @return the tasks screen reached
	 */
	private static Activity finalizeOffline(Activity tasks, String task, boolean asked) throws Exception {
		Activity fields = tapThrough(tasks, task, "Meter reading");
		assertTrue(shadowOf(fields).clickMenuItem(R.id.menu_activity_fields_new_next_page));
		List<Activity> opened = AppRun.follow(fields);
		// Where the app asks whether to sync now, No leads back to the activities. Otherwise the
		// last screen opened is already there.
		Activity activities = asked ? tapThrough(fields, LanguageService.getValue(fields, "general.no")) : opened.get(opened.size() - 1);
		// The back key returns to the tasks screen, which the next call or the assertions use.
		activities.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		List<Activity> back = AppRun.follow(activities);
		assertEquals(ActivityTasksNew.class, back.get(back.size() - 1).getClass());
		return back.get(back.size() - 1);
	}

	/**
	 * The executions of "Meter reading" the server received.
	 */
	private static long sentExecutions() {
		// Index 2 of each received record is compared with the activity id 403.
		return server.getReceivedRecords("HISTORICOPESQUISA").stream().filter(execution -> execution[2].equals("403")).count();
	}

	/**
	 * Waits for the minute of a timer of the app to pass until the server received that many
	 * executions, the screen staying as it is.
	 */
	private static void awaitSentExecutions(long count) throws InterruptedException {
		// 90 s gives the one-minute timer room to fire. If it never sends, the loop still ends,
		// and the counts asserted afterwards fail.
		long deadline = System.currentTimeMillis() + 90_000;
		while (sentExecutions() < count && System.currentTimeMillis() < deadline) {
			// Idling the main looper runs what the app posted to it; sleeping alone would leave
			// those posts waiting.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	@Test
	public void theTimerSendsWhatWasFinalizedOfflineAndTheTasksListShowsTheNewTask() throws Exception {
		// A period of 1 makes the timer fire a minute after the login's sync.
		AppUser.parameters(server, "\"automaticSyncPeriod\": 1");
		long sent = sentExecutions();
		Activity tasks = finalizeOffline(finalizeOffline(logInAna(), "Check the pumps", true), "Deliver two valves", true);
		// Added after the login's sync, so only the timer's sync can bring this task to the list.
		server.addRecord("{\"entity\": \"TASK\", \"agent\": \"ana.demo\", \"id\": 1003, \"locationId\": 101, \"dateAndTime\": \"{today}170000\", \"observation\": \"Read the meters\", \"locationDescription\": \"Central Pharmacy\"}");
		server.addRecord("{\"entity\": \"TASKCONFERENCE\", \"agent\": \"ana.demo\", \"taskId\": 1003}");
		server.addRecord("{\"entity\": \"TASKACTIVITYTASKRELATIONSHIP\", \"agent\": \"ana.demo\", \"taskId\": 1003, \"activityTaskId\": 403, \"id\": 9006}");

		// A minute after the login's sync the app's timer syncs.
		awaitSentExecutions(sent + 2);
		// Collects the screens the timer's sync opened while the wait ran.
		List<Activity> opened = AppRun.follow(tasks);

		assertEquals(sent + 2, sentExecutions());
		assertFalse("the timer's sync opens the tasks list again", opened.isEmpty());
		assertEquals(Arrays.asList("Check the pumps", "Deliver two valves", "Read the meters"), shownTasks(opened.get(opened.size() - 1)));
	}

	@Test
	public void theBackgroundServiceTheSystemStartsSendsWhatWasFinalizedOffline() throws Exception {
		AppUser.parameters(server, "\"automaticSyncPeriod\": 1, \"sendAndReceiveDataInBackground\": true");
		long sent = sentExecutions();
		Activity tasks = logInAna();
		// The system starts the service that the login's sync asked for.
		ServiceController<BackgroundSyncDataService> service = AppRun.startService(BackgroundSyncDataService.class);
		try {
			// With sending in the background, no question is asked on finalizing.
			finalizeOffline(finalizeOffline(tasks, "Check the pumps", false), "Deliver two valves", false);
			// A minute after its start the service sends them.
			awaitSentExecutions(sent + 2);
			assertEquals(sent + 2, sentExecutions());
			assertTrue(server.getRequests().stream().anyMatch(request -> request.startsWith("POST") && request.contains("&stat=23&")));
		} finally {
			// Destroyed in finally so the service does not keep running into the next test, even
			// when an assertion fails.
			service.destroy();
		}
	}
}
