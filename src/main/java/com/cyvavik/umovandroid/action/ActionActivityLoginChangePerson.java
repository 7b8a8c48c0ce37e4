package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.umovandroid.action.login.ActionDoLogin;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.type.LoginType;

/**
 * Leaves the person logged in, once the data was sent: a logoff keeps the data on the device, a
 * deletion of data (asked for, or forced after the server refused the login) wipes it. With the
 * workspace, user and password of another person, the data of the one who left is wiped and that
 * person is logged in online; otherwise the login screen opens.
 */
public class ActionActivityLoginChangePerson extends LinkedAction {

	private boolean mustDeleteData;
	/**
	 * Set only through setMustForceDeleteData and false until then.
	 */
	private boolean mustForceDeleteData;
	private String workspace;
	private String user;
	private String password;
	private boolean memorizePassword;

	public ActionActivityLoginChangePerson(Activity activity, boolean mustDeleteData) {
		// No other person is given, so the login screen opens after the logoff or the wipe.
		this(activity, mustDeleteData, null, null, null, false);
	}

	public ActionActivityLoginChangePerson(Activity activity, boolean mustDeleteData, String workspace, String user, String password, boolean memorizePassword) {
		super(activity);
		this.mustDeleteData = mustDeleteData;
		this.workspace = workspace;
		this.user = user;
		this.password = password;
		this.memorizePassword = memorizePassword;
	}

	@Override
	public void doAction() {
		ClearDataService clearDataService = new ClearDataService(getActivity());
		// Both a workspace and a user are needed. The password may be empty.
		boolean otherPerson = !TextUtils.isEmpty(workspace) && !TextUtils.isEmpty(user);
		// Logging in another person always wipes the data, so the next person never gets the data
		// of the one who left.
		if (mustDeleteData || mustForceDeleteData || otherPerson) {
			clearDataService.releaseForClearData();
		} else {
			clearDataService.releaseForLogoff();
		}

		if (otherPerson) {
			Login login = new Login();
			login.setWorkspace(workspace);
			login.setUser(user);
			login.setPassword(password);
			login.setLoginType(LoginType.USER_WORKSPACE_PASSWORD);
			// Forced online, because the new person's data is not on the device after the wipe.
			login.setForceOnlineLogin(true);
			getResult().setNextAction(new ActionDoLogin(getActivity(), login));
		} else {
			Login login = new LoginService(getActivity()).createLogin(null, null);
			getResult().setIntent(ActionGoToLoginOrTour.createLoginIntent(getActivity(), login));
		}
		// The current screen closes in both cases.
		getResult().setFinishActivity(true);
	}

	/**
	 * Wipes the data even on a plain logoff, e.g. when the server no longer accepts the person.
	 */
	public void setMustForceDeleteData(boolean mustForceDeleteData) {
		this.mustForceDeleteData = mustForceDeleteData;
	}

	public boolean isMemorizePassword() {
		return memorizePassword;
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
