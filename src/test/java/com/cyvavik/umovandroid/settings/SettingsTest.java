package com.cyvavik.umovandroid.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.closeMessage;
import static start.AppUser.enter;
import static start.AppUser.logIn;
import static start.AppUser.logInAna;
import static start.AppUser.sideMenu;
import static start.AppUser.tap;
import static start.AppUser.tapThrough;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.MenuItem;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.ActivitySettings;
import com.cyvavik.umovandroid.view.ActivityTasksNew;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasksMD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import start.AppRun;
import start.AppTest;

/**
 * Settings (from the side menu, in both interfaces), About and the blue-green mode, from the
 * app's start as a user on its screens.
 */
public class SettingsTest extends AppTest {

	/**
	 * The screen the side menu's item opens.
	 */
	private static Activity openFromSideMenu(Activity tasks, String item) throws Exception {
		List<Activity> opened = sideMenu(tasks, item);
		// sideMenu returns the screens it opened in order, so the last one is the screen the entry
		// led to.
		return opened.get(opened.size() - 1);
	}

	/**
	 * The language the settings screen shows chosen.
	 */
	private static String shownLanguage(Activity settings) {
		ViewGroup fields = settings.findViewById(R.id.fields_components);
		// The language is the first field of the settings form; its single-choice list shows the
		// chosen value as text.
		return ((TextView) fields.getChildAt(0).findViewById(R.id.ttUniqueList)).getText().toString();
	}

	@Test
	public void aLanguageChosenFromOnlyTheLanguagesIsKeptAndGivesTheTextsOfTheMenuAndSettings() throws Exception {
		Activity tasks = logInAna();
		// The entry is found by the app's own string, so the lookup follows the language the app
		// is currently in.
		Activity settings = openFromSideMenu(tasks, tasks.getString(R.string.settings));
		assertEquals(ActivitySettings.class, settings.getClass());
		assertEquals("English", shownLanguage(settings));

		// Each language chosen: its locale kept, then the side menu's entries and the settings
		// screen's title in it.
		String[][] languages = { { "Español", "es_ES", "Configuración", "Estado de la aplicación" },
				{ "Português", "pt_BR", "Configurações", "Status do aplicativo" }, { "English", "en_US", "Settings", "Application status" } };
		// Starts as English, the language a fresh install shows; each pass taps the name currently
		// shown to open the chooser.
		String shown = "English";
		for (String[] language : languages) {
			tap(settings, shown);
			// The chooser lists exactly three languages on every pass.
			assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
			tap(settings, language[0]);
			// OK closes the settings and opens a new tasks screen, the last of the screens opened.
			List<Activity> opened = tap(settings, "OK");
			assertTrue(settings.isFinishing());
			// The choice is kept in the system parameters as a language_COUNTRY code.
			assertEquals(language[1], new SystemParametersService(settings).getSystemParameters().getLocale());

			tasks = opened.get(opened.size() - 1);
			assertTrue(menuEntries(tasks).containsAll(Arrays.asList(language[2], language[3])));
			// The next pass reaches settings through the entry's translated name, so this step
			// fails if the menu was not translated.
			settings = openFromSideMenu(tasks, language[2]);
			assertTrue(AppRun.screen(settings).contains("TextView: " + language[2] + "\n"));
			shown = language[0];
			// The chosen name becomes the one tapped on the next pass.
			assertEquals(shown, shownLanguage(settings));
		}
	}

	/**
	 * The texts of the entries of the screen's side menu.
	 */
	private static List<String> menuEntries(Activity tasks) {
		ListView menu = tasks.findViewById(R.id.listNavigationDrawer);
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < menu.getCount(); i++) {
			// Only MenuItem rows are kept; any other object the drawer's list holds is skipped.
			if (menu.getItemAtPosition(i) instanceof MenuItem) {
				entries.add(((MenuItem) menu.getItemAtPosition(i)).getDescription());
			}
		}
		return entries;
	}

	@Test
	public void theMaterialDesignSideMenuOpensTheSettingsWhoseConfirmButtonSaves() throws Exception {
		// The material-design interface for bruno alone, so the other tests keep theirs.
		server.addRecord("{\"entity\": \"FEATURETOGGLE\", \"agent\": \"bruno.demo\", \"featureId\": 1003}");
		List<Activity> screens = logIn("demo", "bruno", "bruno123");
		// The tasks screen is the last screen the login opened.
		Activity tasks = screens.get(screens.size() - 1);
		assertEquals(ActivityTasksMD.class, tasks.getClass());

		Activity settings = openFromSideMenu(tasks, tasks.getString(R.string.settings));
		assertEquals(ActivitySettings.class, settings.getClass());
		// The first tap opens the language list from its shown value, and the second picks
		// Spanish.
		tapThrough(settings, "English", "Español");
		// On this screen the choice is saved by the confirm button instead of the dialog's OK used
		// in the classic test.
		settings.findViewById(R.id.confirmSettings).performClick();
		List<Activity> opened = AppRun.follow(settings);
		assertTrue(settings.isFinishing());
		assertEquals(ActivityTasksMD.class, opened.get(opened.size() - 1).getClass());
		// Spanish is saved as es_ES, and the app goes back to the material-design tasks screen.
		assertEquals("es_ES", new SystemParametersService(settings).getSystemParameters().getLocale());
	}

	/**
	 * The login screen reached from the launcher, its option chosen from its menu.
	 */
	private static Activity loginMenu(String option) throws Exception {
		List<Activity> screens = AppRun.launch();
		Activity login = screens.get(screens.size() - 1);
		Menu menu = shadowOf(login).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			if (option.equals(menu.getItem(i).getTitle().toString())) {
				// Clicks every item whose title equals the option; if none matches, nothing is
				// clicked and the login screen is returned as it was.
				assertTrue(shadowOf(login).clickMenuItem(menu.getItem(i).getItemId()));
			}
		}
		AppRun.follow(login);
		return login;
	}

	/**
	 * The password typed in the blue-green mode's dialog and confirmed.
	 */
	private static void typePassword(Activity login, String password) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog is recognised by its fixed message before anything is typed into it.
		assertEquals("Digite a senha para ativar o modo BlueGreen", shadowOf(dialog).getMessage().toString());
		((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(password);
		// The positive button submits the typed password; follow then lets the check's result
		// show.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.follow(login);
	}

	@Test
	public void aboutOnTheLoginScreensMenuShowsTheVersionAndTenTapsAskForTheBlueGreenPassword() throws Exception {
		Activity login = loginMenu("About");
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("About", shadowOf(about).getTitle().toString());
		// The About message is the version line followed by the app's own powered-by text.
		String version = "Version: 1.0\n" + login.getString(R.string.powered_by_umovme);
		assertEquals(version, shadowOf(about).getMessage().toString());

		for (int i = 1; i <= 10; i++) {
			// Ten taps on the About text; after them the latest dialog must be the password
			// prompt.
			tap(login, version);
		}
		assertEquals("Digite a senha para ativar o modo BlueGreen", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theBlueGreenModeTurnsOnWithItsPasswordAndTheSyncThenGoesToItsHost() throws Exception {
		List<Activity> screens = AppRun.launch();
		Activity login = screens.get(screens.size() - 1);
		// A long press on the logo is a second way to open the password prompt.
		login.findViewById(R.id.logo).performLongClick();
		AppRun.follow(login);
		typePassword(login, "wrong");
		assertEquals(login.getString(R.string.blueGreenModeWrongPassword), ShadowToast.getTextOfLatestToast());
		// A wrong password gives a toast and leaves the mode's indicator hidden.
		assertFalse(login.findViewById(R.id.blueGreenModeOn).isShown());

		login.findViewById(R.id.logo).performLongClick();
		AppRun.follow(login);
		typePassword(login, "bluegreen");
		assertTrue(login.findViewById(R.id.blueGreenModeOn).isShown());

		// Requests are counted before logging in, so the index below points into this login's
		// requests only.
		int before = server.getRequests().size();
		List<Activity> opened = enter(login, "demo", "ana", "ana123");
		assertEquals("You have new tasks.", closeMessage(login, opened));
		assertEquals(ActivityTasksNew.class, opened.get(opened.size() - 1).getClass());
		// The request right after the login's first one must go to the blue-green path.
		assertTrue(server.getRequests().get(before + 1).startsWith("GET /FieldSuiteServer/FieldSuiteServer.exe/50?"));
	}
}
