/*
 * Drives the app through its menus to the screens built on server pages: the router, the list of
 * executions not yet sent, and the executions dashboard, whose history link reloads an earlier
 * execution. The class setup gives the test server the parameters with the router and panel URLs,
 * and a one-section activity with a single text field linked to task 1001; all three tests share
 * this data. Each test logs in as the demo user and moves between screens with AppUser and AppRun.
 * It then takes the last activity that follow or sideMenu returns as the screen now on top.
 */
package com.cyvavik.umovandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.finalizeActivity;
import static start.AppUser.logInAna;
import static start.AppUser.sideMenu;
import static start.AppUser.tap;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.cyvavik.ability.R;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.service.LanguageService;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import start.AppRun;
import start.AppTest;
import start.AppUser;

/**
 * The screens that show pages of the servers, and the executions not sent, opened from the app's
 * menus.
 */
public class WebScreensTest extends AppTest {

	/**
	 * Runs once for the class, so the parameters and records are on the server before any test
	 * logs in. The router and panel URLs set here are later checked as prefixes of
	 * server.getBaseUrl().
	 */
	@BeforeClass
	public static void giveData() throws Exception {
		AppUser.parameters(server, "\"webRouterUrl\": \"{base}/router\", \"allowsManualRouting\": true, \"managementPanelUrl\": \"{base}/panel\", \"showPendingHistoricalsToDelete\": true");
		server.addRecord("{\"entity\": \"ACTIVITYTYPE\", \"id\": 1, \"description\": \"Maintenance\", \"showTaskList\": true, \"exhibitionOrder\": 1, \"tasksCanBeScripted\": true}");
		server.addRecord("{\"entity\": \"ACTIVITYTASK\", \"id\": 403, \"description\": \"Meter reading\", \"exhibitionOrder\": 3, \"mandatory\": false, \"activityTypeId\": 1, \"alternativeId\": \"MTR\", \"sideMenuOptionExecution\": 0, \"showExecutionsOnDashboard\": true}");
		server.addRecord("{\"entity\": \"SECTION\", \"id\": 205, \"description\": \"Meter\", \"activityId\": 403, \"exhibitionOrder\": 1, \"activityFinisher\": true}");
		server.addRecord("{\"entity\": \"FIELD\", \"id\": 311, \"sectionId\": 205, \"description\": \"Reading\", \"fieldSize\": 20, \"fieldType\": \"A\", \"visible\": true, \"editable\": true, \"page\": 1, \"orderIndex\": 1, \"acceptNull\": true}");
		// Links activity 403 to task 1001 for the demo agent, so that "Meter reading" can be
		// reached from that task after login.
		server.addRecord("{\"entity\": \"TASKACTIVITYTASKRELATIONSHIP\", \"agent\": \"ana.demo\", \"taskId\": 1001, \"activityTaskId\": 403, \"id\": 9005}");
	}

	@Test
	public void theRouterOpensFromTheSideMenuWithTheTasksToRoute() throws Exception {
		List<Activity> opened = sideMenu(logInAna(), "Router");

		// sideMenu returns the activities opened along the way, and the last one is the screen now
		// shown.
		Activity router = opened.get(opened.size() - 1);
		assertEquals(ActivityWebRouter.class, router.getClass());
		assertTrue(AppRun.screen(router), AppRun.screen(router).contains("TextView: Routes\n"));
		String url = shadowOf((WebView) router.findViewById(R.id.webViewFullScreen)).getLastLoadedUrl();
		// The page is loaded from the configured router URL with an authorization query parameter
		// appended.
		assertTrue(url, url.startsWith(server.getBaseUrl() + "/router/?authorization="));
		// The routing page reads the schedules through the screen's JavaScript object.
		Object uMov = shadowOf((WebView) router.findViewById(R.id.webViewFullScreen)).getJavascriptInterface("uMov");
		// The object registered under the name "uMov" is looked up, and its getWebRouterData is
		// called reflectively, as the page's JavaScript would call it. setAccessible lets the call
		// through even if the object's class is not public.
		Method getWebRouterData = uMov.getClass().getMethod("getWebRouterData");
		getWebRouterData.setAccessible(true);
		String data = (String) getWebRouterData.invoke(uMov);
		// The JSON must list schedule 1001 with priority 1 before schedule 1002 with priority 2.
		assertTrue(data, data.matches(".*\"schedules\":\\[\\{\"id\":1001,\"priority\":1,.*\\{\"id\":1002,\"priority\":2,.*"));
	}

	@Test
	public void theExecutionsNotSentShowTheirActivityAndWhenTheyWereFinalized() throws Exception {
		// The execution finished here stays unsent, and the back key returns to the screen whose
		// side menu offers "Pending data".
		Activity activities = finalizeActivity(logInAna(), false, "Check the pumps", "Meter reading");
		activities.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		List<Activity> back = AppRun.follow(activities);

		List<Activity> opened = sideMenu(back.get(back.size() - 1), "Pending data");
		Activity executions = opened.get(opened.size() - 1);
		assertEquals(ActivityCompletedHistoricals.class, executions.getClass());
		String shown = AppRun.screen(executions);
		assertTrue(shown, shown.contains("TextView: Executions not sent\n"));
		assertTrue(shown, shown.contains("TextView: Meter reading\n"));
		// The entry line joins the location name with a date and a 12-hour time. It is matched by
		// pattern because the finalize time differs on each run; (?s) lets .* cross the other
		// lines of the screen dump.
		assertTrue(shown, shown.matches("(?s).*TextView: Central Pharmacy - \\d+/\\d+/\\d+, \\d+:\\d+ [AP]M\n.*"));
	}

	/**
	 * Depth-first search that returns the first EditText in child order, the view itself included,
	 * or null when the tree has none. The loop checks instanceof before casting, so a leaf view
	 * ends the loop at once.
	 */
	private static EditText firstEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * A first execution is sent; in the next one the dashboard of the activity's executions opens
	 * from the fields screen's menu, and the link to the first one's history brings its answers.
	 */
	@Test
	public void aHistoryLinkOfTheExecutionsDashboardBringsThatExecutionsAnswers() throws Exception {
		Activity fields = AppUser.tapThrough(logInAna(), "Check the pumps", "Meter reading");
		// Reading is the only field of the section, so the first EditText found is where its
		// answer goes.
		firstEditText(fields.findViewById(R.id.activity_fields_components)).setText("1234");
		assertTrue(shadowOf(fields).clickMenuItem(R.id.menu_activity_fields_new_next_page));
		AppRun.follow(fields);
		// Answering yes finishes the first execution. The server then holds its HISTORICOPESQUISA
		// record, and that record's first column is the id used in the history link below.
		Activity activities = AppUser.tapThrough(fields, LanguageService.getValue(fields, "general.yes"));
		String historicalId = server.getReceivedRecords("HISTORICOPESQUISA").get(0)[0];

		fields = AppUser.tapThrough(activities, "Meter reading");
		assertTrue(shadowOf(fields).clickMenuItem(R.id.showExecutionsOnDashboard));
		List<Activity> opened = AppRun.follow(fields);
		Activity dashboard = opened.get(opened.size() - 1);
		assertEquals(ActivityExecutionsOnDashboard.class, dashboard.getClass());
		WebView page = (WebView) dashboard.findViewById(R.id.webViewFullScreen);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.getBaseUrl() + "/panel/standalone/views?authorization="));

		// The user follows the page's link to the first execution's history.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.getBaseUrl() + "/panel/history?id=" + historicalId));
		opened = AppRun.follow(dashboard);

		// The history is fetched with a GraphQL POST, which must be the last request the server
		// received.
		assertTrue(server.getRequests().get(server.getRequests().size() - 1).startsWith("POST /graphql"));
		Activity history = opened.get(opened.size() - 1);
		assertEquals(ActivityFieldsNew.class, history.getClass());
		assertEquals("1234", firstEditText(history.findViewById(R.id.activity_fields_components)).getText().toString());
		SQLiteDatabase database = DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).getSqLiteDatabase();
		// The downloaded execution is stored locally with the server's historical id, and field
		// 311 keeps its answer 1234.
		assertEquals(historicalId, DatabaseUtils.stringForQuery(database, "select downloadedActivityHistoricalId from ACTIVITYHISTORICAL", null));
		assertEquals("1234", DatabaseUtils.stringForQuery(database, "select value from FIELDHISTORICAL where fieldId = 311", null));
	}
}
