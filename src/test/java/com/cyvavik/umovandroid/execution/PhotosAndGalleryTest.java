/*
 * Robolectric tests that drive the app from login to check photo and image answers and the drawer
 * of a task's data screen. Each test adds its own records to a test server from AppRun, then works
 * the screens through the AppUser helpers. It checks the local tables with rows and column, and
 * checks what the server received. The server field and the app's cleared data are shared across a
 * test. Setup and teardown reset both, so tests do not depend on their order.
 */
package com.cyvavik.umovandroid.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.answer;
import static start.AppUser.answerAsOtherApp;
import static start.AppUser.back;
import static start.AppUser.closeMessage;
import static start.AppUser.column;
import static start.AppUser.logInAna;
import static start.AppUser.rows;
import static start.AppUser.sideMenu;
import static start.AppUser.swipe;
import static start.AppUser.tapThrough;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.view.ActivityActivitiesLR;
import com.cyvavik.umovandroid.view.ActivityFieldsNew;
import com.cyvavik.umovandroid.view.ActivityLogin;
import com.cyvavik.umovandroid.view.ActivityTaskNew;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import server.FieldServerStandIn;
import start.AppRun;
import start.AppUser;
import start.ShadowImageDecoderOfFile;

/**
 * From the app's start as ana: the photos an activity asks for at its end, a task chosen in the
 * drawer of the task's data screen after an activity was suspended, and an image picked from the
 * gallery and a drawing for image fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowImageDecoderOfFile.class)
public class PhotosAndGalleryTest {

	/**
	 * Started anew before each test and stopped after it; record and sendParameter add to it, and
	 * the assertions read back its requests, records and media.
	 */
	private FieldServerStandIn server;

	/**
	 * Each test starts from a fresh install and a stand-in with the shipped data and its own
	 * records.
	 */
	@Before
	public void startServer() throws Exception {
		// App data is released before starting the server, so a database or files left by an
		// earlier test cannot show up in this one.
		new ClearDataService(RuntimeEnvironment.getApplication()).releaseForClearData();
		server = AppRun.startServer();
	}

	@After
	public void stopServer() {
		// Cleared again after the test so leftovers do not reach the next test class either.
		new ClearDataService(RuntimeEnvironment.getApplication()).releaseForClearData();
		AppRun.stopServer(server);
	}

	/**
	 * Lets records be written with single quotes inside Java strings: record("SECTION", "'id':
	 * 207") sends {"entity": "SECTION", "id": 207}. Every apostrophe is turned into a double
	 * quote, so values cannot contain one.
	 */
	private void record(String entity, String fields) {
		server.addRecord(("{'entity': '" + entity + "', " + fields + "}").replace('\'', '"'));
	}

	/**
	 * AppRun.follow returns the screens it started; when it started none, the current screen is
	 * still the one in front.
	 */
	private static Activity last(Activity screen, List<Activity> started) {
		return started.isEmpty() ? screen : started.get(started.size() - 1);
	}

	/**
	 * A real 8x8 RGB image encoded as PNG, so camera and gallery answers carry bytes the app can
	 * decode and save.
	 */
	private static byte[] png() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	}

	@Test
	public void anActivityTakesItsPhotosAtItsEndAndIsFinalizedWithThem() throws Exception {
		// The activity's single finisher section holds one text field, so the answers page comes
		// first and the photos are taken when that page is finished.
		record("ACTIVITYTASK", "'id': 405, 'description': 'Pictures', 'exhibitionOrder': 5, 'mandatory': false, 'activityTypeId': 1, 'alternativeId': 'PICS', 'takePhotos': true, 'photosMinCount': 2, 'photosMaxCount': 3, 'sideMenuOptionExecution': 0");
		record("SECTION", "'id': 207, 'description': 'Site', 'activityId': 405, 'exhibitionOrder': 1, 'alternativeId': 'SITE', 'activityFinisher': true");
		record("FIELD", "'id': 320, 'sectionId': 207, 'description': 'Remark', 'fieldSize': 20, 'fieldType': 'A', 'visible': true, 'editable': true, 'page': 1, 'orderIndex': 1");
		record("TASKACTIVITYTASKRELATIONSHIP", "'agent': 'ana.demo', 'taskId': 1001, 'activityTaskId': 405, 'id': 9008");
		Activity fields = tapThrough(logInAna(), "Check the pumps", "Pictures");
		((EditText) fields.findViewById(R.id.ttTextBoxEditTextNew)).setText("clean");
		assertTrue(shadowOf(fields).clickMenuItem(R.id.menu_activity_fields_new_next_page));
		// Runs the queued work of the next-page action, which finishes the section and starts the
		// photo requests.
		AppRun.follow(fields);

		// The camera opens for each of the two photos asked for; a third one is offered.
		answerAsOtherApp(fields, png());
		answerAsOtherApp(fields, png());
		// Both photos are stored as soon as the camera answers arrive, before the closing dialogs
		// are answered.
		assertEquals(2, rows("PHOTOHISTORICAL"));
		answer(fields, "Take another photo?", DialogInterface.BUTTON_NEGATIVE);
		// Accepting the sync both sends the execution and returns to the activities list.
		Activity activities = answer(fields, "Do you want to sync now?", DialogInterface.BUTTON_POSITIVE);
		assertEquals(ActivityActivitiesLR.class, activities.getClass());

		// The execution and its two photos reach the stand-in, which receives the photos after it.
		List<String[]> sent = server.getReceivedRecords("HISTORICOPESQUISA");
		// The newest execution record received must have "405", the Pictures activity's id, at
		// index 2; index 5 holds the identifier the photos are named after.
		assertEquals("405", sent.get(sent.size() - 1)[2]);
		String identifier = sent.get(sent.size() - 1)[5];
		// Media reach the server after the records and asynchronously, so this polls every 100 ms
		// for up to 30 s until two have arrived; a timeout is left for the assertion below to
		// report.
		for (long deadline = System.currentTimeMillis() + 30_000; server.getMedias().size() < 2 && System.currentTimeMillis() < deadline;) {
			Thread.sleep(100);
		}
		// Photo names are the execution identifier followed by _1 and _2; the key list is the
		// message, so a failure shows what did arrive.
		assertTrue(server.getMedias().keySet().toString(), server.getMedias().keySet().containsAll(List.of(identifier + "_1", identifier + "_2")));
	}

	@Test
	public void thePhotoAnswersOfTwoExecutionsFinalizedOfflineReachTheServerInParts() throws Exception {
		// Parts of at most 64 bytes make each photo go in several requests, which the last loop
		// counts.
		AppUser.parameters(server, "\"mediaPartMaxSize\": 64");
		record("ACTIVITYTASK", "'id': 407, 'description': 'Snapshot', 'exhibitionOrder': 5, 'mandatory': false, 'activityTypeId': 1, 'alternativeId': 'SNAP', 'sideMenuOptionExecution': 0");
		record("SECTION", "'id': 209, 'description': 'Plate', 'activityId': 407, 'exhibitionOrder': 1, 'alternativeId': 'PLATE', 'activityFinisher': true");
		record("FIELD", "'id': 324, 'sectionId': 209, 'description': 'Plate photo', 'fieldSize': 1, 'fieldType': 'I', 'visible': true, 'editable': true, 'page': 1, 'orderIndex': 1");
		// The same activity is linked to both tasks, so the loop below can finalize one execution
		// in each.
		record("TASKACTIVITYTASKRELATIONSHIP", "'agent': 'ana.demo', 'taskId': 1001, 'activityTaskId': 407, 'id': 9010");
		record("TASKACTIVITYTASKRELATIONSHIP", "'agent': 'ana.demo', 'taskId': 1002, 'activityTaskId': 407, 'id': 9011");
		Activity tasks = logInAna();
		for (String task : List.of("Check the pumps", "Deliver two valves")) {
			Activity fields = tapThrough(tasks, task, "Snapshot");
			// The image button opens the camera, which answerAsOtherApp answers with the PNG.
			fields.findViewById(R.id.ttImageButton).performClick();
			answerAsOtherApp(fields, png());
			assertTrue(shadowOf(fields).clickMenuItem(R.id.menu_activity_fields_new_next_page));
			AppRun.follow(fields);
			// Declining the sync keeps the execution offline; going back returns to the task list
			// for the next pass of the loop.
			back(answer(fields, "Do you want to sync now?", DialogInterface.BUTTON_NEGATIVE));
		}
		// Two media rows ready to be sent prove both executions were finalized locally before any
		// sync.
		assertEquals(2, rows("MEDIAHISTORICALREADYTOBESENT"));

		// One manual sync from the task list must carry both executions and their media.
		assertTrue(shadowOf(tasks).clickMenuItem(R.id.menuSync));
		AppRun.follow(tasks);
		for (long deadline = System.currentTimeMillis() + 30_000; server.getMedias().size() < 2 && System.currentTimeMillis() < deadline;) {
			Thread.sleep(100);
		}
		List<String> names = new ArrayList<String>();
		// Index 8 of each received answer record holds the media name, the same key under which
		// the server stores the uploaded file.
		for (String[] answer : server.getReceivedRecords("HISTORICOCAMPO")) {
			names.add(answer[8]);
		}
		// Two distinct names mean the photos of the two executions did not share a name.
		assertEquals(2, new HashSet<String>(names).size());
		assertEquals(new HashSet<String>(names), server.getMedias().keySet());
		// Each photo, named by its execution, went in several parts.
		for (String name : names) {
			// The name carries task 1001 or 1002, activity 407 and field 324, so each photo is
			// tied to its own execution.
			assertTrue(name, name.matches("100[12]_407_\\d+_324_0_0"));
			// More than two requests with the media path and this identifier show the photo was
			// split, given the 64-byte part limit.
			assertTrue(server.getRequests().stream().filter(request -> request.contains("/70?") && request.contains("identifier=" + name + "&")).count() > 2);
		}
	}

	@Test
	public void aLogoffSendsThePhotoOfAnExecutionFinalizedOfflineBeforeTheLoginShows() throws Exception {
		record("ACTIVITYTASK", "'id': 407, 'description': 'Snapshot', 'exhibitionOrder': 5, 'mandatory': false, 'activityTypeId': 1, 'alternativeId': 'SNAP', 'sideMenuOptionExecution': 0");
		record("SECTION", "'id': 209, 'description': 'Plate', 'activityId': 407, 'exhibitionOrder': 1, 'alternativeId': 'PLATE', 'activityFinisher': true");
		record("FIELD", "'id': 324, 'sectionId': 209, 'description': 'Plate photo', 'fieldSize': 1, 'fieldType': 'I', 'visible': true, 'editable': true, 'page': 1, 'orderIndex': 1");
		record("TASKACTIVITYTASKRELATIONSHIP", "'agent': 'ana.demo', 'taskId': 1001, 'activityTaskId': 407, 'id': 9010");
		Activity tasks = logInAna();
		Activity fields = tapThrough(tasks, "Check the pumps", "Snapshot");
		fields.findViewById(R.id.ttImageButton).performClick();
		answerAsOtherApp(fields, png());
		assertTrue(shadowOf(fields).clickMenuItem(R.id.menu_activity_fields_new_next_page));
		AppRun.follow(fields);
		// As in the previous test, the sync is declined so the photo stays pending until the
		// logoff.
		back(answer(fields, "Do you want to sync now?", DialogInterface.BUTTON_NEGATIVE));

		// The logoff's sync sends the photo before it lets the person go.
		List<Activity> opened = sideMenu(tasks, "Exit");
		// The message the Exit option raises is closed so the logoff can go on to the login
		// screen.
		closeMessage(tasks, opened);
		// The emptiness check comes first so an empty list fails the assertion instead of
		// throwing.
		assertTrue("the login shows", !opened.isEmpty() && opened.get(opened.size() - 1) instanceof ActivityLogin);
		// The single photo was already received when the login appeared, so the logoff waited for
		// it.
		assertEquals(1, server.getMedias().size());
	}

	@Test
	public void aTaskChosenInTheDataScreensDrawerAfterAnActivityWasSuspendedOpens() throws Exception {
		record("FEATURETOGGLE", "'featureId': 1000");
		// The parameter arrives as a changed system parameters record, the way the server would
		// send a change, rather than as new shipped data.
		sendParameter("showHeaderDataLocationAndTask", true);
		record("ACTIVITYTASK", "'id': 406, 'description': 'Closing', 'exhibitionOrder': 3, 'mandatory': false, 'activityTypeId': 1, 'alternativeId': 'CLOSE', 'canSuspendExecution': true, 'sideMenuOptionExecution': 0");
		record("SECTION", "'id': 208, 'description': 'Result', 'activityId': 406, 'exhibitionOrder': 1, 'alternativeId': 'RES', 'activityFinisher': true");
		record("FIELD", "'id': 322, 'sectionId': 208, 'description': 'Count', 'fieldSize': 5, 'fieldType': 'N', 'visible': true, 'editable': true, 'page': 1, 'orderIndex': 1");
		record("FIELD", "'id': 323, 'sectionId': 208, 'description': 'Result', 'fieldSize': 20, 'fieldType': 'A', 'visible': true, 'editable': true, 'page': 2, 'orderIndex': 2");
		record("TASKACTIVITYTASKRELATIONSHIP", "'agent': 'ana.demo', 'taskId': 1001, 'activityTaskId': 406, 'id': 9009");
		Activity tasks = logInAna();
		swipe(tasks, "Check the pumps");
		// The swipe on the row reveals its data button, which opens the task's data screen.
		tasks.findViewById(R.id.activityTasks_listView).findViewById(R.id.dataBack).performClick();
		Activity data = last(tasks, AppRun.follow(tasks));
		assertEquals(ActivityTaskNew.class, data.getClass());

		// From the data screen the activity is started, answered in part and left: it is suspended.
		assertTrue(shadowOf(data).clickMenuItem(R.id.menu_activity_task_new_execute));
		Activity fields = tapThrough(last(data, AppRun.follow(data)), "Closing");
		((EditText) fields.findViewById(R.id.ttTextBoxEditTextNew)).setText("2");
		assertTrue(shadowOf(fields).clickMenuItem(R.id.menu_activity_fields_new_next_page));
		AppRun.follow(fields);
		// The first back leaves the fields screen with one page answered; the second lands on the
		// activities list.
		back(fields);
		Activity activities = back(fields);
		assertEquals(ActivityActivitiesLR.class, activities.getClass());
		back(activities);
		// Leaving the partly answered activity must have stored exactly one suspension.
		assertEquals(1, rows("SUSPENDEDACTIVITYANDTASK"));

		// The other task, chosen in the drawer, opens.
		ListView drawer = (ListView) data.findViewById(R.id.listNavigationDrawer);
		// Scans the drawer for the task whose observation matches; that task must be listed in the
		// drawer.
		int position = 0;
		while (!"Deliver two valves".equals(((Task) drawer.getItemAtPosition(position)).getObservation())) {
			position++;
		}
		// performItemClick accepts a null view; the id comes from the adapter so the listener sees
		// the real item.
		drawer.performItemClick(null, position, drawer.getItemIdAtPosition(position));
		AppRun.follow(data);
		// Its only activity starts, offering its sections.
		Activity receipt = tapThrough(data, "Receipt");
		assertEquals(ActivityFieldsNew.class, receipt.getClass());
		// The screen's text must show fields of the other task's activity, so the suspended one
		// did not reopen.
		String screen = AppRun.screen(receipt);
		assertTrue(screen, screen.contains("Receiver") && screen.contains("Delivered on"));
	}

	@Test
	public void anImagePickedFromTheGalleryAndADrawingBecomeTheirFieldsAnswers() throws Exception {
		record("FIELD", "'id': 321, 'sectionId': 202, 'description': 'Picture', 'fieldSize': 1, 'fieldType': 'I', 'inputMethod': 4, 'visible': true, 'editable': true, 'page': 1, 'orderIndex': 3, 'acceptNull': true");
		record("FIELD", "'id': 322, 'sectionId': 202, 'description': 'Sketch', 'fieldSize': 1, 'fieldType': 'I', 'inputMethod': 3, 'visible': true, 'editable': true, 'page': 1, 'orderIndex': 4, 'acceptNull': true");
		Activity pump = tapThrough(logInAna(), "Check the pumps", "Inspection", "Equipment", "Pump");
		ViewGroup components = pump.findViewById(R.id.activity_fields_components);
		// Child 2 is the Picture field, the third component of the section, whose gallery button
		// is pressed.
		components.getChildAt(2).findViewById(R.id.ttGalleryButton).performClick();
		AppRun.follow(pump);
		// The gallery, not the camera, is asked for an image.
		assertEquals("android.intent.action.PICK", shadowOf(pump).peekNextStartedActivityForResult().intent.getAction());
		answerAsOtherApp(pump, png());

		// Child 3 is the Sketch field, whose draw button opens the drawing screen.
		components.getChildAt(3).findViewById(R.id.ttDrawButton).performClick();
		Activity draw = last(pump, AppRun.follow(pump));
		// A stroke on the pad, then OK on the bar.
		View pad = draw.findViewById(R.id.signaturePad);
		// A down at (10,10), a move to (60,40) after 50 ms and an up after 100 ms give the pad one
		// stroke, so it is not saved empty.
		long now = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 60, 40, 0));
		assertTrue(shadowOf(draw).clickMenuItem(R.id.saveDraw));
		AppRun.follow(draw);
		// Finishing after the save means the drawing screen has set its result and closed.
		assertTrue(draw.isFinishing());
		// Its result reaches the fields screen, as Android hands it to the screen that asked.
		shadowOf(pump).receiveResult(shadowOf(pump).getNextStartedActivityForResult().intent, shadowOf(draw).getResultCode(), shadowOf(draw).getResultIntent());
		AppRun.follow(pump);
		// No dialog showing means the fields screen accepted the drawing without a message.
		assertFalse("no message shows", ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(shadowOf(pump).clickMenuItem(R.id.menu_activity_fields_new_next_page));
		AppRun.follow(pump);

		// One answer per image field: the gallery image and the drawing.
		assertEquals(2, rows("FIELDHISTORICAL"));
		assertEquals(List.of("0", "0"), column("PHOTOHISTORICAL", "mediaType"));
		// Each saved file must exist with content, so the images were written to storage and not
		// only recorded.
		for (String file : column("PHOTOHISTORICAL", "fileNameWithPath")) {
			assertTrue(file, new File(file).length() > 0);
		}
	}

	/**
	 * The shipped system parameters with one changed, sent again as the server sends a change.
	 */
	private void sendParameter(String name, boolean value) throws Exception {
		// Reads the shipped data from the test resources; only the SYSTEMPARAMETERS records get
		// the property, and each is sent again whole.
		try (Reader in = new InputStreamReader(PhotosAndGalleryTest.class.getResourceAsStream("/server/workspace-data.json"), StandardCharsets.UTF_8)) {
			for (JsonElement record : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("records")) {
				if (record.getAsJsonObject().get("entity").getAsString().equals("SYSTEMPARAMETERS")) {
					record.getAsJsonObject().addProperty(name, value);
					server.addRecord(record.toString());
				}
			}
		}
	}
}
