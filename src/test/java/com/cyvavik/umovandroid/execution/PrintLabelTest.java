package com.cyvavik.umovandroid.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.closeMessage;
import static start.AppUser.logInAna;
import static start.AppUser.rows;
import static start.AppUser.tapThrough;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyvavik.ability.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import start.AppRun;
import start.AppTest;

/**
 * Finalizing a label printing activity (print_dpl) from the app's start as ana, with the label
 * printer app installed or not on the device.
 */
@Config(qualifiers = "w360dp-h800dp")
public class PrintLabelTest extends AppTest {

	/**
	 * The label printer app's package; the print action and the label extra are built from it.
	 */
	private static final String PRINTER = "me.zenromex.umovmelabelprinter";

	/**
	 * A task of ana's whose one activity prints a label: Order, Volumes and the label's template,
	 * which its value expression fills with the order and the volume counters.
	 */
	private static void addPrintTask(long taskId, String observation) {
		server.addRecord("{\"entity\": \"TASK\", \"agent\": \"ana.demo\", \"id\": " + taskId + ", \"locationId\": 102, \"dateAndTime\": \"{today}160000\", \"observation\": \"" + observation + "\", \"locationDescription\": \"North Warehouse\"}");
		server.addRecord("{\"entity\": \"TASKCONFERENCE\", \"agent\": \"ana.demo\", \"taskId\": " + taskId + "}");
		// The relationship id is the task id plus 8000: 1004 gives 9004.
		server.addRecord("{\"entity\": \"TASKACTIVITYTASKRELATIONSHIP\", \"agent\": \"ana.demo\", \"taskId\": " + taskId + ", \"activityTaskId\": 403, \"mandatoryActivityTaskOnTaskRelationship\": true, \"id\": " + (taskId + 8000) + "}");
	}

	private static void addPrintActivity() {
		server.addRecord("{\"entity\": \"ACTIVITYTASK\", \"id\": 403, \"description\": \"Print label\", \"exhibitionOrder\": 3, \"activityTypeId\": 1, \"alternativeId\": \"LABEL\", \"sideMenuOptionExecution\": 0, \"accelerated\": true, \"activityTaskTemplate\": true, \"activityTaskTemplateType\": \"print_dpl\"}");
		server.addRecord("{\"entity\": \"SECTION\", \"id\": 205, \"description\": \"Label\", \"activityId\": 403, \"exhibitionOrder\": 1, \"alternativeId\": \"LBL\"}");
		server.addRecord("{\"entity\": \"FIELD\", \"id\": 311, \"sectionId\": 205, \"description\": \"Order\", \"fieldSize\": 20, \"fieldType\": \"A\", \"visible\": true, \"editable\": true, \"page\": 1, \"orderIndex\": 1, \"alternativeId\": \"ORDER_NO\"}");
		server.addRecord("{\"entity\": \"FIELD\", \"id\": 312, \"sectionId\": 205, \"description\": \"Volumes\", \"fieldSize\": 3, \"fieldType\": \"N\", \"visible\": true, \"editable\": true, \"page\": 1, \"orderIndex\": 2, \"alternativeId\": \"TOTAL_VOLUMES\"}");
		server.addRecord("{\"entity\": \"FIELD\", \"id\": 313, \"sectionId\": 205, \"description\": \"Label\", \"fieldSize\": 200, \"fieldType\": \"A\", \"visible\": true, \"editable\": true, \"page\": 1, \"orderIndex\": 3, \"acceptNull\": true, \"alternativeId\": \"LABEL\", \"structuralFunction\": \"PRINT_LABEL_STRUCTURAL_FUNCTION\"}");
		// ORDER_NO is replaced by the Order field, and the two #…# counters give the volume number
		// and the total; PO-71 with 2 volumes gives "VOL 0001 OF 0002" and then "VOL 0002 OF
		// 0002".
		server.addRecord("{\"entity\": \"VALUEEXPRESSION\", \"objectType\": 3, \"objectId\": 313, \"moment\": 1, \"fieldId\": 313, \"expression\": \"\\\"ORDER <ORDER_NO> VOL #contador_volumes_barcode# OF #total_volumes_barcode#\\\"\", \"ordination\": 1}");
	}

	/** An app of the device with a screen that answers the action. */
	private static void install(String packageName, String action, String dataScheme) {
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = packageName;
		packages.installPackage(app);
		// The screen that answers the intent filter below.
		ComponentName screen = new ComponentName(packageName, packageName + ".Main");
		packages.addActivityIfNotPresent(screen);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// With no scheme, the filter matches an intent with no data.
		if (dataScheme != null) {
			filter.addDataScheme(dataScheme);
		}
		packages.addIntentFilterForActivity(screen, filter);
	}

	/** Types the texts into the screen's fields, in order. */
	private static void type(View view, List<String> texts) {
		// Depth-first over the view tree: EditTexts take the texts in screen order, and any left
		// once the list is empty stay as they were.
		if (view instanceof EditText && !texts.isEmpty()) {
			((EditText) view).setText(texts.remove(0));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			type(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/** The order and the volumes typed on the fields screen, then OK. */
	private static void answer(Activity fields, String order, String volumes) throws Exception {
		// A mutable list, since type removes each text it uses.
		type(fields.getWindow().getDecorView(), new ArrayList<String>(List.of(order, volumes)));
		assertTrue(shadowOf(fields).clickMenuItem(R.id.menu_activity_fields_new_next_page));
		AppRun.follow(fields);
	}

	@Test
	public void eachVolumeGetsItsLabelAndWithoutThePrinterAppItsDownloadIsOfferedAndTheExecutionKept() throws Exception {
		addPrintActivity();
		addPrintTask(1004, "Ship order PO-71");
		addPrintTask(1005, "Ship order PO-72");
		// As on a device, starting an app that is not installed throws; the printer app and the
		// system's installer are installed.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		install(PRINTER, PRINTER + ".PRINT", null);
		install("com.android.packageinstaller", Intent.ACTION_INSTALL_PACKAGE, "content");
		Activity tasks = logInAna();

		// An empty Volumes field is refused; two volumes make two labels for the printer app.
		Activity fields = tapThrough(tasks, "Ship order PO-71");
		answer(fields, "PO-71", "");
		// An empty list, because the refusal opens no screen.
		assertEquals("Required field: Volumes", closeMessage(fields, new ArrayList<Activity>()));
		// Recorded before the OK, so the print intent is the first app started after it.
		int started = AppRun.otherApps.size();
		answer(fields, "PO-71", "2");
		Intent printed = AppRun.otherApps.get(started);
		assertEquals(PRINTER + ".PRINT", printed.getAction());
		// The label file holds one label per volume, with nothing between them.
		assertEquals("ORDER PO-71 VOL 0001 OF 0002ORDER PO-71 VOL 0002 OF 0002",
				new String(Files.readAllBytes(Paths.get(printed.getStringExtra(PRINTER + ".LABELTOPRINT")))));
		// The user syncs now.
		tasks = tapThrough(fields, "Yes");

		// Without the printer app the execution is kept, and the tasks screen offers its download.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(PRINTER);
		fields = tapThrough(tasks, "Ship order PO-72");
		answer(fields, "PO-72", "1");
		// The app stays on the execution's flow without the printer app; the sync question still
		// comes.
		tasks = tapThrough(fields, "Yes");
		List<String> sent = new ArrayList<String>();
		for (String[] execution : server.getReceivedRecords("HISTORICOPESQUISA")) {
			sent.add(execution[1]);
		}
		// Both executions are sent, in order, even though the second was never printed.
		assertEquals(List.of("1004", "1005"), sent);
		assertEquals(tasks.getString(R.string.message_downloaddplprinterapk_wanttodownloadandinstall), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		int before = server.getRequests().size();
		tapThrough(tasks, "Yes");
		assertTrue(server.getRequests().subList(before, server.getRequests().size()).contains("GET /download/labelprinter.apk"));
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, AppRun.otherApps.get(AppRun.otherApps.size() - 1).getAction());
	}
}
