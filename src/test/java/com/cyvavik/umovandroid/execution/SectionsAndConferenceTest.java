/*
 * Drives an activity of three sections through its sections and conference screen, from login,
 * with server records added once before the test runs. The test moves between the conference
 * screen and the fields screens through type, ok and screenOpened, each returning the screen to
 * act on next. It checks answers both as drawn (through AppRun.screen) and as rows of
 * FIELDHISTORICAL (through answers). card finds a section's view by its shown description, and
 * shared reads what the last share offered through a chooser. Steps depend on order: the mandatory
 * Meters section must be answered before the text share is accepted.
 */
package com.cyvavik.umovandroid.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.view.ActivitySectionsAndConference;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import start.AppRun;
import start.AppTest;
import start.AppUser;

/**
 * The sections and conference screen of an activity that asks for it, from the app's start: the
 * sections with their answers, a section cancelled, another edited and its item run again, the
 * conference shared as an image and as text, a field's content shared.
 */
public class SectionsAndConferenceTest extends AppTest {

	/**
	 * Runs once before the class's tests, so these records are on the server before the test logs
	 * in.
	 */
	@BeforeClass
	public static void giveData() throws Exception {
		server.addRecord("{\"entity\": \"ACTIVITYTASK\", \"id\": 403, \"description\": \"Audit\", \"exhibitionOrder\": 3, \"activityTypeId\": 1,"
				+ " \"alternativeId\": \"AUD\", \"sideMenuOptionExecution\": 0, \"showSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection\": true}");
		server.addRecord("{\"entity\": \"SECTION\", \"id\": 205, \"description\": \"Site\", \"activityId\": 403, \"exhibitionOrder\": 1, \"alternativeId\": \"SITE\"}");
		// Meters is mandatory, so the first text share is refused until its field is answered.
		server.addRecord("{\"entity\": \"SECTION\", \"id\": 206, \"description\": \"Meters\", \"activityId\": 403, \"exhibitionOrder\": 2, \"alternativeId\": \"MET\", \"mandatory\": true}");
		// Sign-off finishes the activity and has no fields; the test never opens it.
		server.addRecord("{\"entity\": \"SECTION\", \"id\": 207, \"description\": \"Sign-off\", \"activityId\": 403, \"exhibitionOrder\": 3, \"alternativeId\": \"SIGN\", \"activityFinisher\": true}");
		server.addRecord("{\"entity\": \"FIELD\", \"id\": 311, \"sectionId\": 205, \"description\": \"Remarks\", \"fieldSize\": 100, \"fieldType\": \"A\","
				+ " \"visible\": true, \"editable\": true, \"page\": 1, \"orderIndex\": 1, \"acceptNull\": true, \"showAtCheckData\": true}");
		// shareField gives this field the shareContent button the test presses to share the Link's
		// text.
		server.addRecord("{\"entity\": \"FIELD\", \"id\": 312, \"sectionId\": 205, \"description\": \"Link\", \"fieldSize\": 100, \"fieldType\": \"A\","
				+ " \"visible\": true, \"editable\": true, \"page\": 1, \"orderIndex\": 2, \"acceptNull\": true, \"showAtCheckData\": true, \"shareField\": true}");
		server.addRecord("{\"entity\": \"FIELD\", \"id\": 313, \"sectionId\": 206, \"description\": \"Meter\", \"fieldSize\": 6, \"fieldType\": \"N\","
				+ " \"visible\": true, \"editable\": true, \"page\": 1, \"orderIndex\": 1, \"acceptNull\": true, \"showAtCheckData\": true}");
		// The item under Meters is the row the test runs again from the Meters card and the one
		// the shared text lists under Meters.
		server.addRecord("{\"entity\": \"SECTIONITEM\", \"sectionId\": 206, \"itemId\": 501, \"mandatory\": false}");
		server.addRecord("{\"entity\": \"TASKACTIVITYTASKRELATIONSHIP\", \"agent\": \"ana.demo\", \"taskId\": 1001, \"activityTaskId\": 403, \"id\": 9004}");
	}

	@Test
	public void conferenceOfTheSections() throws Exception {
		// tapThrough follows the texts in order: the task, then its activity.
		Activity conference = AppUser.tapThrough(AppUser.logInAna(), "Check the pumps", "Audit");
		assertEquals(ActivitySectionsAndConference.class, conference.getClass());

		Activity fields = AppUser.tapThrough(conference, "Site");
		type(fields, 0, "Fence broken");
		type(fields, 1, "http://example.org/site.jpg");
		// Sharing a field opens none of the app's screens, so follow returns an empty list and
		// shared then reads the chooser.
		component(fields, 1).findViewById(R.id.shareContent).performClick();
		assertTrue(AppRun.follow(fields).isEmpty());
		assertEquals("http://example.org/site.jpg", shared(fields).getStringExtra(Intent.EXTRA_TEXT));
		conference = ok(fields);
		// Meters, mandatory, is not done yet: the share refuses.
		assertTrue(shadowOf(conference).clickMenuItem(R.id.menu_activity_check_data_share_data));
		// closeMessage gives the text of the dialog the share raised.
		assertEquals("The mandatory section below is not completed:\n- Meters\n\nis required before sharing.", AppUser.closeMessage(conference, AppRun.follow(conference)));
		conference = ok(type(AppUser.tapThrough(conference, "Meters"), 0, "12"));

		// The sections are expanded first so the answers are drawn; "TextView: 12\n" matches the
		// meter value as a text view of its own.
		String shown = AppRun.screen(expandAll(conference));
		assertTrue(shown, shown.contains("Fence broken") && shown.contains("TextView: 12\n"));

		// Deleting all of Site's answers asks for confirmation; the last screen follow returns is
		// the conference again, and no FIELDHISTORICAL row of section 205 is left.
		card(conference, "Site").findViewById(R.id.sectionMenuDeleteAll).performClick();
		List<Activity> opened = AppRun.follow(conference);
		assertEquals("Delete?", AppUser.closeMessage(conference, opened));
		conference = opened.get(opened.size() - 1);
		assertEquals(0, answers("sectionId = 205"));
		assertFalse(AppRun.screen(expandAll(conference)).contains("Fence broken"));

		// The edit opens the Meters fields screen; one stored row then holds the new value 34.
		card(conference, "Meters").findViewById(R.id.sectionMenuEdit).performClick();
		conference = expandAll(ok(type(screenOpened(conference), 0, "34")));
		assertEquals(1, answers("sectionId = 206 and value = '34'"));
		// The item's click area runs the item again, and its new value 56 is stored.
		card(conference, "Meters").findViewById(R.id.itemContainerClickAreaToExecuteItem).performClick();
		conference = ok(type(screenOpened(conference), 0, "56"));
		assertEquals(1, answers("sectionId = 206 and value = '56'"));

		// The image share writes Resumo.jpg to external storage; its first two bytes, 0xFF 0xD8,
		// are the JPEG start-of-image marker.
		assertTrue(shadowOf(conference).clickMenuItem(R.id.menu_activity_check_data_lr_share_data));
		Intent image = shared(conference);
		assertEquals("image/jpeg", image.getType());
		byte[] jpeg = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Resumo.jpg").toPath());
		assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);

		// Now accepted: the text lists Meters with its item and the latest value 56, and not Site,
		// whose answers were deleted.
		assertTrue(shadowOf(conference).clickMenuItem(R.id.menu_activity_check_data_share_data));
		assertTrue(AppRun.follow(conference).isEmpty());
		String text = shared(conference).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Meters\nPump\nMeter: 56") && !text.contains("Site"));
	}

	/**
	 * A long press on a section expands all the sections and items.
	 */
	private static Activity expandAll(Activity conference) {
		// A long press on any card is used; Site is the one taken here. Returns the same screen so
		// calls can chain.
		card(conference, "Site").findViewById(R.id.sectionContainerClickAreaToExpandOrCollapseSection).performLongClick();
		return conference;
	}

	/**
	 * The index is the child position in the fields container, so 0 is the first field shown.
	 */
	private static View component(Activity fields, int index) {
		return ((ViewGroup) fields.findViewById(R.id.activity_fields_components)).getChildAt(index);
	}

	/**
	 * Returns the fields screen so ok or further typing can chain.
	 */
	private static Activity type(Activity fields, int index, String text) {
		((EditText) component(fields, index).findViewById(R.id.ttTextBoxEditTextNew)).setText(text);
		return fields;
	}

	private static Activity ok(Activity fields) throws Exception {
		assertTrue(shadowOf(fields).clickMenuItem(R.id.menu_activity_fields_new_next_page));
		return screenOpened(fields);
	}

	/**
	 * Takes the last screen follow returns; if nothing opened, get throws.
	 */
	private static Activity screenOpened(Activity screen) throws Exception {
		List<Activity> opened = AppRun.follow(screen);
		return opened.get(opened.size() - 1);
	}

	/**
	 * What the chooser the screen opened offers to the other apps.
	 */
	private static Intent shared(Activity screen) throws Exception {
		// No screen of the app may open; the last intent sent to other apps must be a chooser, and
		// the intent it wraps is returned.
		assertTrue(AppRun.follow(screen).isEmpty());
		Intent chooser = AppRun.otherApps.get(AppRun.otherApps.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static long answers(String selection) {
		// Counts FIELDHISTORICAL rows that match the SQL condition, through the app's own
		// database.
		return DatabaseUtils.queryNumEntries(DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).getSqLiteDatabase(), "FIELDHISTORICAL", selection);
	}

	private static View card(Activity conference, String section) {
		ViewGroup container = (ViewGroup) conference.findViewById(R.id.sectionsAndConferenceContainer);
		for (int i = 0; i < container.getChildCount(); i++) {
			TextView description = container.getChildAt(i).findViewById(R.id.sectionDescription);
			// contentEquals compares the whole shown text; children without a sectionDescription
			// view are skipped.
			if (description != null && section.contentEquals(description.getText())) {
				return container.getChildAt(i);
			}
		}
		// No card matched, so the test fails here.
		throw new AssertionError("no section " + section);
	}
}
