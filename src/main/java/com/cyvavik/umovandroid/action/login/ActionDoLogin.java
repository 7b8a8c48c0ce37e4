package com.cyvavik.umovandroid.action.login;

import android.app.Activity;

import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.type.LoginType;

/**
 * Logs in by the type of the login: visitors and automatic logins as visitors, Facebook and SMS
 * logins with the agent already known to the device (an SMS login that must be online syncs with
 * its token), any other with user, workspace and password.
 */
public class ActionDoLogin extends LinkedAction {

	private Login login;

	public ActionDoLogin(Activity activity, Login login) {
		super(activity);
		this.login = login;
	}

	@Override
	public void doAction() {
		LoginType loginType = login.getLoginType();

		// Automatic logins take the same path as visitors.
		if (loginType == LoginType.VISITOR || loginType == LoginType.AUTOMATIC) {
			getResult().setNextAction(new ActionDoLoginWithVisitorAuthentication(getActivity(), login));
		} else if (loginType == LoginType.FACEBOOK) {
			// A Facebook login here does not authenticate again: it goes on with the agent already
			// on the device.
			getResult().setNextAction(new ActionAfterLoginSuccessful(getActivity(), new AgentService(getActivity()).getCurrentAgent(), false, loginType));
		} else if (loginType == LoginType.USER_WORKSPACE_SMS) {
			// When the login need not be online, the agent already stored is used and the server
			// is not asked.
			if (new LoginService(getActivity()).mustLoginBeOnline(login)) {
				getResult().setNextAction(new ActionDoLoginWithSync(getActivity(), login));
			} else {
				getResult().setNextAction(new ActionAfterLoginSuccessful(getActivity(), new AgentService(getActivity()).getCurrentAgent(), false, loginType));
			}
		} else {
			// Every other type, a null one included, authenticates with user, workspace and
			// password.
			getResult().setNextAction(new ActionDoLoginWithUserAndPasswordAuthentication(getActivity(), login));
		}
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
