/*
 * Takes a workspace and a login, checks that neither is empty, and sends them to the auth service
 * as a password-recovery request. It then shows the server's message or a fallback text. The
 * fields are set up in onCreateBusiness. The OK menu item calls sendRequest, which reads the
 * trimmed field texts and hands the request to an ActionBehavior. Only a successful answer marks
 * the screen to be finished after the action.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import me.zenromex.auth.client.model.PasswordRecoverRequest;
import me.zenromex.auth.client.model.PasswordRecoverResponse;

/**
 * Asks the auth server to send the user a way to set a new password: the user gives the workspace
 * (prefilled from the settings) and the login, and the answer of the server is shown.
 */
public class ActivityForgotMyPassword extends TTActionBarActivity {

	private EditText workspace;
	private EditText username;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forgot_my_password);
		setBackAction(LanguageService.getValue(this, "login.forgotMyPassword"), new ActionBack(this));

		SettingsProperties settingsProperties = new SettingsPropertiesService(this).getSettingsProperties();

		TextView instructions = (TextView) findViewById(R.id.activity_forgotmypassword_instructionsHeader);
		instructions.setText(LanguageService.getValue(this, "forgotMyPassword.instructions"));

		workspace = (EditText) findViewById(R.id.activity_forgotmypassword_workspace);
		workspace.setHint(LanguageService.getValue(this, "login.workspace"));
		// Comes prefilled from the settings, but the user can still edit it before sending.
		workspace.setText(settingsProperties.getDefaultWorkspaceForgotPassword());

		username = (EditText) findViewById(R.id.activity_forgotmypassword_username);
		String userPlaceholder = settingsProperties.getUserPlaceholderOnFogotPassword();
		// A null or empty placeholder in the settings falls back to the translated "login.user"
		// hint.
		username.setHint(TextUtils.isEmpty(userPlaceholder) ? LanguageService.getValue(this, "login.user") : userPlaceholder);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_ok, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem ok = menu.findItem(R.id.menu_ok);
		ok.setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "general.ok")));
		ok.setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_check"));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.menu_ok) {
			sendRequest();
		}
		return true;
	}

	private void sendRequest() {
		// The texts are copied into final locals before the action so the anonymous run body can
		// use them. Trimming makes a field holding only spaces count as empty in the check below.
		final String workspaceValue = workspace.getText().toString().trim();
		final String usernameValue = username.getText().toString().trim();

		new ActionBehavior(this, true) {
			@Override
			public void run() {
				// The check runs inside the action, so a missing field is reported through
				// showMessage, like every other outcome, and no request is built.
				if (TextUtils.isEmpty(workspaceValue) || TextUtils.isEmpty(usernameValue)) {
					showMessage(getActivity().getString(R.string.mandatoryFieldMessage));
					return;
				}
				PasswordRecoverRequest request = new PasswordRecoverRequest();
				request.setDomain(workspaceValue);
				request.setLogin(usernameValue);
				PasswordRecoverResponse response = new AuthService(getActivity()).recoverPassword(request);
				if (response != null && response.isSuccess()) {
					// Only a successful answer sets this flag; the failure branch leaves it
					// untouched, and the fields can be edited and sent again.
					setActivityMustBeFinishedAfterAction(true);
					showMessage(TextUtils.isEmpty(response.getMessage()) ? getActivity().getString(R.string.resendEmailRequestSuccessMessage) : response.getMessage());
				} else {
					// A null response, or one without a message, shows the connection-error text.
					// Otherwise the server's own message is shown, even though the request failed.
					showMessage(response == null || TextUtils.isEmpty(response.getMessage()) ? getActivity().getString(R.string.httpConnectionErrorMessage) : response.getMessage());
				}
			}
		}.execute();
	}
}
