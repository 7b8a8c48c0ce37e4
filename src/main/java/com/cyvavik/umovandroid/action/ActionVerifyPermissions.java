package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.view.lib.TTActivity;

/**
 * First step of the app's start: asks for the dangerous permissions. The permissions service
 * enters the app (ActionUMovEnter) itself once every permission is granted, at once or after the
 * user answers. It runs on every resume of the splash, so it is safe to repeat: while an entry is
 * running, the shared lock drops the repetition.
 */
public class ActionVerifyPermissions extends LinkedAction {

	private boolean afterDeniedMessage;
	private String workspaceFromAnotherApp;
	private String userFromAnotherApp;

	public ActionVerifyPermissions(Activity activity, boolean afterDeniedMessage, String workspaceFromAnotherApp, String userFromAnotherApp) {
		super(activity, false);
		this.afterDeniedMessage = afterDeniedMessage;
		this.workspaceFromAnotherApp = workspaceFromAnotherApp;
		this.userFromAnotherApp = userFromAnotherApp;
	}

	@Override
	public void doAction() {
		// Nothing is asked for on a screen that is already closing.
		if (getActivity().isFinishing()) {
			return;
		}

		// The screen keeps them for the answer to the permissions request.
		if (getActivity() instanceof TTActivity) {
			((TTActivity) getActivity()).setWorkspaceFromAnotherApp(workspaceFromAnotherApp);
			((TTActivity) getActivity()).setUserFromAnotherApp(userFromAnotherApp);
		}

		// The workspace and user go both to the screen and to the service, and afterDeniedMessage
		// is passed through unchanged.
		new MarshmallowOrHigherVersionDangerousPermissionsService(getActivity(), workspaceFromAnotherApp, userFromAnotherApp)
				.verifyPermissionsAfterStartApp(afterDeniedMessage);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
