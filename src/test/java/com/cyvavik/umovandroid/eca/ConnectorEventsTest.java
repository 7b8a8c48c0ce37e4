/*
 * Drives the app from its login against a test server that records every connector context posted
 * to it. The first test ties two platform events of one activity to connectors through actions. It
 * checks that opening and finalizing the activity each post one context naming the event, the
 * workspace and the login, and that each connector's return code decides whether its error message
 * is shown or the finalization goes on. The second test logs into another workspace and finalizes
 * a task's only activity. It then checks that the side menu's applications entry starts an intent
 * for another app carrying the agent's context, and that the login screen, reached by a fresh
 * launch, starts the intent back to it.
 */
package com.cyvavik.umovandroid.eca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.closeMessage;
import static start.AppUser.logIn;
import static start.AppUser.logInAna;
import static start.AppUser.tap;
import static start.AppUser.tapThrough;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.MenuItem;
import com.cyvavik.umovandroid.view.ActivityFieldsNew;
import com.cyvavik.umovandroid.view.ActivityLogin;
import com.cyvavik.umovandroid.view.ActivityTasksNew;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import start.AppRun;
import start.AppTest;

/**
 * Connectors the server configures for events of the platform, and the connector context of the
 * agent, from the app's start against the server stand-in.
 */
public class ConnectorEventsTest extends AppTest {

	/**
	 * A remote connector of the stand-in; it answers code 1.
	 */
	private static String connector(int id, String path, int successfulReturnCode, String errorMessage) {
		// The path serves both as the description and as the end of the uri; errorMessage is
		// inlined without escaping, so it must hold no double quote or backslash.
		return "{\"entity\": \"CONNECTOR\", \"id\": " + id + ", \"description\": \"" + path + "\", \"type\": \"1\", \"uri\": \"{base}/connector/"
				+ path + "\", \"returnType\": \"Z\", \"timeout\": 10, \"entryParameterWho\": true, \"successfulReturnCode\": "
				+ successfulReturnCode + ", \"errorMessage\": \"" + errorMessage + "\"}";
	}

	@Test
	public void theConnectorsOfAnActivitysStartAndFinalizationPostTheAgentsContextAndTheirAnswersAct() throws Exception {
		// Activity 461 has one section that finalizes it and one optional numeric field, and
		// relationship 9061 puts it on task 1001 of the agent's login.
		server.addRecord("{\"entity\": \"ACTIVITYTASK\", \"id\": 461, \"description\": \"Pump start\", \"exhibitionOrder\": 3, \"activityTypeId\": 1, \"sideMenuOptionExecution\": 0}");
		server.addRecord("{\"entity\": \"SECTION\", \"id\": 261, \"description\": \"Start\", \"activityId\": 461, \"exhibitionOrder\": 1, \"activityFinisher\": true}");
		server.addRecord("{\"entity\": \"FIELD\", \"id\": 361, \"sectionId\": 261, \"description\": \"Pressure\", \"fieldSize\": 5, \"fieldType\": \"N\", \"visible\": true, \"editable\": true, \"acceptNull\": true, \"page\": 1, \"orderIndex\": 1}");
		server.addRecord("{\"entity\": \"TASKACTIVITYTASKRELATIONSHIP\", \"agent\": \"ana.demo\", \"taskId\": 1001, \"activityTaskId\": 461, \"id\": 9061}");
		// The start's connector expects code 2, so the stand-in's answer is refused with the
		// connector's message; the finalization's expects the 1 it gets.
		server.addRecord(connector(951, "start", 2, "The office has not released the pump yet."));
		server.addRecord(connector(952, "finalized", 1, ""));
		// Both events point to activity 461; the contexts posted later carry these event types in
		// their id element, which is how each context is matched to its event.
		server.addRecord("{\"entity\": \"PLATFORMEVENT\", \"id\": 971, \"eventType\": 100, \"objectId\": 461, \"description\": \"Pump started\"}");
		server.addRecord("{\"entity\": \"PLATFORMEVENT\", \"id\": 972, \"eventType\": 101, \"objectId\": 461, \"description\": \"Pump finalized\"}");
		// Each action ties one event to one connector, so the counts below expect exactly one new
		// context per event.
		server.addRecord("{\"entity\": \"ACTION\", \"id\": 981, \"platformEventId\": 971, \"connectorId\": 951, \"description\": \"Ask the office\", \"executionOrder\": 1}");
		server.addRecord("{\"entity\": \"ACTION\", \"id\": 982, \"platformEventId\": 972, \"connectorId\": 952, \"description\": \"Tell the office\", \"executionOrder\": 1}");
		// Contexts already recorded are counted first, so only those this test causes are read, by
		// index from that count.
		int contexts = server.getConnectorContexts().size();

		Activity activities = tapThrough(logInAna(), "Check the pumps");
		// The list is passed to closeMessage below, and its last entry is then read as the fields
		// screen.
		List<Activity> opened = new ArrayList<Activity>(tap(activities, "Pump start"));
		// Opening the activity fires event type 100; its context is the first new one, at index
		// contexts.
		assertEquals(contexts + 1, server.getConnectorContexts().size());
		String context = server.getConnectorContexts().get(contexts);
		assertTrue(context, context.contains("<id>100</id><workspace>demo</workspace>") && context.contains("<login>ana.demo</login>"));
		// The start connector expects 2 but gets 1, so its own message is shown, while the fields
		// screen still opens behind it, as the next lines check.
		assertEquals("The office has not released the pump yet.", closeMessage(activities, opened));

		Activity fields = opened.get(opened.size() - 1);
		assertEquals(ActivityFieldsNew.class, fields.getClass());
		// OK on the only page finalizes the activity, since its single section is the finisher,
		// and that fires event type 101.
		assertTrue(shadowOf(fields).clickMenuItem(R.id.menu_activity_fields_new_next_page));
		// Running the work the click started makes the context get posted before the count is
		// read.
		AppRun.follow(fields);
		assertEquals(contexts + 2, server.getConnectorContexts().size());
		context = server.getConnectorContexts().get(contexts + 1);
		assertTrue(context, context.contains("<id>101</id><workspace>demo</workspace>") && context.contains("<login>ana.demo</login>"));
		// Its answer accepted, the finalization goes on to its question (left unanswered).
		assertEquals("Do you want to sync now?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * The intent a user's step on the screen started for another app, once the step's work is done.
	 */
	private static Intent startedForAnotherApp(Activity screen) throws InterruptedException {
		// Up to 1000 rounds of idling the main looper and sleeping 10 ms give background work
		// about ten seconds; if no intent was started by then, the result is null.
		for (int i = 0; i < 1000 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// peek leaves the intent in place and get removes it, so a later call sees only an intent
		// started after it.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void inTheStemacEnvironmentTheApplicationsMenuOpensAfterATaskWasExecutedAndTheLoginQuitsBack() throws Exception {
		// A second agent in another workspace, with its own task, activity, section, field and
		// relationship, so this login has one activity to execute.
		server.addRecord("{\"entity\": \"AGENT\", \"login\": \"carla.stemac\", \"password\": \"carla123\", \"centralId\": 13, \"centralClientId\": 1, \"name\": \"Carla Reis\"}");
		server.addRecord("{\"entity\": \"ACTIVITYTASK\", \"id\": 491, \"description\": \"Photos\", \"exhibitionOrder\": 1, \"activityTypeId\": 1, \"alternativeId\": \"Fotos\", \"sideMenuOptionExecution\": 0}");
		server.addRecord("{\"entity\": \"SECTION\", \"id\": 291, \"description\": \"Pictures\", \"activityId\": 491, \"exhibitionOrder\": 1, \"activityFinisher\": true}");
		server.addRecord("{\"entity\": \"FIELD\", \"id\": 391, \"sectionId\": 291, \"description\": \"Remarks\", \"fieldSize\": 50, \"fieldType\": \"A\", \"visible\": true, \"editable\": true, \"acceptNull\": true, \"page\": 1, \"orderIndex\": 1}");
		server.addRecord("{\"entity\": \"TASK\", \"agent\": \"carla.stemac\", \"id\": 1101, \"locationId\": 101, \"dateAndTime\": \"{today}090000\", \"observation\": \"Service the generator\"}");
		server.addRecord("{\"entity\": \"TASKCONFERENCE\", \"agent\": \"carla.stemac\", \"taskId\": 1101}");
		server.addRecord("{\"entity\": \"TASKACTIVITYTASKRELATIONSHIP\", \"agent\": \"carla.stemac\", \"taskId\": 1101, \"activityTaskId\": 491, \"id\": 9101}");
		// The first argument is the workspace; the context checked below must name it in its
		// workspace element.
		List<Activity> screens = logIn("stemac", "carla", "carla123");
		List<Activity> opened = new ArrayList<Activity>();
		assertEquals("You have new tasks.", closeMessage(screens.get(0), opened));

		// The task's only activity opens; it is finalized and sent.
		Activity fields = tapThrough(opened.get(opened.size() - 1), "Service the generator");
		assertTrue(shadowOf(fields).clickMenuItem(R.id.menu_activity_fields_new_next_page));
		opened = new ArrayList<Activity>(AppRun.follow(fields));
		assertEquals("Do you want to sync now?", closeMessage(fields, opened));
		// With the sync question closed, the last screen opened is the tasks screen rather than
		// the activities list.
		Activity tasks = opened.get(opened.size() - 1);
		assertEquals(ActivityTasksNew.class, tasks.getClass());

		// The side menu's applications: the intent of the other app with the agent's context.
		ViewGroup toolbar = (ViewGroup) tasks.findViewById(R.id.toolbar);
		// The toolbar's first child is clicked to open the navigation drawer; idling lets the
		// drawer lay out its list.
		toolbar.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = (ListView) tasks.findViewById(R.id.listNavigationDrawer);
		// The search starts at position 1 and walks the adapter until an item is described as
		// Aplicativos; without such an item getItem throws once it passes the end.
		int applications = 1;
		while (!"Aplicativos".equals(((MenuItem) menu.getAdapter().getItem(applications)).getDescription())) {
			applications++;
		}
		// The item's position is passed as both its position and its id.
		menu.performItemClick(menu.getChildAt(applications), applications, applications);
		Intent extras = startedForAnotherApp(tasks);
		assertEquals("StemacExtras", extras.getAction());
		String context = extras.getStringExtra("context");
		assertTrue(context, context.contains("<workspace>stemac</workspace>") && context.contains("<login>carla.stemac</login>"));

		// Opened again by the calling app, the login offers the way back to it.
		screens = AppRun.launch();
		// A fresh launch ends on the login screen, the last screen started.
		Activity login = screens.get(screens.size() - 1);
		assertEquals(ActivityLogin.class, login.getClass());
		login.findViewById(R.id.activityLoginStemacExit).performClick();
		Intent quit = startedForAnotherApp(login);
		assertEquals("StemacQuit", quit.getAction());
		// The flags are compared for equality, not tested bit by bit, so any flag besides
		// FLAG_ACTIVITY_CLEAR_TOP fails the check.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, quit.getFlags());
	}
}
