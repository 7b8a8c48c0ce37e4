package com.cyvavik.umovandroid.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.logInAna;
import static start.AppUser.openMenu;
import static start.AppUser.tapThrough;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.cyvavik.umovandroid.UMovFenviLixListenerService;
import com.cyvavik.umovandroid.view.ActivityListMessages;
import com.cyvavik.umovandroid.view.ActivityTasksNew;
import com.google.firebase.messaging.RemoteMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import start.AppRun;
import start.AppTest;

/**
 * The messages the server sends and the push messages the host delivers, from the app's start as
 * ana with the messages feature on, on a phone tall enough for the whole menu.
 */
@Config(qualifiers = "w360dp-h800dp")
public class MessagesTest extends AppTest {

	/** A date of the internal format as the device shows dates and times. */
	private static String shown(String internal) throws Exception {
		// This is the device's short date and time, as the message list shows them, so the check
		// holds in any locale.
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new SimpleDateFormat("yyyyMMddHHmmss").parse(internal));
	}

	/** The host's list of the apps in front: this screen's app, or none. */
	private static void inFront(Activity screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = screen == null ? null : screen.getComponentName();
		ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// An empty task list means no app of ours is in front.
		shadowOf(manager).setTasks(screen == null ? Collections.<ActivityManager.RunningTaskInfo>emptyList() : Collections.singletonList(task));
	}

	@Test
	public void syncedMessagesShowWithSendersAndDatesAndAPushReachesTheUserInFrontOrByItsNotification() throws Exception {
		// This is the toggle that turns the messages feature on, as the class comment says.
		server.addRecord("{\"entity\": \"FEATURETOGGLE\", \"featureId\": 1002}");
		server.addRecord("{\"entity\": \"MESSAGE\", \"agent\": \"ana.demo\", \"id\": 2, \"message\": \"Bring the valve keys.\", \"senderAgent\": \"Marta\", \"dateAndHourSend\": \"20261213081500\"}");
		ActivityTasksNew tasks = logInAna();
		openMenu(tasks);
		Activity messages = tapThrough(tasks, "Messages");
		assertEquals(ActivityListMessages.class, messages.getClass());
		// The shipped welcome message is dated today at 07:30, so its expected text is built from
		// the current date.
		String today = new SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
		String screen = AppRun.screen(messages);
		assertTrue(screen, screen.contains("Bring the valve keys.\n  TextView: Marta - " + shown("20261213081500") + "\n"));
		assertTrue(screen, screen.contains("Welcome to the demo workspace.\n  TextView: Office - " + shown(today + "073000") + "\n"));

		// The app in front: the push shows in a message over the screen.
		inFront(messages);
		UMovFenviLixListenerService listener = Robolectric.setupService(UMovFenviLixListenerService.class);
		// The push text travels under the "message" data key.
		listener.onMessageReceived(new RemoteMessage(Map.of("message", "Call the office.")));
		AppRun.follow(messages);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Only the end is checked; the text before " - " is not fixed by the test.
		assertTrue(String.valueOf(shadowOf(dialog).getMessage()).endsWith(" - Call the office."));
		tapThrough(messages, "OK");
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// This clears what the push left, so that the emptiness check at 554 sees only the next
		// push.
		notifications.cancelAll();

		// A push with no text: no message, no notification.
		listener.onMessageReceived(new RemoteMessage(Map.of("title", "Ping")));
		AppRun.follow(messages);
		// The latest dialog is still the one closed with OK. A new push with no text would have
		// replaced it.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		// The app in the background: a notification, whose tap opens the tasks, then the messages.
		inFront(null);
		listener.onMessageReceived(new RemoteMessage(Map.of("message", "Meet at the warehouse.")));
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		assertEquals(1, posted.size());
		assertTrue(String.valueOf(shadowOf(posted.get(0)).getContentText()).endsWith(" - Meet at the warehouse."));
		// The saved intent opens a chain of screens; the last one reached is checked.
		List<Activity> opened = AppRun.start(shadowOf(posted.get(0).contentIntent).getSavedIntent());
		Activity reached = opened.get(opened.size() - 1);
		assertEquals(ActivityTasksNew.class, reached.getClass());
		assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).endsWith(" - Meet at the warehouse."));
		assertEquals(ActivityListMessages.class, tapThrough(reached, "Messages").getClass());
	}
}
