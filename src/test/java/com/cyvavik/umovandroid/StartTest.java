/*
 * Launches the app through AppRun and checks the two screens it records. The first is the splash,
 * whose background color comes from the settings properties and which is finishing. The second is
 * the login screen, with its workspace hint, enter button and sign-up text.
 */
package com.cyvavik.umovandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.view.ActivityLogin;

import java.util.List;

import org.junit.Test;

import start.AppRun;
import start.AppTest;

/**
 * The start of the app from its manifest: the splash, the permissions, the entry and the login
 * screen.
 */
public class StartTest extends AppTest {

	@Test
	public void theLauncherShowsTheSplashAndHandsOverToTheLoginScreen() throws Exception {
		List<Activity> screens = AppRun.launch();
		// Exactly two screens are expected: the splash and the screen it hands over to.
		assertEquals(2, screens.size());

		Activity splash = screens.get(0);
		assertEquals(UMovMainActivity.class, splash.getClass());
		GradientDrawable background = (GradientDrawable) splash.findViewById(R.id.background_layout).getBackground();
		// The splash background is expected to be a GradientDrawable colored with the settings'
		// splash-screen color.
		assertEquals(new SettingsPropertiesService(splash).getSettingsProperties().getSplashScreenColor(), background.getColor().getDefaultColor());
		// Finishing shows the splash has handed over rather than staying behind the login screen.
		assertTrue(splash.isFinishing());

		Activity login = screens.get(1);
		assertEquals(ActivityLogin.class, login.getClass());
		assertEquals("Workspace", ((EditText) login.findViewById(R.id.activityLoginWorkspace)).getHint().toString());
		assertEquals("Enter", ((TextView) login.findViewById(R.id.activityLoginDoLogin)).getText().toString());
		assertEquals(login.getString(R.string.userNotRegistered), ((TextView) login.findViewById(R.id.activity_login_signUp)).getText().toString());
	}
}
