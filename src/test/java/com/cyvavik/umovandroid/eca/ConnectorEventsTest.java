package com.cyvavik.umovandroid.eca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.closeMessage;
import static start.AppUser.logInAna;
import static start.AppUser.tapThrough;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.view.ActivityFieldsNew;

import java.util.ArrayList;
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
 * Connectors the server configures for events of the platform, and the connector context of the
 * agent, from the app's start against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectorEventsTest {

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
	 * A remote connector of the stand-in; it answers code 1.
	 */
	private static String connector(int id, String path, int successfulReturnCode, String errorMessage) {
		return "{\"entity\": \"CONNECTOR\", \"id\": " + id + ", \"description\": \"" + path + "\", \"type\": \"1\", \"uri\": \"{base}/connector/"
				+ path + "\", \"returnType\": \"Z\", \"timeout\": 10, \"entryParameterWho\": true, \"successfulReturnCode\": "
				+ successfulReturnCode + ", \"errorMessage\": \"" + errorMessage + "\"}";
	}

	@Test
	public void theConnectorsOfAnActivitysStartAndFinalizationPostTheAgentsContextAndTheirAnswersAct() throws Exception {
		server.addRecord("{\"entity\": \"ACTIVITYTASK\", \"id\": 461, \"description\": \"Pump start\", \"exhibitionOrder\": 3, \"activityTypeId\": 1, \"sideMenuOptionExecution\": 0}");
		server.addRecord("{\"entity\": \"SECTION\", \"id\": 261, \"description\": \"Start\", \"activityId\": 461, \"exhibitionOrder\": 1, \"activityFinisher\": true}");
		server.addRecord("{\"entity\": \"FIELD\", \"id\": 361, \"sectionId\": 261, \"description\": \"Pressure\", \"fieldSize\": 5, \"fieldType\": \"N\", \"visible\": true, \"editable\": true, \"acceptNull\": true, \"page\": 1, \"orderIndex\": 1}");
		server.addRecord("{\"entity\": \"TASKACTIVITYTASKRELATIONSHIP\", \"agent\": \"ana.demo\", \"taskId\": 1001, \"activityTaskId\": 461, \"id\": 9061}");
		// The start's connector expects code 2, so the stand-in's answer is refused with the
		// connector's message; the finalization's expects the 1 it gets.
		server.addRecord(connector(951, "start", 2, "The office has not released the pump yet."));
		server.addRecord(connector(952, "finalized", 1, ""));
		server.addRecord("{\"entity\": \"PLATFORMEVENT\", \"id\": 971, \"eventType\": 100, \"objectId\": 461, \"description\": \"Pump started\"}");
		server.addRecord("{\"entity\": \"PLATFORMEVENT\", \"id\": 972, \"eventType\": 101, \"objectId\": 461, \"description\": \"Pump finalized\"}");
		server.addRecord("{\"entity\": \"ACTION\", \"id\": 981, \"platformEventId\": 971, \"connectorId\": 951, \"description\": \"Ask the office\", \"executionOrder\": 1}");
		server.addRecord("{\"entity\": \"ACTION\", \"id\": 982, \"platformEventId\": 972, \"connectorId\": 952, \"description\": \"Tell the office\", \"executionOrder\": 1}");
		int contexts = server.getConnectorContexts().size();

		Activity activities = tapThrough(logInAna(), "Check the pumps");
		List<Activity> opened = new ArrayList<Activity>(start.AppUser.tap(activities, "Pump start"));
		assertEquals(contexts + 1, server.getConnectorContexts().size());
		String context = server.getConnectorContexts().get(contexts);
		assertTrue(context, context.contains("<id>100</id><workspace>demo</workspace>") && context.contains("<login>ana.demo</login>"));
		assertEquals("The office has not released the pump yet.", closeMessage(activities, opened));

		Activity fields = opened.get(opened.size() - 1);
		assertEquals(ActivityFieldsNew.class, fields.getClass());
		assertTrue(shadowOf(fields).clickMenuItem(R.id.menu_activity_fields_new_next_page));
		AppRun.follow(fields);
		assertEquals(contexts + 2, server.getConnectorContexts().size());
		context = server.getConnectorContexts().get(contexts + 1);
		assertTrue(context, context.contains("<id>101</id><workspace>demo</workspace>") && context.contains("<login>ana.demo</login>"));
	}
}
