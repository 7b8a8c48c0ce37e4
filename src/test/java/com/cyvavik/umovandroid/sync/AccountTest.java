package com.cyvavik.umovandroid.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.closeMessage;

import android.app.Activity;
import android.widget.EditText;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.view.ActivitySignUp;
import com.cyvavik.umovandroid.view.ActivityTasksNew;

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
}
