package com.cyvavik.umovandroid.service;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cyvavik.umovandroid.action.ActionShowDangerousPermissionsDeniedByUserMessage;
import com.cyvavik.umovandroid.action.ActionUMovEnter;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user, from Marshmallow on, for the dangerous permissions the app works with, and goes
 * on once they are granted: request code 1000 at the start of the app (then the app enters),
 * 2000 on the tasks screen, and any other code for the camera of a field (then the field's action
 * runs). A denial shows the permissions message, which asks again when closed. Below Marshmallow
 * the permissions come with the installation, so every check passes at once.
 */
public class MarshmallowOrHigherVersionDangerousPermissionsService extends Service {

	public static final int REQUEST_CODE_AFTER_START_APP = 1000;

	public static final int REQUEST_CODE_ON_SHOW_TASKS = 2000;

	private static final String[] APP_PERMISSIONS = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE };

	private static final String[] CAMERA_PERMISSIONS = {
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private Activity activity;

	/**
	 * Workspace and user another app opened this one with; handed on to the start of the app.
	 */
	private String workspaceFromAnotherApp;

	private String userFromAnotherApp;

	public MarshmallowOrHigherVersionDangerousPermissionsService(Activity activity) {
		// Without another app, the workspace and user handed on to the start of the app are empty.
		this(activity, "", "");
	}

	public MarshmallowOrHigherVersionDangerousPermissionsService(Activity activity, String workspaceFromAnotherApp, String userFromAnotherApp) {
		super(activity);
		this.activity = activity;
		this.workspaceFromAnotherApp = workspaceFromAnotherApp;
		this.userFromAnotherApp = userFromAnotherApp;
	}

	private List<String> getDeniedPermissions(String[] permissions) {
		List<String> deniedPermissions = new ArrayList<String>();

		// Below Marshmallow nothing is listed as denied, so verifyPermissions returns true before
		// reaching requestPermissions, which exists only from Marshmallow on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission : permissions) {
				if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					deniedPermissions.add(permission);
				}
			}
		}

		return deniedPermissions;
	}

	/**
	 * Asks for the permissions not granted yet; true when all were granted already, so nothing
	 * was asked.
	 */
	private boolean verifyPermissions(String[] permissions, int requestCode) {
		List<String> deniedPermissions = getDeniedPermissions(permissions);

		if (deniedPermissions.isEmpty()) {
			return true;
		}

		// Only the missing ones are asked, e.g. the camera alone when location was granted before.
		activity.requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
		return false;
	}

	private boolean allGranted(int[] grantResults) {
		// An empty array passes here; onPermissionsResult rules it out before calling.
		for (int grantResult : grantResults) {
			if (grantResult != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	private void enterApp() {
		new ActionUMovEnter(activity, workspaceFromAnotherApp, userFromAnotherApp).execute();
	}

	/**
	 * The answer of the user to a request of this service. A denial of any permission shows the
	 * permissions message; a grant goes on where the request was made.
	 */
	public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty answer means the request was interrupted, which counts as a denial.
		if (grantResults == null || grantResults.length == 0 || !allGranted(grantResults)) {
			// The message receives the request code and the other app's workspace and user, so
			// they are not lost when it asks again.
			new ActionShowDangerousPermissionsDeniedByUserMessage(activity, requestCode, workspaceFromAnotherApp, userFromAnotherApp).execute();
			return;
		}

		if (requestCode == REQUEST_CODE_AFTER_START_APP) {
			enterApp();
		} else if (requestCode != REQUEST_CODE_ON_SHOW_TASKS && activity instanceof TTActionBarActivity) {
			Runnable componentRunnable = ((TTActionBarActivity) activity).getComponentRunnableToExecuteAfterAllowAndroidPermission(requestCode);
			// No runnable registered for the code means nothing runs.
			if (componentRunnable != null) {
				componentRunnable.run();
			}
		}
	}

	/**
	 * True when the camera may be used at once; otherwise it is asked for with the request code of
	 * the field, and the field's action runs when the user grants it.
	 */
	public boolean verifyCameraPermissions(int requestCode) {
		// Camera, audio and storage writing, asked with the field's own request code.
		return verifyPermissions(CAMERA_PERMISSIONS, requestCode);
	}

	/**
	 * At the start of the app: enters it when every permission is granted, else asks for the
	 * missing ones. afterDeniedMessage is true when this runs again after the user closed the
	 * message about denied permissions; the check is the same.
	 */
	public void verifyPermissionsAfterStartApp(boolean afterDeniedMessage) {
		// When something is missing, entering waits for onPermissionsResult.
		if (verifyPermissions(APP_PERMISSIONS, REQUEST_CODE_AFTER_START_APP)) {
			enterApp();
		}
	}

	/**
	 * On the tasks screen: asks for the permissions still missing, if any.
	 */
	public void verifyPermissionsOnShowTasks() {
		// The result is not used here; a grant with this code leads to nothing further.
		verifyPermissions(APP_PERMISSIONS, REQUEST_CODE_ON_SHOW_TASKS);
	}
}
