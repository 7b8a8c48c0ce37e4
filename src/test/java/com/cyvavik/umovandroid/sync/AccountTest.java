/*
 * Drives the app's account screens under Robolectric against the shared `server` from AppTest:
 * sign-up, SMS and Facebook login, a log-off followed by another user, a visitor's profile, and a
 * password change the server asks for. Each test first seeds server records or settings, then
 * clicks views and collects the screens that opened through AppRun.follow. It then checks the
 * current agent through AgentService, local table counts through rows, and what the server
 * received. Settings a test turns on are turned off again after every test.
 */
package com.cyvavik.umovandroid.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.closeMessage;
import static start.AppUser.answer;
import static start.AppUser.enter;
import static start.AppUser.logIn;
import static start.AppUser.logInAna;
import static start.AppUser.parameters;
import static start.AppUser.rows;
import static start.AppUser.sideMenu;
import static start.AppUser.tapThrough;

import android.app.Activity;
import android.widget.EditText;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.type.LoginType;
import com.cyvavik.umovandroid.view.ActivityChangePasswordNew;
import com.cyvavik.umovandroid.view.ActivityLogin;
import com.cyvavik.umovandroid.view.ActivitySignUp;
import com.cyvavik.umovandroid.view.ActivityTasksNew;
import com.cyvavik.umovandroid.view.ActivityTwoPhasesSMSAuthenticationVerification;
import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import start.AppRun;
import start.AppTest;

/**
 * The person's account from the login screen, against the server stand-in: signing up, logging in
 * with Facebook or a code sent by SMS, changing the person, the profile and the password.
 */
public class AccountTest extends AppTest {

	/**
	 * Runs after every test. It turns the three settings the tests may enable back to false and
	 * clears the Facebook access token, so none of them carries over into the next test.
	 */
	@After
	public void switchesOff() throws Exception {
		AppRun.setting("twoStepsSMSAuthentication", "false");
		AppRun.setting("authenticationByFacebook", "false");
		AppRun.setting("canDoLoginAsVisitor", "false");
		AccessToken.setCurrentAccessToken(null);
	}

	/**
	 * An activity that finalizes once its only page is answered, on ana's second task.
	 */
	private static void addQuickNote() {
		// Activity 403 holds section 205 through activityId, and section 205 holds field 311
		// through sectionId. The relationship record puts the activity on ana.demo's task 1002,
		// and answersSent(311) later looks for the answers given in field 311.
		server.addRecord("{\"entity\": \"ACTIVITYTASK\", \"id\": 403, \"description\": \"Quick note\", \"exhibitionOrder\": 3, \"accelerated\": true, \"activityTypeId\": 1, \"sideMenuOptionExecution\": 0}");
		server.addRecord("{\"entity\": \"SECTION\", \"id\": 205, \"description\": \"Note\", \"activityId\": 403, \"exhibitionOrder\": 1}");
		server.addRecord("{\"entity\": \"FIELD\", \"id\": 311, \"sectionId\": 205, \"description\": \"Note\", \"fieldSize\": 100, \"fieldType\": \"A\", \"visible\": true, \"editable\": true, \"page\": 1, \"orderIndex\": 1, \"acceptNull\": true}");
		server.addRecord("{\"entity\": \"TASKACTIVITYTASKRELATIONSHIP\", \"agent\": \"ana.demo\", \"taskId\": 1002, \"activityTaskId\": 403, \"id\": 9005}");
	}

	/**
	 * The answers of a field the app sent to the stand-in.
	 */
	private static List<String> answersSent(long fieldId) {
		// The list keeps the order in which the server received the records, and it is empty when
		// the field was never sent.
		List<String> answers = new ArrayList<String>();
		// In each HISTORICOCAMPO record, column 3 holds the field id, compared as text, and column
		// 5 holds the answer. For example, answering "Gate code 1234" in field 311 gives ["Gate
		// code 1234"] for answersSent(311).
		for (String[] answer : server.getReceivedRecords("HISTORICOCAMPO")) {
			if (answer[3].equals(String.valueOf(fieldId))) {
				answers.add(answer[5]);
			}
		}
		return answers;
	}

	/**
	 * The view with that id must be an EditText on that screen; otherwise the cast or the setText
	 * call fails.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void aSignUpRegistersTheUserAtTheServerAndLogsTheUserIn() throws Exception {
		// launch returns the screens opened at start; the last one is the login screen.
		List<Activity> screens = AppRun.launch();
		Activity login = screens.get(screens.size() - 1);
		login.findViewById(R.id.activity_login_signUp).performClick();
		// follow returns the screens opened since the click; the sign-up screen is the first of
		// them.
		Activity signUp = AppRun.follow(login).get(0);
		assertEquals(ActivitySignUp.class, signUp.getClass());
		// The workspace field arrives already filled with the workspace the app knows.
		assertEquals("demo", ((EditText) signUp.findViewById(R.id.activity_signup_workspace)).getText().toString());
		type(signUp, R.id.activity_signup_username, "Carla Dias");
		type(signUp, R.id.activity_signup_login, "carla");
		type(signUp, R.id.activity_signup_password, "carla1");
		type(signUp, R.id.activity_signup_password_confirmation, "carla1");
		type(signUp, R.id.activity_signup_email, "carla@demo.example");
		assertTrue(shadowOf(signUp).clickMenuItem(R.id.menu_activity_signup_register));
		// A mutable copy is needed because closeMessage is handed this list, and the screens
		// opened after the message is dismissed end up in it, as the next assertion relies on.
		List<Activity> opened = new ArrayList<Activity>(AppRun.follow(signUp));
		assertEquals("You are registered. You will now be logged in.", closeMessage(signUp, opened));

		assertEquals(ActivityTasksNew.class, opened.get(opened.size() - 1).getClass());
		// The agent's login is the typed login with the workspace added: "carla" plus "demo" gives
		// "carla.demo".
		assertEquals("carla.demo", new AgentService(signUp).getCurrentAgent().getLogin());
		assertEquals("Carla Dias", new AgentService(signUp).getCurrentAgent().getName());
		// The registration is the first API post, and each logged post starts with its path
		// followed by a line break.
		assertTrue(server.getApiPosts().get(0).startsWith("/api/agent.xml\n"));
	}

	@Test
	public void anSMSLoginAsksForTheCodeTheServerSentAndRefusesAWrongOne() throws Exception {
		// With SMS login the password is left empty; the app asks the server for a code instead of
		// checking a password.
		AppRun.setting("twoStepsSMSAuthentication", "true");
		List<Activity> screens = logIn("demo", "ana", "");
		Activity verification = screens.get(screens.size() - 1);
		assertEquals(ActivityTwoPhasesSMSAuthenticationVerification.class, verification.getClass());
		// The server logs the code it sends as its last request, in the form "SMS 123456 to
		// ana.demo"; substring(4, 10) takes the six digits after "SMS ".
		String sms = server.getRequests().get(server.getRequests().size() - 1);
		assertTrue(sms, sms.matches("SMS \\d{6} to ana.demo"));
		String code = sms.substring(4, 10);

		// Adding a "0" makes a seven-digit code, which cannot match the one sent.
		type(verification, R.id.activity_two_phases_sms_authentication_verification_input_edit_text, code + "0");
		verification.findViewById(R.id.confirmToken).performClick();
		List<Activity> opened = new ArrayList<Activity>(AppRun.follow(verification));
		assertEquals("The code is not valid.", closeMessage(verification, opened));
		// A refused code opens no screen, so the same verification screen takes the retry.
		assertTrue(opened.isEmpty());

		type(verification, R.id.activity_two_phases_sms_authentication_verification_input_edit_text, code);
		verification.findViewById(R.id.confirmToken).performClick();
		// The retry's screens go into the same list that the refused attempt left empty.
		opened.addAll(AppRun.follow(verification));
		assertEquals("You have new tasks.", closeMessage(verification, opened));
		assertEquals(ActivityTasksNew.class, opened.get(opened.size() - 1).getClass());
		assertEquals(LoginType.USER_WORKSPACE_SMS, new AgentService(verification).getCurrentAgent().getLoginType());
	}

	@Test
	public void aFacebookLoginKeepsItsAgentOnlyWhenTheServerAcceptsIt() throws Exception {
		AppRun.setting("authenticationByFacebook", "true");
		// Only Dora's agent carries a Facebook user id, 1000456, so the first token, for 1000123,
		// matches no agent.
		server.addRecord("{\"entity\": \"AGENT\", \"login\": \"dora.demo\", \"facebookUserId\": \"1000456\", \"centralId\": 14, \"name\": \"Dora Reis\"}");
		AccessToken.setCurrentAccessToken(new AccessToken("token-of-1000123", "1000123"));
		List<Activity> screens = AppRun.launch();
		Activity login = screens.get(screens.size() - 1);
		type(login, R.id.activityLoginWorkspace, "demo");
		login.findViewById(R.id.activityLoginAuthFacebook).performClick();
		List<Activity> opened = new ArrayList<Activity>(AppRun.follow(login));
		assertEquals("Invalid user or password.", closeMessage(login, opened));

		// The next start knows nothing of the refused login.
		screens = AppRun.launch();
		login = screens.get(screens.size() - 1);
		// The user field is empty on relaunch, showing that the refused login was not kept.
		assertEquals("", ((EditText) login.findViewById(R.id.activityLoginUser)).getText().toString());

		// This token's user id matches Dora's facebookUserId, so the server accepts the login.
		AccessToken.setCurrentAccessToken(new AccessToken("token-of-1000456", "1000456"));
		type(login, R.id.activityLoginWorkspace, "demo");
		login.findViewById(R.id.activityLoginAuthFacebook).performClick();
		opened = new ArrayList<Activity>(AppRun.follow(login));
		assertEquals(ActivityTasksNew.class, opened.get(opened.size() - 1).getClass());
		assertEquals("dora.demo", new AgentService(login).getCurrentAgent().getLogin());
		assertEquals(LoginType.FACEBOOK, new AgentService(login).getCurrentAgent().getLoginType());
	}

	@Test
	public void anotherPersonAfterALogoffSeesNoneOfTheTasksOfTheFirstWhoseAnswersReachedTheServer() throws Exception {
		// addQuickNote puts an activity with field 311 on task 1002, the task answered below.
		addQuickNote();
		ActivityTasksNew tasks = logInAna();
		answer(tapThrough(tasks, "Deliver two valves"), "Gate code 1234");

		// Exit sends the waiting answers before it logs off; the message it shows is dismissed
		// next, after which the login screen is the last screen opened.
		List<Activity> opened = sideMenu(tasks, "Exit");
		closeMessage(tasks, opened);
		Activity login = opened.get(opened.size() - 1);
		assertEquals(ActivityLogin.class, login.getClass());
		assertEquals(Arrays.asList("Gate code 1234"), answersSent(311));

		// Bruno, who has no tasks.
		List<Activity> screens = enter(login, "demo", "bruno", "bruno123");
		Activity brunosTasks = screens.get(screens.size() - 1);
		assertEquals(ActivityTasksNew.class, brunosTasks.getClass());
		assertEquals("bruno.demo", new AgentService(login).getCurrentAgent().getLogin());
		// No TASK rows are left from ana, and bruno has none of his own.
		assertEquals(0, rows("TASK"));
		String shown = AppRun.screen(brunosTasks);
		assertFalse(shown, shown.contains("Check the pumps") || shown.contains("Deliver two valves"));
	}

	@Test
	public void aVisitorsProfileActivityRegistersTheVisitorAtTheServer() throws Exception {
		AppRun.setting("canDoLoginAsVisitor", "true");
		// A side-menu activity with the profile template, whose fields are marked by structural
		// functions.
		server.addRecord("{\"entity\": \"ACTIVITYTASK\", \"id\": 480, \"description\": \"Profile\", \"accelerated\": true, \"activityTypeId\": 1, \"activityTaskTemplateType\": \"profile\", \"sideMenu\": true, \"sideMenuOptionExecution\": 0}");
		server.addRecord("{\"entity\": \"SECTION\", \"id\": 481, \"description\": \"About you\", \"activityId\": 480, \"exhibitionOrder\": 1}");
		String[] fields = { "Name", "E-mail", "Password" };
		// Builds fields 482 to 484 with orderIndex 0 to 2. For example, i = 1 gives field 483,
		// "E-mail", with PROFILE_LOGIN_STRUCTURAL_FUNCTION, so the answers map to name, login and
		// password in that order.
		for (int i = 0; i < fields.length; i++) {
			server.addRecord("{\"entity\": \"FIELD\", \"id\": " + (482 + i) + ", \"sectionId\": 481, \"description\": \"" + fields[i] + "\", \"fieldSize\": 50, \"fieldType\": \"A\", \"visible\": true, \"editable\": true, \"page\": 1, \"orderIndex\": " + i
					+ ", \"acceptNull\": true, \"structuralFunction\": \"PROFILE_" + new String[] { "NAME", "LOGIN", "PASSWORD" }[i] + "_STRUCTURAL_FUNCTION\"}");
		}
		List<Activity> screens = AppRun.launch();
		Activity login = screens.get(screens.size() - 1);
		type(login, R.id.activityLoginWorkspace, "demo");
		login.findViewById(R.id.doLoginAsVisitor).performClick();
		List<Activity> opened = AppRun.follow(login);
		Activity tasks = opened.get(opened.size() - 1);
		assertEquals(LoginType.VISITOR, new AgentService(login).getCurrentAgent().getLoginType());

		opened = sideMenu(tasks, "Profile");
		answer(opened.get(opened.size() - 1), "Eva Souza", "eva@demo.example", "eva123");
		assertEquals("eva@demo.example.demo", new AgentService(login).getCurrentAgent().getLogin());
		assertEquals("Eva Souza", new AgentService(login).getCurrentAgent().getName());

		// The server knows her by what she gave: she logs in with it on a fresh install.
		new ClearDataService(login).releaseForClearData();
		screens = logIn("demo", "eva@demo.example", "eva123");
		assertEquals(ActivityTasksNew.class, screens.get(screens.size() - 1).getClass());
	}

	@Test
	public void aPasswordChangeTheServerAsksForKeepsTheDataWaitingToBeSent() throws Exception {
		// memorizePassword is set on the agent, and the parameters record below asks this agent to
		// change the password.
		server.addRecord("{\"entity\": \"AGENT\", \"login\": \"fabio.demo\", \"password\": \"fabio1\", \"centralId\": 15, \"name\": \"Fabio Melo\", \"memorizePassword\": true}");
		parameters(server, "\"agent\": \"fabio.demo\", \"changePassword\": true");
		// The count before login lets the check below see exactly one new HISTORICOINFO record.
		int infos = server.getReceivedRecords("HISTORICOINFO").size();

		List<Activity> screens = logIn("demo", "fabio", "fabio1");
		Activity change = screens.get(screens.size() - 1);
		assertEquals(ActivityChangePasswordNew.class, change.getClass());
		// One info record waits locally once the login has finished, before any sync.
		assertEquals(1, rows("INFOHISTORICAL"));
		type(change, R.id.activityChangePasswordCurrentPassword, "fabio1");
		type(change, R.id.activityChangePasswordNewPassword, "fabio2");
		type(change, R.id.activityChangePasswordRepeatPassword, "fabio2");
		change.findViewById(R.id.activityChangePasswordOk).performClick();
		List<Activity> opened = new ArrayList<Activity>(AppRun.follow(change));
		closeMessage(change, opened);
		assertEquals(ActivityLogin.class, opened.get(opened.size() - 1).getClass());
		// The password change sends the waiting info record before going back to the login screen,
		// so the server gains one and the local table is left empty.
		assertEquals(infos + 1, server.getReceivedRecords("HISTORICOINFO").size());
		assertEquals(0, rows("INFOHISTORICAL"));
	}
}
