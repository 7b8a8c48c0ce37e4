package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.ActivityExecutionsOnDashboard;

import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.types.ModuleType;

/**
 * Opens the management panel in a web view, authorized by a one-time code the auth server gives
 * for the person's session; without the code the access failure is told.
 */
public class ActionShowManagementPanel extends LinkedAction {

	public ActionShowManagementPanel(Activity activity) {
		super(activity, true);
	}

	/**
	 * The one-time code of the management panel, or empty when the auth server refused it.
	 */
	static String getManagementPanelAuthorizationCode(Activity activity) {
		// Needs a current agent with a token; a new code is asked for each time the panel opens.
		LoginResponse response = new AuthService(activity).getAuthorizationCodeByModuleType(new AgentService(activity).getCurrentAgent().getToken(),
				ModuleType.MANAGEMENT_PANEL);
		// A refusal becomes an empty string, which openManagementPanel takes as the access
		// failure.
		return response.isSuccess() ? response.getAuthorizationCode() : "";
	}

	/**
	 * Opens the address of the panel, with the code, or tells the access failure.
	 */
	static void openManagementPanel(LinkedAction action, String pathAndQuery) {
		String authorizationCode = getManagementPanelAuthorizationCode(action.getActivity());
		if (TextUtils.isEmpty(authorizationCode)) {
			action.getResult().setMessage(action.getActivity().getString(R.string.managementPanelAccessFail));
			return;
		}
		// {code} in pathAndQuery is replaced by the code. With "?authorization={code}" and the
		// code "abc", the address is the panel URL followed by "?authorization=abc".
		String url = new SystemParametersService(action.getActivity()).getSystemParameters().getManagementPanelUrl() + pathAndQuery.replace("{code}", authorizationCode);
		Intent intent = new Intent(action.getActivity(), ActivityExecutionsOnDashboard.class);
		intent.putExtra("EXECUTIONS_ON_DASHBOARD_URL", url);
		action.getResult().setIntent(intent);
	}

	@Override
	public void doAction() {
		openManagementPanel(this, "?authorization={code}");
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
