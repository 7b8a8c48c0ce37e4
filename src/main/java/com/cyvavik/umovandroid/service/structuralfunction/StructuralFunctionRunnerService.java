package com.cyvavik.umovandroid.service.structuralfunction;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.Service;

import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.types.ModuleType;

/**
 * Base of the services that run a structural function of an activity (such as scheduling) on
 * behalf of the action that reached it.
 */
public abstract class StructuralFunctionRunnerService extends Service {

	private LinkedAction previousAction;

	public StructuralFunctionRunnerService(Context context, LinkedAction previousAction) {
		super(context);
		this.previousAction = previousAction;
	}

	/**
	 * The authorization code of the module for the current agent; null when the auth server
	 * refuses it.
	 */
	protected String getAuthorizationCode(ModuleType moduleType) {
		// This expects a logged-in agent, since the current agent is used without a null check.
		String token = new AgentService(getContext()).getCurrentAgent().getToken();
		LoginResponse loginResponse = new AuthService(getContext()).getAuthorizationCodeByModuleType(token, moduleType);
		// Callers must handle null when the authorization is refused.
		return loginResponse.isSuccess() ? loginResponse.getAuthorizationCode() : null;
	}

	/**
	 * Shows the message on the screen of the action that reached this service, or on this
	 * service's context when there is none.
	 */
	protected void showMessage(String message) {
		// A null or empty message shows nothing.
		if (TextUtils.isEmpty(message)) {
			return;
		}
		// The previous action's screen is preferred so the message appears over it; otherwise this
		// service's context is used.
		Context context = (previousAction != null && previousAction.getActivity() != null) ? previousAction.getActivity() : getContext();
		MaterialDesignShowMessageService.getInstance(context).showSimpleMessage("", message, null, false, null);
	}
}
