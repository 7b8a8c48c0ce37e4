/*
 * Handles workspace, user and password login by choosing between online authentication and an
 * offline check against the stored agent. doAction first requires all three fields to be filled.
 * It then goes online when LoginService demands it, when the password is empty, or when a
 * first-day sync is required. Otherwise executeAuthenticationTypeByConfig picks offline, online or
 * forced-online authentication from the system parameters. Online paths chain
 * ActionDoLoginWithAuthResponse, and offline success chains ActionAfterLoginSuccessful. When this
 * action is passed as the listener, a successful synced login turns the current agent into a real
 * user.
 */
package com.cyvavik.umovandroid.action.login;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.DataService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.type.LoginType;

import me.zenromex.auth.client.model.LoginResponse;

public class ActionDoLoginWithUserAndPasswordAuthentication extends LinkedAction implements ActionDoLoginWithSync.LoginWithSyncListener {
	
	private Login login;
	private SystemParametersService systemParametersService;
	private AuthService authService; 
	private AgentService agentService;
	
	public ActionDoLoginWithUserAndPasswordAuthentication(Activity activity, Login login) {
		super(activity);
		this.login = login;
		this.systemParametersService = new SystemParametersService(getActivity());
		this.authService = new AuthService(getActivity());
		this.agentService = new AgentService(getActivity());
	}
	
	/**
	 * TextUtils.isEmpty treats both null and "" as empty, so each of the three fields must hold at
	 * least one character.
	 */
	private boolean allFieldsAreFilled() {
		return !TextUtils.isEmpty(login.getWorkspace()) && !TextUtils.isEmpty(login.getUser()) && !TextUtils.isEmpty(login.getPassword());
	}
	
	private void continueFlow(Agent agent) {
		getResult().setNextAction(new ActionAfterLoginSuccessful(getActivity(), agent, false, login.getLoginType()));
	}
	
	/**
	 * This marks the login as forced online before calling the auth service. It also passes itself
	 * as a LoginWithSyncListener to the follow-up action.
	 */
	private void doOnlineAuthentication() {
		login.setForceOnlineLogin(true);
		LoginResponse authResponse = authService.loginUmovme(login.getWorkspace(), login.getUser(), login.getPassword());
		getResult().setNextAction(new ActionDoLoginWithAuthResponse(getActivity(), login, authResponse, this));
	}

	/**
	 * This compares the stored agent's password with the typed one exactly, so letter case
	 * matters.
	 */
	private boolean isCorrectPassword(Agent agent) {
		if(agent.getPassword().equals(login.getPassword())) {
			return true;
		}
		return false;
	}
	
	/**
	 * This only checks that the login holds a non-empty password. doAction has already required
	 * that, so on that path it is always true.
	 */
	private boolean isPasswordSaved() {
		if(!TextUtils.isEmpty(login.getPassword())) {
			return true;
		}
		return false;
	}
	@Override
	public void doAction() {
		if(allFieldsAreFilled()) {
			LoginService loginService = new LoginService(getActivity());
			
			// A login that arrives without a type defaults to user, workspace and password before
			// mustLoginBeOnline sees it.
			if(login.getLoginType() == null) {
				login.setLoginType(LoginType.USER_WORKSPACE_PASSWORD);
			}
			if(loginService.mustLoginBeOnline(login) || !isPasswordSaved()) {
				doOnlineAuthentication();
			} else {
				if(systemParametersService.mustSyncOnFirstDayOperation(login)) {
					doOnlineAuthentication();
				} else {
					executeAuthenticationTypeByConfig();
				}
			}
		} else {
			getResult().setMessage(LanguageService.getValue(getActivity(), "message.allFieldsMustBeFilled"));
			getResult().setUndo(true);
		}
	}

	/**
	 * On a wrong password this goes online rather than failing, so the server makes the final
	 * decision. In the environment checked here, no sync suggestion is shown.
	 */
	public void doOfflineAuthentication() {
		final Agent agent = agentService.getCurrentAgent();
		if(isCorrectPassword(agent)) {
			if(agentService.isPlimorLogisticaEnvironment()) {
				continueFlow(agent);
			} else {
				DataResult<Void> dataResult = new DataService(getActivity()).mustShowSuggestionToSyncOnLogin(); 
				if(dataResult.isOk()) {
					ActionMessage message = new ActionMessage(null, dataResult.getMessage(), ActionMessageType.CONFIRMATION, new ActionMessage.ActionMessageCallback() {
						@Override
						public void onMessageDismissed(boolean negativeButtonPressed) {
							// A negative answer to the sync suggestion switches to online
							// authentication. Any other answer continues offline with the stored
							// agent.
							if(negativeButtonPressed) {
								doOnlineAuthentication();
							} else {
								continueFlow(agent);
							}
						}
					});
					getResult().setMessage(message);
				} else {
					continueFlow(agent);
				}
			}
		} else {
			doOnlineAuthentication();
		}
	}

	/**
	 * If the configured type matches none of the three constants, no next action, message or undo
	 * is set.
	 */
	public void executeAuthenticationTypeByConfig() {
		SystemParameters config = systemParametersService.getSystemParameters();
		if(config.getAuthenticationTypes() == SystemParameters.AUTHENTICATION_TYPE_OFFLINE) {
			doOfflineAuthentication();
		} else if(config.getAuthenticationTypes() == SystemParameters.AUTHENTICATION_TYPE_ONLINE) {
			LoginResponse authResponse = authService.loginUmovme(login.getWorkspace(), login.getUser(), login.getPassword());
			// Unlike doOnlineAuthentication, this path neither forces online login nor passes a
			// listener, so onSuccessfulLoginWithSync is not handed to the follow-up.
			getResult().setNextAction(new ActionDoLoginWithAuthResponse(getActivity(), login, authResponse));
		} else if(config.getAuthenticationTypes() == SystemParameters.AUTHENTICATION_TYPE_FORCED_ONLINE) {
			doOnlineAuthentication();
		}
	}
	
	@Override
	public void undoAction() {

	}

	@Override
	public void saveStateForRestore() {

	}
	
	@Override
	public void onSuccessfulLoginWithSync() {
		// The real-user name is built as user + "." + workspace, for example "ana.acme" for user
		// "ana" in workspace "acme".
		AgentService agentService = new AgentService(getActivity());
		agentService.setAgentAsRealUser(agentService.getCurrentAgent(), login.getUser()+"."+login.getWorkspace(), login.getPassword());
	}
}
