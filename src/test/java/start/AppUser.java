package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.widget.EditText;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.view.ActivityLogin;
import com.cyvavik.umovandroid.view.ActivityTasksNew;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The user's steps the tests share, on the screens AppRun starts: logging in on the login screen
 * and closing the message a screen shows.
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

	public static List<Activity> enter(Activity login, String workspace, String user, String password) throws Exception {
		((EditText) login.findViewById(R.id.activityLoginWorkspace)).setText(workspace);
		((EditText) login.findViewById(R.id.activityLoginUser)).setText(user);
		((EditText) login.findViewById(R.id.activityLoginPassword)).setText(password);
		login.findViewById(R.id.activityLoginDoLogin).performClick();
		List<Activity> screens = new ArrayList<Activity>(AppRun.follow(login));
		screens.add(0, login);
		return screens;
	}

	/**
	 * The message the screen shows, closed with its button as the user does; then the screens
	 * that opened.
	 */
	public static String closeMessage(Activity screen, List<Activity> opened) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("a message shows", dialog != null && dialog.isShowing());
		String message = String.valueOf(shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		opened.addAll(AppRun.follow(screen));
		return message;
	}

	/**
	 * Logs ana in and closes the new-tasks message: the tasks screen.
	 */
	public static ActivityTasksNew logInAna() throws Exception {
		List<Activity> screens = logIn("demo", "ana", "ana123");
		List<Activity> opened = new ArrayList<Activity>();
		assertEquals("You have new tasks.", closeMessage(screens.get(0), opened));
		return (ActivityTasksNew) opened.get(opened.size() - 1);
	}

	/**
	 * The rows of a table of the app's database.
	 */
	public static long rows(String table) {
		return DatabaseUtils.queryNumEntries(DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).getSqLiteDatabase(), table);
	}
}
