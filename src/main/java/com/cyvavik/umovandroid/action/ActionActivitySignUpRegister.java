/*
 * Reads each form value from the bundle, trimmed and with absent keys as empty text, and checks
 * them through a constraint added at construction. It then builds the agent and creates it before
 * the optional route step. A failure at either API call stops with the server's message. Success
 * shows a message whose dismissal queues the online login and closes the screen.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.os.Bundle;

import com.cyvavik.umovandroid.action.constraint.CheckFieldsFilledOnSignUpConstraint;
import com.cyvavik.umovandroid.action.login.ActionDoLogin;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Idiom;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.api.AgentApiService;
import com.cyvavik.umovandroid.type.LoginType;

/**
 * Registers the new user of the sign-up form (the values come in the bundle the form fills)
 * through the server's API, then logs the new user in online. Mandatory fields are checked first;
 * the two passwords must match. On the sshampoo compilation the new user is also put on the route
 * of its type.
 */
public class ActionActivitySignUpRegister extends LinkedAction {

	private Bundle signUpData;

	public ActionActivitySignUpRegister(Activity activity, Bundle signUpData) {
		super(activity, null, true);
		this.signUpData = signUpData;

		// The constraint gets the values as they stand at construction; doAction reads the bundle
		// again when it runs.
		addConstraint(new CheckFieldsFilledOnSignUpConstraint(getValue("BUNDLE_WORKSPACE"), getValue("BUNDLE_USERNAME"), getValue("BUNDLE_LOGIN"),
				getValue("BUNDLE_PASSWORD"), getValue("BUNDLE_PASSWORD_CONFIRMATION"), getValue("BUNDLE_EMAIL"), getValue("BUNDLE_IDD"),
				getValue("BUNDLE_DDD"), getValue("BUNDLE_PHONE"), signUpData.getBoolean("BUNDLE_EXTRA_DATA_SIGNUP")));
	}

	/**
	 * A missing key or null value becomes "", so the comparisons and the login below never see
	 * null.
	 */
	private String getValue(String key) {
		String value = signUpData.getString(key);
		return value == null ? "" : value.trim();
	}

	@Override
	public void doAction() {
		// Compared after trimming: "abc " and "abc" match, and two absent passwords both become ""
		// and match too.
		if (!getValue("BUNDLE_PASSWORD").equals(getValue("BUNDLE_PASSWORD_CONFIRMATION"))) {
			getResult().setMessage(LanguageService.getValue(getActivity(), "newUserRegistration.passwordsDoNotMatch"));
			return;
		}

		Agent agent = new AgentService(getActivity()).createNewAgentToRegister(getValue("BUNDLE_USERNAME"), getValue("BUNDLE_LOGIN"),
				getValue("BUNDLE_PASSWORD"), getValue("BUNDLE_EMAIL"), getValue("BUNDLE_IDD"), getValue("BUNDLE_DDD"), getValue("BUNDLE_PHONE"),
				getValue("BUNDLE_ENTERPRISE"), new Idiom(getValue("BUNDLE_IDIOM")),
				signUpData.getBoolean("BUNDLE_MEMORIZE_USER_PASSWORD_ON_SIGNUP_API_REQUEST"));

		// Empty when the bundle has no type; it is passed as is to both API calls.
		String userType = getValue("BUNDLE_SSHAMPOO_USER_TYPE");
		AgentApiService agentApiService = new AgentApiService(getActivity());
		DataResult<Agent> result = agentApiService.create(agent, userType);
		// The route step runs only after a successful creation, and its result replaces the
		// creation's, so a route failure is the message shown.
		if (result.isOk() && signUpData.getBoolean("BUNDLE_IS_SSHAMPOO_COMPILATION")) {
			result = agentApiService.addAgentOnSshampooRoute(agent, userType);
		}

		if (!result.isOk()) {
			getResult().setMessage(result.getMessage());
			return;
		}

		// The user comes from the agent built above and the password is the typed one, not
		// anything the API returned.
		final Login login = new Login();
		login.setWorkspace(getValue("BUNDLE_WORKSPACE"));
		login.setUser(agent.getLogin());
		login.setPassword(getValue("BUNDLE_PASSWORD"));
		login.setLoginType(LoginType.USER_WORKSPACE_PASSWORD);
		login.setForceOnlineLogin(true);

		getResult().setMessage(LanguageService.getValue(getActivity(), "newUserRegistration.successMessage"), new ActionMessage.ActionMessageCallback() {
			@Override
			public void onMessageDismissed(boolean ok) {
				// Queued only once the message is dismissed; ok is ignored, so confirming or not
				// leads to the same login.
				getResult().setNextAction(new ActionDoLogin(getActivity(), login));
				getResult().setFinishActivity(true);
			}
		});
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
