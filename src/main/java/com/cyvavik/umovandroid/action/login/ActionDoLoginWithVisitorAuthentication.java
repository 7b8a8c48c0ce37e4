/*
 * Handles guest (visitor) login. When LoginService requires online login, it signs up a guest user
 * for the workspace and chains ActionDoLoginWithAuthResponse with itself as the sync listener.
 * Otherwise it reuses the stored agent, but only if that agent logged in as a visitor or
 * automatically. An agent with any other login type gets an undo and an already-logged message.
 */
package com.cyvavik.umovandroid.action.login;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.type.LoginType;

import me.zenromex.auth.client.model.SignUpResponse;

public class ActionDoLoginWithVisitorAuthentication extends LinkedAction implements ActionDoLoginWithSync.LoginWithSyncListener {
	
	private Login login;
	private AuthService authService; 
	private AgentService agentService;
	
	public ActionDoLoginWithVisitorAuthentication(Activity activity, Login login) {
		super(activity);
		this.agentService = new AgentService(getActivity());
		this.authService = new AuthService(getActivity());
		this.login = login;
	}
	@Override
	public void doAction() {
		LoginService loginService = new LoginService(getActivity());
		// The agent is read before the online check, but it is only used on the offline branch.
		Agent agent = agentService.getCurrentAgent();
		
		if(login.getLoginType() == null) {
			// A login without a type defaults to VISITOR before mustLoginBeOnline evaluates it.
			login.setLoginType(LoginType.VISITOR);
		}
		if(loginService.mustLoginBeOnline(login)) {
			SignUpResponse response = authService.signUpGuestUser(login.getWorkspace());
			getResult().setNextAction(new ActionDoLoginWithAuthResponse(getActivity(), login, response, this));
		} else {
			// This stops a visitor login offline from taking over a session that belongs to a real
			// user.
			if(agent.getLoginType() == LoginType.VISITOR || agent.getLoginType() == LoginType.AUTOMATIC) {
				getResult().setNextAction(new ActionAfterLoginSuccessful(getActivity(), agent, false, login.getLoginType()));
			} else {
				getResult().setUndo(true);
				getResult().setMessage(getActivity().getResources().getString(R.string.alreadyLoggedWithValidUser));
			}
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
		// After a successful synced guest signup, the current agent is marked as a visitor.
		agentService.setAgentAsVisitor(agentService.getCurrentAgent());
	}
}
