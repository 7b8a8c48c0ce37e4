package com.cyvavik.umovandroid.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.closeMessage;
import static start.AppUser.logIn;

import android.app.Activity;
import android.widget.EditText;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.type.LoginType;
import com.cyvavik.umovandroid.view.ActivitySignUp;
import com.cyvavik.umovandroid.view.ActivityTasksNew;
import com.cyvavik.umovandroid.view.ActivityTwoPhasesSMSAuthenticationVerification;
import com.facebook.AccessToken;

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
 * The person's account from the login screen, against the server stand-in: signing up, logging in
 * with Facebook or a code sent by SMS, changing the person, the profile and the password.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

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

	@After
	public void switchesOff() throws Exception {
		AppRun.setting("twoStepsSMSAuthentication", "false");
		AppRun.setting("authenticationByFacebook", "false");
		AccessToken.setCurrentAccessToken(null);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void aSignUpRegistersTheUserAtTheServerAndLogsTheUserIn() throws Exception {
		List<Activity> screens = AppRun.launch();
		Activity login = screens.get(screens.size() - 1);
		login.findViewById(R.id.activity_login_signUp).performClick();
		Activity signUp = AppRun.follow(login).get(0);
		assertEquals(ActivitySignUp.class, signUp.getClass());
		assertEquals("demo", ((EditText) signUp.findViewById(R.id.activity_signup_workspace)).getText().toString());
		type(signUp, R.id.activity_signup_username, "Carla Dias");
		type(signUp, R.id.activity_signup_login, "carla");
		type(signUp, R.id.activity_signup_password, "carla1");
		type(signUp, R.id.activity_signup_password_confirmation, "carla1");
		type(signUp, R.id.activity_signup_email, "carla@demo.example");
		assertTrue(shadowOf(signUp).clickMenuItem(R.id.menu_activity_signup_register));
		List<Activity> opened = new ArrayList<Activity>(AppRun.follow(signUp));
		assertEquals("You are registered. You will now be logged in.", closeMessage(signUp, opened));

		assertEquals(ActivityTasksNew.class, opened.get(opened.size() - 1).getClass());
		assertEquals("carla.demo", new AgentService(signUp).getCurrentAgent().getLogin());
		assertEquals("Carla Dias", new AgentService(signUp).getCurrentAgent().getName());
		assertTrue(server.getApiPosts().get(0).startsWith("/api/agent.xml\n"));
	}

	@Test
	public void anSMSLoginAsksForTheCodeTheServerSentAndRefusesAWrongOne() throws Exception {
		AppRun.setting("twoStepsSMSAuthentication", "true");
		List<Activity> screens = logIn("demo", "ana", "");
		Activity verification = screens.get(screens.size() - 1);
		assertEquals(ActivityTwoPhasesSMSAuthenticationVerification.class, verification.getClass());
		String sms = server.getRequests().get(server.getRequests().size() - 1);
		assertTrue(sms, sms.matches("SMS \\d{6} to ana.demo"));
		String code = sms.substring(4, 10);

		type(verification, R.id.activity_two_phases_sms_authentication_verification_input_edit_text, code + "0");
		verification.findViewById(R.id.confirmToken).performClick();
		List<Activity> opened = new ArrayList<Activity>(AppRun.follow(verification));
		assertEquals("The code is not valid.", closeMessage(verification, opened));
		assertTrue(opened.isEmpty());

		type(verification, R.id.activity_two_phases_sms_authentication_verification_input_edit_text, code);
		verification.findViewById(R.id.confirmToken).performClick();
		opened.addAll(AppRun.follow(verification));
		assertEquals("You have new tasks.", closeMessage(verification, opened));
		assertEquals(ActivityTasksNew.class, opened.get(opened.size() - 1).getClass());
		assertEquals(LoginType.USER_WORKSPACE_SMS, new AgentService(verification).getCurrentAgent().getLoginType());
	}

	@Test
	public void aFacebookLoginKeepsItsAgentOnlyWhenTheServerAcceptsIt() throws Exception {
		AppRun.setting("authenticationByFacebook", "true");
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
		assertEquals("", ((EditText) login.findViewById(R.id.activityLoginUser)).getText().toString());

		AccessToken.setCurrentAccessToken(new AccessToken("token-of-1000456", "1000456"));
		type(login, R.id.activityLoginWorkspace, "demo");
		login.findViewById(R.id.activityLoginAuthFacebook).performClick();
		opened = new ArrayList<Activity>(AppRun.follow(login));
		assertEquals(ActivityTasksNew.class, opened.get(opened.size() - 1).getClass());
		assertEquals("dora.demo", new AgentService(login).getCurrentAgent().getLogin());
		assertEquals(LoginType.FACEBOOK, new AgentService(login).getCurrentAgent().getLoginType());
	}
}
