package com.cyvavik.umovandroid.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.answer;
import static start.AppUser.answerAsOtherApp;
import static start.AppUser.back;
import static start.AppUser.column;
import static start.AppUser.logInAna;
import static start.AppUser.parameters;
import static start.AppUser.rows;
import static start.AppUser.tapThrough;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.component.editphoto.ActivityEditPhotoView;
import com.cyvavik.umovandroid.view.ActivityActivitiesLR;
import com.cyvavik.umovandroid.view.ActivityFieldsNew;
import com.cyvavik.umovandroid.view.ActivityTasksNew;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import start.AppRun;
import start.AppTest;
import start.ShadowImageDecoderOfFile;

/**
 * Executing an activity from the app's start as ana: the items of a section, answers shown again,
 * validation and finalize expressions, media answers, suspending and leaving.
 */
public class ExecutionTest extends AppTest {

	/**
	 * Added once for the whole class to the shared server. Every test sees all these records, so
	 * changing one can change the others' expectations.
	 */
	@BeforeClass
	public static void giveData() throws Exception {
		// "Closing", on both tasks: one section of two pages that finalizes it, a count checked on
		// its page and a result checked at the end; it may be suspended.
		record("ACTIVITYTASK", "'id': 403, 'description': 'Closing', 'exhibitionOrder': 3, 'mandatory': false, 'activityTypeId': 1, 'alternativeId': 'CLOSE', 'canSuspendExecution': true, 'sideMenuOptionExecution': 0");
		record("SECTION", "'id': 205, 'description': 'Result', 'activityId': 403, 'exhibitionOrder': 1, 'alternativeId': 'RES', 'activityFinisher': true");
		record("FIELD", "'id': 311, 'sectionId': 205, 'description': 'Count', 'fieldSize': 5, 'fieldType': 'N', 'visible': true, 'editable': true, 'page': 1, 'orderIndex': 1");
		record("FIELD", "'id': 312, 'sectionId': 205, 'description': 'Result', 'fieldSize': 20, 'fieldType': 'A', 'visible': true, 'editable': true, 'page': 2, 'orderIndex': 2");
		record("FIELD", "'id': 319, 'sectionId': 205, 'description': 'Double', 'fieldSize': 6, 'fieldType': 'N', 'visible': true, 'editable': false, 'mustSaveHistorical': true, 'page': 1, 'orderIndex': 3, 'acceptNull': true");
		// Field 319 is field 311 times 2, with an empty count taken as 0. For example, a count of
		// 3 gives 6 and a count of 2 gives 4, the values asserted later.
		record("VALUEEXPRESSION", "'objectType': 3, 'objectId': 319, 'moment': 1, 'fieldId': 319, 'expression': 'F(311)~*~2', 'convertEmptyValuesToZero': true, 'ordination': 1");
		// Tied to field 311's page. A count of 0 is refused with this message, while 1, 2 and 3
		// pass.
		record("VALIDATIONEXPRESSION", "'id': 802, 'objectType': 3, 'objectId': 311, 'moment': 2, 'expression': 'F(311)~greq~1', 'whatDoIfReturnsFalse': 0, 'validationMessage': 'Count at least 1.'");
		// Tied to activity 403 rather than a field. It fires at finalization, after the second
		// page.
		record("VALIDATIONEXPRESSION", "'id': 803, 'objectType': 1, 'objectId': 403, 'moment': 3, 'expression': 'F(312)~neq~none', 'whatDoIfReturnsFalse': 0, 'validationMessage': 'The result cannot be none.'");
		record("TASKACTIVITYTASKRELATIONSHIP", "'agent': 'ana.demo', 'taskId': 1001, 'activityTaskId': 403, 'id': 9005");
		record("TASKACTIVITYTASKRELATIONSHIP", "'agent': 'ana.demo', 'taskId': 1002, 'activityTaskId': 403, 'id': 9006");
		// "Survey": not to be suspended, it asks before it is cancelled on leaving.
		record("ACTIVITYTASK", "'id': 404, 'description': 'Survey', 'exhibitionOrder': 4, 'mandatory': false, 'activityTypeId': 1, 'alternativeId': 'SURV', 'showCancelMessageOnExit': true, 'sideMenuOptionExecution': 0");
		record("SECTION", "'id': 206, 'description': 'Questions', 'activityId': 404, 'exhibitionOrder': 1, 'alternativeId': 'QST'");
		record("FIELD", "'id': 313, 'sectionId': 206, 'description': 'Answer', 'fieldSize': 20, 'fieldType': 'A', 'visible': true, 'editable': true, 'page': 1, 'orderIndex': 1");
		record("FIELD", "'id': 314, 'sectionId': 206, 'description': 'Remark', 'fieldSize': 20, 'fieldType': 'A', 'visible': true, 'editable': true, 'page': 2, 'orderIndex': 2, 'acceptNull': true");
		record("TASKACTIVITYTASKRELATIONSHIP", "'agent': 'ana.demo', 'taskId': 1002, 'activityTaskId': 404, 'id': 9007");
		// "Site visit", on the first task: two sections chosen from a list; it may be suspended.
		record("ACTIVITYTASK", "'id': 405, 'description': 'Site visit', 'exhibitionOrder': 5, 'mandatory': false, 'activityTypeId': 1, 'alternativeId': 'SITE', 'canSuspendExecution': true, 'sideMenuOptionExecution': 0");
		record("SECTION", "'id': 207, 'description': 'Gate', 'activityId': 405, 'exhibitionOrder': 1, 'alternativeId': 'GATE'");
		record("SECTION", "'id': 208, 'description': 'Yard', 'activityId': 405, 'exhibitionOrder': 2, 'alternativeId': 'YARD'");
		record("FIELD", "'id': 320, 'sectionId': 207, 'description': 'Lock', 'fieldSize': 20, 'fieldType': 'A', 'visible': true, 'editable': true, 'page': 1, 'orderIndex': 1, 'acceptNull': true");
		record("FIELD", "'id': 321, 'sectionId': 208, 'description': 'Grass', 'fieldSize': 20, 'fieldType': 'A', 'visible': true, 'editable': true, 'page': 1, 'orderIndex': 1, 'acceptNull': true");
		record("TASKACTIVITYTASKRELATIONSHIP", "'agent': 'ana.demo', 'taskId': 1001, 'activityTaskId': 405, 'id': 9008");
		// A multiple list and media fields on the items of "Equipment".
		record("FIELD", "'id': 318, 'sectionId': 202, 'description': 'Parts', 'fieldSize': 1, 'fieldType': 'L', 'listType': 'M', 'listData': [{'id': '1', 'value': 'Seal'}, {'id': '2', 'value': 'Filter'}, {'id': '3', 'value': 'Belt'}], 'visible': true, 'editable': true, 'page': 1, 'orderIndex': 6, 'acceptNull': true");
		record("FIELD", "'id': 315, 'sectionId': 202, 'description': 'Plate photo', 'fieldSize': 1, 'fieldType': 'I', 'hasEditPhoto': true, 'visible': true, 'editable': true, 'page': 1, 'orderIndex': 3, 'acceptNull': true");
		record("FIELD", "'id': 316, 'sectionId': 202, 'description': 'Video', 'fieldSize': 1, 'fieldType': 'VD', 'visible': true, 'editable': true, 'page': 1, 'orderIndex': 4, 'acceptNull': true");
		record("FIELD", "'id': 317, 'sectionId': 202, 'description': 'Manual', 'fieldSize': 1, 'fieldType': 'DC', 'visible': true, 'editable': true, 'page': 1, 'orderIndex': 5, 'acceptNull': true");
	}

	private static void record(String entity, String fields) {
		// Every apostrophe becomes a double quote, so no value written through here can hold an
		// apostrophe.
		server.addRecord(("{'entity': '" + entity + "', " + fields + "}").replace('\'', '"'));
	}

	private static Activity last(Activity screen, List<Activity> started) {
		// Nothing started means the step stayed on the same screen.
		return started.isEmpty() ? screen : started.get(started.size() - 1);
	}

	/**
	 * The view of the field shown at that place on the fields screen.
	 */
	private static View component(Activity fields, int place) {
		return ((ViewGroup) fields.findViewById(R.id.activity_fields_components)).getChildAt(place);
	}

	private static EditText textBox(Activity fields, int place) {
		return component(fields, place).findViewById(R.id.ttTextBoxEditTextNew);
	}

	/**
	 * OK on the fields screen's bar: the screen reached, the same one when it stays.
	 */
	private static Activity ok(Activity fields) throws Exception {
		assertTrue(shadowOf(fields).clickMenuItem(R.id.menu_activity_fields_new_next_page));
		// The last screen follow reports is where the user is; none means the fields screen
		// stayed.
		return last(fields, AppRun.follow(fields));
	}

	@Test
	public void theItemsOfASectionAreAnsweredOneAfterTheOtherShownAgainAndTheSectionRecordedDone() throws Exception {
		// The lowest version the server supports is the one installed: its tasks still open.
		parameters(server, "\"minimalVersionSupported\": \"1.0\"");
		Activity items = tapThrough(logInAna(), "Check the pumps", "Inspection", "Equipment");
		Activity pump = tapThrough(items, "Pump");
		textBox(pump, 1).setText("12");
		items = ok(pump);

		// The next item opens: the one answered is no longer in execution.
		Activity valve = tapThrough(items, "Valve");
		assertEquals(ActivityFieldsNew.class, valve.getClass());
		assertEquals("Valve", ((TextView) valve.findViewById(R.id.activity_fields_header_description)).getText().toString());
		textBox(valve, 1).setText("7");
		ViewGroup parts = component(valve, 5).findViewById(R.id.ttMultipleListLayoutCheckBoxes);
		// Ticks the first two boxes, Seal and Filter, and leaves Belt unticked.
		parts.getChildAt(0).findViewById(R.id.ttMultipleListItemCheckBox).performClick();
		parts.getChildAt(1).findViewById(R.id.ttMultipleListItemCheckBox).performClick();
		items = ok(valve);
		// Three rows: the pump's 12, the valve's 7, and the parts list, whose value is empty and
		// whose answer is in jsonValue of row 2.
		assertEquals(Arrays.asList("12", "7", ""), column("FIELDHISTORICAL", "value"));
		// The boxes ticked are the list's answer.
		String ticked = column("FIELDHISTORICAL", "jsonValue").get(2);
		assertTrue(ticked, ticked.contains("Seal") && ticked.contains("Filter") && !ticked.contains("Belt"));

		// Opened again, the item shows its answer, and OK keeps it as it was.
		pump = tapThrough(items, "Pump");
		assertEquals("12", textBox(pump, 1).getText().toString());
		items = ok(pump);
		// The same three rows: OK on an answered item does not add a row.
		assertEquals(Arrays.asList("12", "7", ""), column("FIELDHISTORICAL", "value"));

		// Finalized from the items screen, the section is recorded done.
		assertTrue(shadowOf(items).clickMenuItem(R.id.menu_activity_items_new_finalize_activity));
		AppRun.follow(items);
		// Completed section ids are written each followed by ";".
		assertEquals(Arrays.asList("202;"), column("ACTIVITYHISTORICAL", "completedSectionsIdsList"));
	}

	@Test
	public void expressionsRefuseWrongValuesAndTwoExecutionsFinalizedOfflineReachTheServerOnTheNextSync() throws Exception {
		ActivityTasksNew tasks = logInAna();
		// Counted before anything is sent, so the assert at the end counts only this test's
		// executions.
		int executions = server.getReceivedRecords("HISTORICOPESQUISA").size();
		Activity fields = tapThrough(tasks, "Check the pumps", "Closing");
		textBox(fields, 0).setText("0");
		// A refused value keeps the same screen and records no answer.
		assertSame(fields, ok(fields));
		answer(fields, "Count at least 1.", DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, rows("FIELDHISTORICAL"));

		// After the count passes, the screen is on page 2, where place 0 is "Result".
		textBox(fields, 0).setText("3");
		ok(fields);
		textBox(fields, 0).setText("none");
		assertSame(fields, ok(fields));
		answer(fields, "The result cannot be none.", DialogInterface.BUTTON_POSITIVE);
		// The finalization check refuses before anything is queued to be sent.
		assertEquals(0, rows("ACTIVITYHISTORICALREADYTOBESENT"));

		textBox(fields, 0).setText("passed");
		ok(fields);
		// Not synced now: the execution waits to be sent, and a second one follows it.
		Activity activities = answer(fields, "Do you want to sync now?", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(ActivityActivitiesLR.class, activities.getClass());
		back(activities);
		fields = tapThrough(tasks, "Deliver two valves", "Closing");
		textBox(fields, 0).setText("1");
		ok(fields);
		textBox(fields, 0).setText("ok");
		ok(fields);
		answer(fields, "Do you want to sync now?", DialogInterface.BUTTON_NEGATIVE);
		// Both finalized executions wait in the queue together.
		assertEquals(2, rows("ACTIVITYHISTORICALREADYTOBESENT"));

		assertTrue(shadowOf(tasks).clickMenuItem(R.id.menuSync));
		AppRun.follow(tasks);
		List<String[]> sent = server.getReceivedRecords("HISTORICOPESQUISA");
		assertEquals(executions + 2, sent.size());
		List<String> answers = new ArrayList<String>();
		for (String[] answer : server.getReceivedRecords("HISTORICOCAMPO")) {
			// Column 5 of each sent field record is its value.
			answers.add(answer[5]);
		}
		// The read-only double of each count is sent with the typed answers.
		assertTrue(answers.toString(), answers.containsAll(Arrays.asList("3", "6", "passed", "1", "2", "ok")));
		// The sync empties the queue of both executions.
		assertEquals(0, rows("ACTIVITYHISTORICALREADYTOBESENT"));
	}

	@Test
	public void aSuspendedActivityFreesTheTaskAndACancelTheUserRefusesKeepsTheScreen() throws Exception {
		ActivityTasksNew tasks = logInAna();
		// Several sections: OK shows the sections list again, and back on it leaves the activity.
		Activity fields = tapThrough(tasks, "Check the pumps", "Site visit", "Gate");
		textBox(fields, 0).setText("locked");
		ok(fields);
		// With several sections, OK shows the sections list. Back, as a key press and release on
		// it, leaves the activity suspended, since "Site visit" can be suspended.
		Dialog sections = ShadowDialog.getLatestDialog();
		sections.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		sections.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Activity activities = last(fields, AppRun.follow(fields));
		assertEquals(ActivityActivitiesLR.class, activities.getClass());
		assertTrue(fields.isFinishing());
		assertEquals(1, rows("SUSPENDEDACTIVITYANDTASK"));

		// A single section: back on its fields screen leaves it.
		fields = tapThrough(activities, "Closing");
		textBox(fields, 0).setText("2");
		ok(fields);
		// OK moved to page 2, so it takes two backs to leave. Leaving suspends "Closing" as the
		// second row.
		back(fields);
		activities = back(fields);
		assertTrue(fields.isFinishing());
		assertEquals(ActivityActivitiesLR.class, activities.getClass());
		assertEquals(2, rows("SUSPENDEDACTIVITYANDTASK"));
		back(activities);

		// Another task opens: the suspended activity keeps nobody from it.
		Activity survey = tapThrough(tasks, "Deliver two valves", "Survey");
		assertEquals(ActivityFieldsNew.class, survey.getClass());
		textBox(survey, 0).setText("yes");
		ok(survey);
		back(survey);
		back(survey);
		String question = "Cancel this activity? What was filled in will be lost.";
		// Declining the question keeps the screen and its answer.
		assertSame(survey, answer(survey, question, DialogInterface.BUTTON_NEGATIVE));
		assertFalse(survey.isFinishing());
		// Every back on an activity that cannot be suspended asks the question again.
		back(survey);
		activities = answer(survey, question, DialogInterface.BUTTON_POSITIVE);
		assertEquals(ActivityActivitiesLR.class, activities.getClass());
		assertTrue(survey.isFinishing());
		// The suspended executions keep their answers (the count and its double), the cancelled one
		// lost its; resumed, it shows them.
		assertEquals(Arrays.asList("locked", "2", "4"), column("FIELDHISTORICAL", "value"));
		back(activities);
		assertEquals("2", textBox(tapThrough(tasks, "Check the pumps", "Closing"), 0).getText().toString());
	}

	@Test
	@Config(shadows = ShadowImageDecoderOfFile.class)
	public void aPhotoAVideoAndADocumentBecomeAnswersWithTheirFilesAndThePhotoIsEdited() throws Exception {
		// The device's storage has room for the recordings.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		Activity pump = tapThrough(logInAna(), "Check the pumps", "Inspection", "Equipment", "Pump");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 8×8 PNG, so the photo's file can be decoded as an image.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);

		component(pump, 2).findViewById(R.id.ttImageButton).performClick();
		AppRun.follow(pump);
		answerAsOtherApp(pump, png.toByteArray());
		component(pump, 3).findViewById(R.id.ttRecordVideo).performClick();
		AppRun.follow(pump);
		answerAsOtherApp(pump, "video".getBytes());
		component(pump, 4).findViewById(R.id.ttDocument).performClick();
		AppRun.follow(pump);
		answerAsOtherApp(pump, "%PDF-1.4".getBytes());
		Activity items = ok(pump);

		// Each answer is a media record with its file, named by the execution.
		assertEquals(3, rows("FIELDHISTORICAL"));
		for (String identifier : column("PHOTOHISTORICAL", "photoIdentifier")) {
			// 1001 is the task, 31[567] the photo, video and document fields, and 501 the pump
			// item. The remaining parts are only matched.
			assertTrue(identifier, identifier.matches("1001_401_\\d+_31[567]_501_0"));
		}
		// Rows follow the order the answers were given: photo, video, document.
		assertEquals(Arrays.asList("0", "3", "2"), column("PHOTOHISTORICAL", "mediaType"));
		List<String> files = column("PHOTOHISTORICAL", "fileNameWithPath");
		// The photo's file is only checked to be non-empty, while the video and the document are
		// stored byte for byte.
		assertTrue(new File(files.get(0)).length() > 0);
		assertEquals("video", new String(Files.readAllBytes(new File(files.get(1)).toPath())));
		assertEquals("%PDF-1.4", new String(Files.readAllBytes(new File(files.get(2)).toPath())));

		// The kept photo opens in the editor, whose edition is confirmed from its bar.
		pump = tapThrough(items, "Pump");
		component(pump, 2).findViewById(R.id.ttImageButton).performClick();
		Activity editor = last(pump, AppRun.follow(pump));
		assertEquals(ActivityEditPhotoView.class, editor.getClass());
		assertTrue(shadowOf(editor).clickMenuItem(R.id.menu_item_confirm_edit_photo));
		AppRun.follow(editor);
		assertTrue(editor.isFinishing());
		// The edit leaves the same file, still not empty.
		assertTrue(new File(files.get(0)).length() > 0);
	}
}
