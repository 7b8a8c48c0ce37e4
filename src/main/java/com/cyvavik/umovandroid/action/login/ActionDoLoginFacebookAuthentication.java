package com.cyvavik.umovandroid.action.login;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.FacebookService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.type.LoginType;

import com.facebook.AccessToken;

/**
 * Logs in, in the workspace typed, with the Facebook account the user is signed in to on the
 * device: the agent takes the Facebook user ("user.workspace") and its token, and the login sync
 * follows, where the server accepts or refuses that token; the agent is saved only once the server
 * accepted it (the sync's agent record). The workspace is needed, and so is a Facebook sign-in.
 */
public class ActionDoLoginFacebookAuthentication extends LinkedAction {

	private String workspace;

	public ActionDoLoginFacebookAuthentication(Activity activity, String workspace) {
		super(activity);
		// A null workspace becomes empty, and a workspace of only spaces trims to empty, so the
		// check below refuses both.
		this.workspace = workspace == null ? "" : workspace.trim();
	}

	@Override
	public void doAction() {
		if (TextUtils.isEmpty(workspace)) {
			getResult().setMessage(LanguageService.getValue(getActivity(), "message.allFieldsMustBeFilled"));
			return;
		}

		// The token held by the app's Facebook service is preferred; the SDK's current token is
		// the fallback.
		AccessToken accessToken = FacebookService.getInstance().getAccessToken();
		if (accessToken == null) {
			accessToken = AccessToken.getCurrentAccessToken();
		}
		if (accessToken == null) {
			getResult().setMessage(LanguageService.getValue(getActivity(), "newUserRegistration.facebookNotSignedIn"));
			return;
		}

		AgentService agentService = new AgentService(getActivity());
		Agent agent = agentService.getCurrentAgent();
		// For example, user id "123" and workspace "acme" give the login "123.acme".
		agent.setLogin(accessToken.getUserId() + "." + workspace);
		agent.setToken(accessToken.getToken());
		agent.setLoginType(LoginType.FACEBOOK);
		// The agent is only made current in memory here; it is not saved.
		TaskExecutionManager.getInstance().setCurrentAgent(agent);

		Login login = new Login();
		login.setWorkspace(workspace);
		login.setUser(accessToken.getUserId());
		login.setLoginType(LoginType.FACEBOOK);
		// Forces the sync to the server, since the Facebook token is accepted or refused there.
		login.setForceOnlineLogin(true);
		getResult().setNextAction(new ActionDoLoginWithSync(getActivity(), login));
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
