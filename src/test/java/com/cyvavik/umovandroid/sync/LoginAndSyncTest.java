/*
 * Runs login, offline relogin, manual sync, network test, wrong and forgotten passwords, and a
 * server outage through the app's screens. Each test notes the size of the server's request log
 * before acting. requestsSince then turns the later entries into short "METHOD path" strings, so
 * the exact sequence of calls can be compared. The local state is checked through rows and the
 * app's services.
 */
package com.cyvavik.umovandroid.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.closeMessage;
import static start.AppUser.enter;
import static start.AppUser.logIn;
import static start.AppUser.logInAna;
import static start.AppUser.rows;
import static start.AppUser.shownTasks;
import static start.AppUser.sideMenu;

import android.app.Activity;
import android.view.Menu;
import android.widget.EditText;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.ActivityForgotMyPassword;
import com.cyvavik.umovandroid.view.ActivityTasksNew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import start.AppRun;
import start.AppTest;

/**
 * Logging in and syncing from the app's start, as a user on its screens, against the server
 * stand-in.
 */
public class LoginAndSyncTest extends AppTest {

	/**
	 * The path shared by the sync requests; a number follows it in each request, such as 50, 60,
	 * 99 or 21.
	 */
	private static final String SYNC = "/FieldSuiteServer/FieldSuiteServer.exe/";

	/**
	 * The requests the stand-in received since the given count, without their query.
	 */
	private static List<String> requestsSince(int count) {
		// subList requires count to be no larger than the number of requests logged.
		List<String> requests = new ArrayList<String>();
		for (String request : server.getRequests().subList(count, server.getRequests().size())) {
			// The first replace turns everything from "?" up to the last "&pacote=" into " page ",
			// and the second drops any query left. For example, "GET
			// …/50?agelogin=ana.demo&pacote=2" becomes "GET …/50 page 2", and "POST /auth/login?x"
			// becomes "POST /auth/login".
			requests.add(request.replaceAll("\\?.*&pacote=", " page ").replaceAll("\\?.*", ""));
		}
		return requests;
	}

	@Test
	public void theRightPasswordRunsTheFirstSyncAndOpensTheAgentsTasks() throws Exception {
		int before = server.getRequests().size();
		List<Activity> screens = logIn("demo", "ana", "ana123");
		Activity login = screens.get(0);
		List<Activity> opened = new ArrayList<Activity>();
		// closeMessage fills the empty list with the screens opened after the message is
		// dismissed.
		assertEquals("You have new tasks.", closeMessage(login, opened));

		assertTrue(login.isFinishing());
		Activity tasks = opened.get(opened.size() - 1);
		assertEquals(Arrays.asList("Check the pumps", "Deliver two valves"), shownTasks(tasks));
		assertEquals("POST /auth/login", requestsSince(before).get(0));
		// The request straight after the authentication carries stat=0, which is what sets the
		// first sync apart from later ones.
		assertTrue(server.getRequests().get(before + 1).contains("&stat=0&"));

		Agent agent = new AgentService(login).getCurrentAgent();
		assertEquals("ana.demo", agent.getLogin());
		assertEquals("Ana Lima", agent.getName());
		assertEquals("ana123", agent.getPassword());
		assertEquals("Field Service", new SystemParametersService(login).getSystemParameters().getApplicationDescription());
		assertEquals("Sync completed.", LanguageService.getValue(login, "general.messageSyncSuccessfully"));
		// Row counts per table after the first sync, in the order of this array. For example, the
		// seeded data gives 2 tasks, 4 sections and 10 fields.
		String[] tables = { "TASK", "ACTIVITYTASK", "SECTION", "FIELD", "ITEM", "SECTIONITEM", "VALIDATIONEXPRESSION", "VALUEEXPRESSION", "TASKACTIVITYTASKRELATIONSHIP", "MESSAGE" };
		long[] counts = new long[tables.length];
		for (int i = 0; i < tables.length; i++) {
			counts[i] = rows(tables[i]);
		}
		assertArrayEquals(new long[] { 2, 2, 4, 10, 2, 2, 1, 1, 3, 1 }, counts);
	}

	@Test
	public void theSavedPasswordLogsInAgainOfflineWhereTheParametersAllowIt() throws Exception {
		logInAna();
		int before = server.getRequests().size();

		// The app starts again: the password is memorized and the parameters allow an offline
		// login, so the tasks open without the server.
		List<Activity> screens = AppRun.launch();
		assertEquals(ActivityTasksNew.class, screens.get(screens.size() - 1).getClass());
		// An empty list shows that the relaunch sent no request at all.
		assertEquals(new ArrayList<String>(), requestsSince(before));

		// With a forced online authentication the same start asks the server.
		SystemParametersService parameters = new SystemParametersService(RuntimeEnvironment.getApplication());
		// The changed parameters are saved back with update; without that step the next launch
		// would still read the offline setting.
		parameters.getSystemParameters().setAuthenticationTypes(SystemParameters.AUTHENTICATION_TYPE_FORCED_ONLINE);
		parameters.update(parameters.getSystemParameters());
		screens = AppRun.launch();
		assertEquals(ActivityTasksNew.class, screens.get(screens.size() - 1).getClass());
		assertEquals("POST /auth/login", requestsSince(before).get(0));
	}

	@Test
	public void syncNowSendsWhatTheAppHoldsAndReceivesWhatChanged() throws Exception {
		ActivityTasksNew tasks = logInAna();
		// Task 1003 exists only on the server after login, so only the sync can bring it to the
		// list.
		server.addRecord("{\"entity\": \"TASK\", \"agent\": \"ana.demo\", \"id\": 1003, \"locationId\": 101, \"dateAndTime\": \"{today}170000\", \"observation\": \"Read the meters\", \"locationDescription\": \"Central Pharmacy\"}");
		server.addRecord("{\"entity\": \"TASKCONFERENCE\", \"agent\": \"ana.demo\", \"taskId\": 1003}");
		server.addRecord("{\"entity\": \"TASKACTIVITYTASKRELATIONSHIP\", \"agent\": \"ana.demo\", \"taskId\": 1003, \"activityTaskId\": 401, \"id\": 9004}");
		int before = server.getRequests().size();
		int infos = server.getReceivedRecords("HISTORICOINFO").size();
		// One info record waits locally, and the sync has to send it.
		assertEquals(1, rows("INFOHISTORICAL"));

		assertTrue(shadowOf(tasks).clickMenuItem(R.id.menuSync));
		List<Activity> opened = new ArrayList<Activity>(AppRun.follow(tasks));
		assertEquals("You have new tasks.", closeMessage(tasks, opened));

		String sync = server.getRequests().get(before);
		// The sync posts to request 50 of SYNC for the agent, with stat=2.
		assertTrue(sync, sync.startsWith("POST " + SYNC + "50?agelogin=ana.demo&") && sync.contains("&stat=2&verbas=1&"));
		List<String[]> sent = server.getReceivedRecords("HISTORICOINFO");
		assertEquals(infos + 1, sent.size());
		// Column 2 of the new info record carries text naming robolectric, the environment the
		// test runs in.
		assertTrue(sent.get(infos)[2].contains("robolectric"));
		assertEquals(0, rows("INFOHISTORICAL"));
		assertEquals(Arrays.asList("Check the pumps", "Deliver two valves", "Read the meters"), shownTasks(opened.get(opened.size() - 1)));
	}

	@Test
	public void theNetworkTestAsksTheServerAndTheSyncAsksThePackageCountAfterAPageWithMore() throws Exception {
		List<Activity> screens = AppRun.launch();
		Activity login = screens.get(screens.size() - 1);
		int before = server.getRequests().size();
		Menu menu = shadowOf(login).getOptionsMenu();
		// The network test is the first item of the login screen's options menu.
		assertEquals(login.getString(R.string.networkTest), menu.getItem(0).getTitle().toString());
		assertTrue(shadowOf(login).clickMenuItem(menu.getItem(0).getItemId()));
		List<Activity> opened = new ArrayList<Activity>(AppRun.follow(login));
		String report = closeMessage(login, opened);
		// Only the first of the three URLs answers, so the report marks the other two as offline;
		// the network test sends a single GET to 99.
		assertTrue(report, report.startsWith("Status\nURL1: OK\nURL2: OFFLINE\nURL3: OFFLINE\n"));
		assertEquals(Arrays.asList("GET " + SYNC + "99"), requestsSince(before));

		before = server.getRequests().size();
		enter(login, "demo", "ana", "ana123");
		// A page that says there is more makes the sync ask for 60, the package count, and then
		// fetch pages 2 and 3 of 50. Only the first six requests are compared.
		assertEquals(Arrays.asList("POST /auth/login", "GET " + SYNC + "50 page 1", "GET " + SYNC + "60 page 1",
				"GET " + SYNC + "50 page 2", "GET " + SYNC + "50 page 3", "POST " + SYNC + "21 page 1"),
				requestsSince(before).subList(0, 6));
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersMessageAndAnEmptyUserByTheApp() throws Exception {
		List<Activity> screens = logIn("demo", "ana", "wrong");
		Activity login = screens.get(0);
		List<Activity> opened = new ArrayList<Activity>();
		assertEquals("Invalid user or password.", closeMessage(login, opened));
		// A refused login opens no screen, leaves the login screen open, and stores no tasks.
		assertTrue(opened.isEmpty());
		assertFalse(login.isFinishing());
		assertEquals(0, rows("TASK"));

		int before = server.getRequests().size();
		// An empty user is refused by the app itself, so the request count stays unchanged.
		enter(login, "demo", "", "ana123");
		assertEquals(LanguageService.getValue(login, "message.allFieldsMustBeFilled"), closeMessage(login, opened));
		assertTrue(opened.isEmpty());
		assertEquals(before, server.getRequests().size());
	}

	@Test
	public void aForgottenPasswordIsAskedOfTheServerForAKnownUser() throws Exception {
		List<Activity> screens = AppRun.launch();
		Activity login = screens.get(screens.size() - 1);
		login.findViewById(R.id.activity_login_forgotMyPassword).performClick();
		Activity forgot = AppRun.follow(login).get(0);
		assertEquals(ActivityForgotMyPassword.class, forgot.getClass());
		((EditText) forgot.findViewById(R.id.activity_forgotmypassword_workspace)).setText("demo");
		((EditText) forgot.findViewById(R.id.activity_forgotmypassword_username)).setText("nobody");
		int before = server.getRequests().size();
		assertTrue(shadowOf(forgot).clickMenuItem(R.id.menu_ok));
		List<Activity> opened = new ArrayList<Activity>(AppRun.follow(forgot));
		assertEquals("Invalid user or password.", closeMessage(forgot, opened));
		// An unknown user gets the server's message and the screen stays open for another try.
		assertFalse(forgot.isFinishing());

		((EditText) forgot.findViewById(R.id.activity_forgotmypassword_username)).setText("ana");
		assertTrue(shadowOf(forgot).clickMenuItem(R.id.menu_ok));
		opened.addAll(AppRun.follow(forgot));
		assertEquals(forgot.getString(R.string.resendEmailRequestSuccessMessage), closeMessage(forgot, opened));
		assertTrue(forgot.isFinishing());
		// Both attempts reach the server as the same password-recovery post.
		assertEquals(Arrays.asList("POST /auth/passwordRecover", "POST /auth/passwordRecover"), requestsSince(before));
	}

	@Test
	public void withTheServerDownTheLoginAndTheSyncShowTheConnectionError() throws Exception {
		ActivityTasksNew tasks = logInAna();
		int port = server.getPort();
		// The shared server is restarted on the same port in finally, so later tests find it
		// running even if this one fails.
		server.stop();
		try {
			// The sync keeps what it could not send, for the next one.
			assertTrue(shadowOf(tasks).clickMenuItem(R.id.menuSync));
			List<Activity> opened = new ArrayList<Activity>(AppRun.follow(tasks));
			assertEquals(tasks.getString(R.string.transferDataErrorFromInsideApp), closeMessage(tasks, opened));
			// The failed sync keeps its info record for the next sync.
			assertEquals(1, rows("INFOHISTORICAL"));
			// A log-off sends first: it fails, and says that nothing was sent.
			opened = new ArrayList<Activity>(sideMenu(tasks, "Exit"));
			// The log-off shows three messages in order: the confirmation, the transfer error, and
			// the notice that nothing was sent.
			assertEquals("Log off?", closeMessage(tasks, opened));
			assertEquals(tasks.getString(R.string.transferDataErrorFromInsideApp), closeMessage(tasks, opened));
			assertEquals("No data was sent.", closeMessage(tasks, opened));

			// A first login, on a device with no data.
			new ClearDataService(RuntimeEnvironment.getApplication()).releaseForClearData();
			List<Activity> screens = logIn("demo", "ana", "ana123");
			Activity login = screens.get(0);
			opened.clear();
			assertEquals(login.getString(R.string.httpConnectionErrorMessage), closeMessage(login, opened));
			assertTrue(opened.isEmpty());
		} finally {
			server.start(port);
		}
	}
}
