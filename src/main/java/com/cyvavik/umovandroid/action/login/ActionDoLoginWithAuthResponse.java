package com.cyvavik.umovandroid.action.login;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.AgentService;

import auth.token.session.SessionTokenHolder;
import me.zenromex.auth.client.model.AuthResponse;
import me.zenromex.auth.client.model.LoginResponse;

/**
 * Goes on from the answer of the auth server. A refused login shows the server's message and is
 * undone. An accepted one stores the session token on the agent (with the login "user.workspace"
 * and the password typed, when there is a user) and runs the login sync, which ends the login.
 */
public class ActionDoLoginWithAuthResponse extends LinkedAction {

	private Login login;
	private AuthResponse authResponse;
	private ActionDoLoginWithSync.LoginWithSyncListener listener;

	public ActionDoLoginWithAuthResponse(Activity activity, Login login, AuthResponse authResponse) {
		this(activity, login, authResponse, null);
	}

	public ActionDoLoginWithAuthResponse(Activity activity, Login login, AuthResponse authResponse, ActionDoLoginWithSync.LoginWithSyncListener listener) {
		super(activity);
		this.login = login;
		this.authResponse = authResponse;
		this.listener = listener;
	}

	@Override
	public void doAction() {
		// No answer at all is handled as a refusal.
		if (authResponse == null || !authResponse.isSuccess()) {
			String message = authResponse == null ? null : authResponse.getMessage();
			// The server's message when it sent one, else the generic connection error.
			getResult().setMessage(TextUtils.isEmpty(message) ? getActivity().getString(R.string.httpConnectionErrorMessage) : message);
			getResult().setUndo(true);
			return;
		}

		// The session is stored before the sync is chained, so the sync starts with the new token.
		storeSession();
		getResult().setNextAction(new ActionDoLoginWithSync(getActivity(), login, listener));
	}

	private void storeSession() {
		AgentService agentService = new AgentService(getActivity());
		Agent agent = agentService.getCurrentAgent();

		// Only a LoginResponse carries an access token; other answers keep the agent's token and
		// login.
		if (authResponse instanceof LoginResponse) {
			LoginResponse loginResponse = (LoginResponse) authResponse;
			agent.setToken(loginResponse.getAccessToken());
			// A new session needs a new business token, fetched on first use.
			agent.setJwtToken(null);

			// What was typed wins, and the server's login and domain fill the gaps: typed user
			// "ana" with no workspace and domain "acme" give "ana.acme".
			String user = TextUtils.isEmpty(login.getUser()) ? loginResponse.getLogin() : login.getUser();
			String workspace = TextUtils.isEmpty(login.getWorkspace()) ? loginResponse.getDomain() : login.getWorkspace();
			// Without a user the agent keeps its previous login.
			if (!TextUtils.isEmpty(user)) {
				agent.setLogin(user + "." + workspace);
			}
		}
		// An empty password keeps the stored one.
		if (!TextUtils.isEmpty(login.getPassword())) {
			agent.setPassword(login.getPassword());
		}
		if (login.getLoginType() != null) {
			agent.setLoginType(login.getLoginType());
		}

		// Saved, made current, and given to the token holder, so all three hold the same token.
		agentService.createOrUpdate(agent);
		TaskExecutionManager.getInstance().setCurrentAgent(agent);
		SessionTokenHolder.setToken(agent.getToken());
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
