package com.cyvavik.umovandroid.action.login;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.ActionManualSync;
import com.cyvavik.umovandroid.action.ActionShowTasks;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.LoginType;

/**
 * Ends a login: the agent is marked logged in and the app's services start (not for a visitor);
 * then a forced change of password comes first, a day whose first sync is mandatory and not done
 * yet syncs, and otherwise the task list opens. The login screen is left.
 */
public class ActionAfterLoginSuccessful extends LinkedAction {

	private Agent agent;
	private boolean synced;
	private LoginType loginType;

	public ActionAfterLoginSuccessful(Activity activity, Agent agent, boolean synced, LoginType loginType) {
		super(activity);
		this.agent = agent;
		this.synced = synced;
		this.loginType = loginType;
	}

	@Override
	public void doAction() {
		LoginService loginService = new LoginService(getActivity());
		// The visitor flag is true only for a visitor login.
		loginService.onLoginSuccess(agent, loginType, loginType == LoginType.VISITOR);

		Intent changePasswordIntent = loginService.getChangePasswordIntent();
		// A forced password change takes precedence: no sync and no task list are queued then.
		if (changePasswordIntent != null) {
			getResult().setIntent(changePasswordIntent);
		} else if (!synced && new SystemParametersService(getActivity()).mustSyncOnFirstDayOperation(null)) {
			getResult().setNextAction(new ActionManualSync(getActivity(), true));
		} else {
			getResult().setNextAction(new ActionShowTasks(getActivity()));
		}
		// Set on every branch, so the login screen is left whichever step follows.
		getResult().setFinishActivity(true);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
