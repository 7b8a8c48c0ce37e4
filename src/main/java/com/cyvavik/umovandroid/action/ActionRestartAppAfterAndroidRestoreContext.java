package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvavik.umovandroid.UMovMainActivity;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.type.LoginType;

/**
 * Android restored a screen of the app after ending its process, and its state could not be put
 * back. An agent that was logged in goes on logged in, from the task list; otherwise the app
 * starts again from the splash. The caller finishes the restored screen.
 */
public class ActionRestartAppAfterAndroidRestoreContext extends LinkedAction {

	private Agent agent;

	public ActionRestartAppAfterAndroidRestoreContext(Activity activity, Agent agent) {
		super(activity, false);
		this.agent = agent;
	}

	@Override
	public void doAction() {
		// Either a login or a token counts as a session; a null agent, or one with both empty,
		// starts again from the splash.
		if (agent != null && (!TextUtils.isEmpty(agent.getLogin()) || !TextUtils.isEmpty(agent.getToken()))) {
			// The session is set up again before the task list opens; the last argument tells
			// whether the login type is VISITOR.
			new LoginService(getActivity()).onLoginSuccess(agent, agent.getLoginType(), agent.getLoginType() == LoginType.VISITOR);
			getResult().setNextAction(new ActionShowTasks(getActivity(), false));
		} else {
			// No setFinishActivity here: the restored screen is finished by the caller on both
			// paths.
			Intent intent = new Intent(getActivity(), UMovMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			getResult().setIntent(intent);
		}
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
