package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.ActivityLogin;

/**
 * After the start, when the login screen is not skipped: the tour the first time (when the build
 * has one), otherwise the login screen with the login data prepared by the start.
 */
public class ActionGoToLoginOrTour extends LinkedAction {

	private Login login;

	public ActionGoToLoginOrTour(Activity activity, Login login) {
		super(activity, false);
		this.login = login;
	}

	@Override
	public void doAction() {
		boolean tourEnabled = new SettingsPropertiesService(getActivity()).getSettingsProperties().isTourEnabled();

		// The tour shows only when the settings enable it and ActionFinishTour has not marked it
		// done.
		if (tourEnabled && !new AppRuntime(getActivity()).isTourDone()) {
			// False marks the start, so ending the tour opens the login screen with this login.
			getResult().setNextAction(new ActionGoToTour(getActivity(), false, login));
		} else {
			getResult().setIntent(createLoginIntent(getActivity(), login));
		}
	}

	/**
	 * The login screen on top of a new task, with the login data.
	 */
	static Intent createLoginIntent(Activity activity, Login login) {
		Intent intent = new Intent(activity, ActivityLogin.class);
		intent.putExtra(ActivityLogin.EXTRA_LOGIN, login);
		// The login screen starts a new task with everything before it cleared, so back does not
		// return to earlier screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		return intent;
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
