package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.cyvavik.umovandroid.model.Task;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.view.KeyEvent;
import android.database.Cursor;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.app.Dialog;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.ActivityLogin;
import com.cyvavik.umovandroid.view.ActivityTasksNew;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.FieldServerStandIn;

/**
 * The user's steps the tests share, on the screens AppRun starts: logging in on the login screen,
 * tapping what a screen shows, choosing from the side menu, answering a page of fields and closing
 * the message a screen shows.
 */
public final class AppUser {

	private AppUser() {
	}

	/**
	 * From the launcher to the login screen, where the user types and presses Enter.
	 *
	 * @return the login screen, then the screens its login opened
	 */
	public static List<Activity> logIn(String workspace, String user, String password) throws Exception {
		List<Activity> screens = AppRun.launch();
		Activity login = screens.get(screens.size() - 1);
		assertEquals(ActivityLogin.class, login.getClass());
		return enter(login, workspace, user, password);
	}

	/**
	 * Types into the three login fields and presses login. The list returned starts with the login
	 * screen, then the screens the login opened.
	 */
	public static List<Activity> enter(Activity login, String workspace, String user, String password) throws Exception {
		((EditText) login.findViewById(R.id.activityLoginWorkspace)).setText(workspace);
		((EditText) login.findViewById(R.id.activityLoginUser)).setText(user);
		((EditText) login.findViewById(R.id.activityLoginPassword)).setText(password);
		login.findViewById(R.id.activityLoginDoLogin).performClick();
		// This is copied so the login screen can be put in front, whatever list follow returns.
		List<Activity> screens = new ArrayList<Activity>(AppRun.follow(login));
		screens.add(0, login);
		return screens;
	}

	/**
	 * The message the screen shows, closed with its button as the user does; then the screens
	 * that opened.
	 */
	public static String closeMessage(Activity screen, List<Activity> opened) throws Exception {
		// This is the latest dialog of the whole run, so the check below also asks that it still
		// shows, not that it is one closed earlier.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("a message shows", dialog != null && dialog.isShowing());
		String message = String.valueOf(shadowOf(dialog).getMessage());
		// The click runs the app's own listener, which may start screens.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The screens are added to opened in place; only the message is returned.
		opened.addAll(AppRun.follow(screen));
		return message;
	}

	/**
	 * The other app the screen started for a result (the camera, a picker) answers OK as it does:
	 * it writes the bytes where the app named in EXTRA_OUTPUT, else gives a file of them back as
	 * its data. Then the screens started are followed.
	 */
	public static List<Activity> answerAsOtherApp(Activity screen, byte[] bytes) throws Exception {
		// Following first lets the screen's request for a result be made before it is read.
		AppRun.follow(screen);
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// No component means an implicit intent, so the request is for another app, not one of
		// this app's screens.
		assertTrue("another app is started for a result", started != null && started.intent.getComponent() == null);
		Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Intent data = null;
		// With no EXTRA_OUTPUT, the bytes go to a file in the app's cache, and its Uri comes back
		// as the result's data.
		if (output == null) {
			File file = File.createTempFile("answer", ".bin", screen.getCacheDir());
			output = Uri.fromFile(file);
			data = new Intent().setData(output);
		}
		// The content resolver serves both a content Uri and a file Uri.
		try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
			out.write(bytes);
		}
		// The result is delivered only after the bytes are written and closed, so the app reads
		// the whole answer.
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, data);
		return AppRun.follow(screen);
	}

	/**
	 * Logs ana in and closes the new-tasks message: the tasks screen.
	 */
	public static ActivityTasksNew logInAna() throws Exception {
		List<Activity> screens = logIn("demo", "ana", "ana123");
		List<Activity> opened = new ArrayList<Activity>();
		// The message shows on the login screen, the first in the list enter returns.
		assertEquals("You have new tasks.", closeMessage(screens.get(0), opened));
		return (ActivityTasksNew) opened.get(opened.size() - 1);
	}

	/**
	 * The user's finger on the visible view that shows the text (a list row, a button, a dialog's
	 * option), in the dialog that shows if one does, else on the screen: a touch down and up at its
	 * centre, once it shows (a list the app loads on a thread of its own shows a moment later). Then
	 * the screens it started are followed.
	 *
	 * @return the screens started, the one reached last; none when it stays
	 */
	public static List<Activity> tap(Activity screen, String text) throws Exception {
		// This polls for up to 10 s, because a list filled on another thread shows its rows only
		// later.
		long deadline = System.currentTimeMillis() + 10_000;
		View root;
		View view;
		while (true) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A dialog that shows covers the screen, so it is searched instead; a closed one is
			// skipped.
			root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
			view = find(root, text);
			// On timeout the loop ends with view null, and the assertion fails, naming the text.
			if (view != null || System.currentTimeMillis() > deadline) {
				break;
			}
			// The sleep lets the loading thread run, and idling the main looper runs what it
			// posted back.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("the screen shows " + text, view != null);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// This is the centre in window coordinates: a 480x96 view at (0, 200) gives (240, 248).
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// The events go to the root, so the view at that point gets them, as a finger's would; a
		// covered view does not.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Up comes 10 ms after down, which is a tap and far short of a long press.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
		// The tap's own delays (a list's tap timeout) pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return AppRun.follow(screen);
	}

	/**
	 * Taps each text in turn, on the screen reached by the tap before.
	 *
	 * @return the screen reached last
	 */
	public static Activity tapThrough(Activity screen, String... texts) throws Exception {
		for (String text : texts) {
			List<Activity> started = tap(screen, text);
			// A tap that starts nothing leaves the next text to be looked for on the same screen.
			screen = started.isEmpty() ? screen : started.get(started.size() - 1);
		}
		return screen;
	}

	/**
	 * The user's finger across the visible view that shows the text (a list row), from its centre
	 * to the left by half the screen's width: a swipe that opens the row's hidden options.
	 */
	public static void swipe(Activity screen, String text) throws Exception {
		View root = screen.getWindow().getDecorView();
		View view = find(root, text);
		assertTrue("the screen shows " + text, view != null);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves of an eighth of the width, 10 ms apart, then up at half. On a 480 px root
		// from x = 300, the moves reach 240, 180, 120 and 60, and up is at 60.
		for (int step = 1; step <= 4; step++) {
			root.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * step, MotionEvent.ACTION_MOVE, x - step * root.getWidth() / 8f, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x - root.getWidth() / 2f, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * The side menu opened with the toolbar's navigation button and its row that shows the text
	 * chosen; then the screens it started are followed.
	 *
	 * @return the screens started, the one reached last; none when it stays
	 */
	public static List<Activity> sideMenu(Activity screen, String text) throws Exception {
		openMenu(screen);
		// The rows below the screen's end too, as the user scrolls to them.
		ListView menu = (ListView) screen.findViewById(R.id.listNavigationDrawer);
		for (int position = 0; position < menu.getCount(); position++) {
			// Rows are built from the adapter, not read from the list's laid-out children, so rows
			// never drawn are found too.
			View row = menu.getAdapter().getView(position, null, menu);
			if (find(row, text) != null) {
				// This clicks by position through the list's item listener, with the built row as
				// the view.
				menu.performItemClick(row, position, menu.getItemIdAtPosition(position));
				return AppRun.follow(screen);
			}
		}
		// The test fails, naming the text, when no row shows it.
		throw new AssertionError("the side menu shows " + text);
	}

	/**
	 * On a fields screen: the answers typed in its text fields in turn, then the page confirmed
	 * with its menu.
	 *
	 * @return the screens started, the one reached last
	 */
	public static List<Activity> answer(Activity fields, String... answers) throws Exception {
		List<EditText> inputs = new ArrayList<EditText>();
		inputs(fields.getWindow().getDecorView(), inputs);
		// Answers fill the visible text fields in tree order. More answers than fields fail with
		// an index error; fields past the answers keep their text.
		for (int i = 0; i < answers.length; i++) {
			inputs.get(i).setText(answers[i]);
		}
		// false, when the menu has no such item, fails the test.
		assertTrue(shadowOf(fields).clickMenuItem(R.id.menu_activity_fields_new_next_page));
		return AppRun.follow(fields);
	}

	/**
	 * Collects the visible EditTexts in tree order. The visibility check is on each view itself;
	 * children are searched whatever the parent's visibility.
	 */
	private static void inputs(View view, List<EditText> inputs) {
		if (view.getVisibility() == View.VISIBLE && view instanceof EditText) {
			inputs.add((EditText) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			inputs(((ViewGroup) view).getChildAt(i), inputs);
		}
	}

	/**
	 * The toolbar's navigation button, which opens the screen's menu.
	 */
	public static void openMenu(Activity screen) throws Exception {
		ViewGroup toolbar = screen.findViewById(R.id.toolbar);
		// The first ImageButton child is taken as the navigation button; with none, nothing is
		// clicked.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
				break;
			}
		}
		// Following lets what the click posted run before the menu is read.
		AppRun.follow(screen);
	}

	/**
	 * The taps that open an activity's only page (its task and the activity, from the tasks
	 * screen), OK on the page, then Yes (sync now) or No to the question to sync: the activity is
	 * finalized.
	 *
	 * @return the screen reached last
	 */
	public static Activity finalizeActivity(Activity screen, boolean syncNow, String... taps) throws Exception {
		// The taps lead from the screen to the activity's only fields page.
		Activity fields = tapThrough(screen, taps);
		// With one page, next page confirms it.
		assertTrue(shadowOf(fields).clickMenuItem(R.id.menu_activity_fields_new_next_page));
		AppRun.follow(fields);
		// The label is looked up in the app's language values, so the tap matches the shown text
		// in any language.
		return tapThrough(fields, LanguageService.getValue(fields, syncNow ? "general.yes" : "general.no"));
	}

	/**
	 * Gives the stand-in the shipped system parameters with these fields changed (JSON members,
	 * "\"automaticSyncPeriod\": 1"), for the next sync to deliver.
	 */
	public static void parameters(FieldServerStandIn server, String fields) throws IOException {
		// The shipped data is read anew on each call, so changes from an earlier call are not
		// carried over.
		try (Reader in = new InputStreamReader(AppUser.class.getResourceAsStream("/server/workspace-data.json"), StandardCharsets.UTF_8)) {
			for (JsonElement record : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("records")) {
				JsonObject parameters = record.getAsJsonObject();
				// Every SYSTEMPARAMETERS record is sent. Given members replace those of the same
				// name; the others are added.
				if (parameters.get("entity").getAsString().equals("SYSTEMPARAMETERS")) {
					// Wrapped in braces, "\"automaticSyncPeriod\": 1" parses as
					// {"automaticSyncPeriod": 1}.
					JsonParser.parseString("{" + fields + "}").getAsJsonObject().entrySet().forEach(field -> parameters.add(field.getKey(), field.getValue()));
					server.addRecord(parameters.toString());
				}
			}
		}
	}

	/**
	 * Depth first in child order, so the first match in tree order wins. A view that is not
	 * visible, and everything below it, is never matched.
	 */
	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// contentEquals compares the whole text as characters, case included, with spans ignored.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The rows of a table of the app's database.
	 */
	public static long rows(String table) {
		// Counted on the app's own database instance, as the app sees it.
		return DatabaseUtils.queryNumEntries(DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).getSqLiteDatabase(), table);
	}

	/**
	 * The message the screen shows, answered with the button: the screen reached.
	 */
	public static Activity answer(Activity screen, String message, int button) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("a message shows", dialog != null && dialog.isShowing());
		assertEquals(message, String.valueOf(shadowOf(dialog).getMessage()));
		dialog.getButton(button).performClick();
		return reached(screen, AppRun.follow(screen));
	}

	/**
	 * The device's back key: the screen reached, the same one when it stays.
	 */
	public static Activity back(Activity screen) throws Exception {
		// Down, then up: the platform Activity handles back on the key's up after tracking its
		// down.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return reached(screen, AppRun.follow(screen));
	}

	private static Activity reached(Activity screen, List<Activity> started) {
		return started.isEmpty() ? screen : started.get(started.size() - 1);
	}

	/**
	 * The observations of the tasks the old interface's tasks screen lists.
	 */
	public static List<String> shownTasks(Activity tasks) {
		// The adapter is read, not the list's views, so items off screen count too.
		Adapter adapter = ((AdapterView<?>) tasks.findViewById(R.id.activityTasks_listView)).getAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			shown.add(((Task) adapter.getItem(i)).getObservation());
		}
		return shown;
	}

	/**
	 * A column of the rows of a table of the app's database.
	 */
	public static List<String> column(String table, String column) {
		List<String> values = new ArrayList<String>();
		try (Cursor cursor = DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).getSqLiteDatabase()
				.rawQuery("SELECT " + column + " FROM " + table + " ORDER BY id", null)) {
			while (cursor.moveToNext()) {
				// getString gives null for NULL and the text form of a number.
				values.add(cursor.getString(0));
			}
		}
		return values;
	}
}
