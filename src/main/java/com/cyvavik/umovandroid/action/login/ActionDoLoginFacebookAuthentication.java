package com.cyvavik.umovandroid.action.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.ActivitySignUpWithFacebook;

/**
 * Signs up with Facebook in the workspace typed: the Facebook screen signs the user in and goes
 * on with the login. The workspace is needed.
 */
public class ActionDoLoginFacebookAuthentication extends LinkedAction {

	public static final String EXTRA_WORKSPACE = "workspace";

	private String workspace;

	public ActionDoLoginFacebookAuthentication(Activity activity, String workspace) {
		super(activity);
		this.workspace = workspace;
	}

	@Override
	public void doAction() {
		if (TextUtils.isEmpty(workspace) || TextUtils.isEmpty(workspace.trim())) {
			getResult().setMessage(LanguageService.getValue(getActivity(), "message.allFieldsMustBeFilled"));
			return;
		}

		Intent intent = new Intent(getActivity(), ActivitySignUpWithFacebook.class);
		intent.putExtra(EXTRA_WORKSPACE, workspace.trim());
		getResult().setIntent(intent);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
