/*
 * Signs up through Facebook. The workspace field is prefilled with the default workspace from the
 * settings properties, and the button starts ActionDoLoginFacebookAuthentication with what the
 * field holds when tapped.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.login.ActionDoLoginFacebookAuthentication;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

/**
 * Sign-up through Facebook: the user confirms the workspace (prefilled from the settings) and
 * enters with the Facebook account.
 */
public class ActivitySignUpWithFacebook extends TTActionBarActivity {

	private EditText workspace;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_signup_with_facebook);
		setBackAction(getString(R.string.signUpFacebook), new ActionBack(this));

		workspace = (EditText) findViewById(R.id.activity_signup_workspace);
		workspace.setHint(LanguageService.getValue(this, "newUserRegistration.workspace"));
		// The prefill only sets the starting text, which the user may change before tapping the
		// button.
		workspace.setText(new SettingsPropertiesService(this).getSettingsProperties().getDefaultWorkspace());

		Button signUp = (Button) findViewById(R.id.activity_signup_signUpWithFacebook);
		signUp.setText(getString(R.string.signUpFacebook));
		signUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed, so spaces around the workspace never reach the login. An
				// empty field is passed on as an empty string, since nothing here checks it.
				new ActionDoLoginFacebookAuthentication(ActivitySignUpWithFacebook.this, workspace.getText().toString().trim()).execute();
			}
		});
	}
}
