package com.cyvavik.umovandroid.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.closeMessage;
import static start.AppUser.logInAna;
import static start.AppUser.tap;
import static start.AppUser.tapThrough;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.view.ActivityActivitiesLR;
import com.cyvavik.umovandroid.view.ActivityLogin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import start.AppRun;
import start.AppTest;

/**
 * The downtime of a person (the DOWNTIME custom field the sync brings), from the app's start as a
 * user on its screens; a class of its own, since the downtime stays on the stand-in for its agent.
 */
public class DowntimeTest extends AppTest {

	/**
	 * The task chosen on the tasks screen, then back to the tasks.
	 */
	private static Activity openTheTaskAndGoBack(Activity tasks) throws Exception {
		// The task's screen has to be an ActivityActivitiesLR; otherwise the home item below has
		// no defined way back.
		Activity task = tapThrough(tasks, "Check the pumps");
		assertEquals(ActivityActivitiesLR.class, task.getClass());
		shadowOf(task).clickMenuItem(android.R.id.home);
		List<Activity> opened = AppRun.follow(task);
		// The last screen opened is the tasks screen, so it replaces the one passed in.
		return opened.get(opened.size() - 1);
	}

	@Test
	public void aPersonWithADowntimeIsLoggedOffOnlyAfterBeingIdleThatLong() throws Exception {
		// Nine seconds (0.15 minutes) for ana: logged off from ten seconds idle on.
		server.addRecord("{\"entity\": \"CUSTOMFIELD\", \"centralId\": 701, \"description\": \"Downtime\", \"type\": \"N\", \"entityRelationship\": 1, \"structural\": true, \"structuralFunction\": \"downtime\", \"active\": true}");
		server.addRecord("{\"entity\": \"CUSTOMFIELDVALUE\", \"agent\": \"ana.demo\", \"centralId\": 801, \"customFieldId\": 701, \"entityType\": 1, \"entityId\": 11, \"externalValue\": \"0.15\"}");
		Activity tasks = logInAna();
		// The clock the downtime reads.
		long loggedIn = new Date().getTime();

		// Two seconds after the login, then more than ten after it but less after that tap.
		Thread.sleep(2000);
		tasks = openTheTaskAndGoBack(tasks);
		// Timed from the login, not from the last tap, so the second tap lands about 10.2 s after
		// the login but only about 8 s after the first tap. If the first round trip took 2.5 s,
		// this sleeps 10_200 - 2_500 = 7_700 ms. Idle time must therefore restart at each tap.
		Thread.sleep(loggedIn + 10_200 - new Date().getTime());
		tasks = openTheTaskAndGoBack(tasks);

		// Idle longer than the downtime: the next tap logs ana off.
		Thread.sleep(10_500);
		// 10.5 s without a tap is more than the 9 s downtime.
		List<Activity> opened = new ArrayList<Activity>(tap(tasks, "Check the pumps"));
		assertEquals(tasks.getString(R.string.downtimeMessage), closeMessage(tasks, opened));
		assertEquals(ActivityLogin.class, opened.get(opened.size() - 1).getClass());
	}
}
