/*
 * Builds a sign-up form whose hints, visibility and length limits come from SignUpSettings and
 * SettingsProperties, then packs the field texts into a Bundle for ActionActivitySignUpRegister.
 * onCreateBusiness loads both settings objects before any create method, because each of those
 * methods reads them, and records the device locale string that is sent along as the language.
 * Registration starts from the menu's register item or from onSaveButton, while signUpWithFacebook
 * passes only the workspace text to the Facebook login action. The phone and enterprise fields
 * exist only when extra sign-up data is enabled, so register null-checks them.
 */
package com.cyvavik.umovandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionActivitySignUpRegister;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.login.ActionDoLoginFacebookAuthentication;
import com.cyvavik.umovandroid.component.TTUniqueListNew;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.LoginSettings;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.model.settingsproperties.SignUpSettings;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SignUpSettingsService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivitySignUp extends TTActionBarActivity {

	private EditText workspace;
	private EditText username;
	private EditText login;
	private EditText password;
	private EditText passwordConfirmation;
	private EditText email;
	/**
	 * idd, ddd, phone and enterprise stay null when isShowExtraDataSignup() is false; register
	 * then sends empty strings for them.
	 */
	private EditText idd;
	private EditText ddd;
	private EditText phone;
	private EditText enterprise;

	private SettingsProperties settingsProperties;

	private SignUpSettings signUpSettings;

	/**
	 * Java's Locale.toString form, for example "en_US" for English in the US; it is sent as
	 * BUNDLE_IDIOM.
	 */
	private String idiomAccordingDevice;

	/**
	 * Created only when isSshampooCompilation() is true; register checks the same condition before
	 * reading it.
	 */
	private TTUniqueListNew sshampooUserType;

	private LinearLayout sshampooUserTypeContainer;
	
	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_signup);

		settingsProperties = new SettingsPropertiesService(this).getSettingsProperties();

		this.signUpSettings = new SignUpSettingsService(this).getSignUpSettings();

		sshampooUserTypeContainer = (LinearLayout)findViewById(R.id.sshampooUserTypeContainer);
		
		// Settings must already be loaded here; setIdiomAccordingDevice only has to run before
		// register.
		createWorkspaceField();
		createUsernameField();
		createLoginField();
		createPasswordField();
		createPasswordConfirmationField();
		createEmailField();
		createDdiDddPhoneAndEnterpriseFields();
		createSshampooUserType();
		setIdiomAccordingDevice();

		setActionBarBackButton(LanguageService.getValue(this, getString(R.string.userNotRegistered)), new ActionBack(this));

		showOrHideFacebookButton();
	}

	private String getSshampooUserTypeAnswer() {
		return sshampooUserType.getAnswerExternalValue();
	}

    private boolean isSshampooCompilation() {
    	// Case-insensitive comparison; getCompilation() must not return null, or this call throws.
    	return settingsProperties.getCompilation().equalsIgnoreCase("sshampoo");
	}

	private void createSshampooUserType() {

		if(isSshampooCompilation()) {
			// A single entry with id "0" and no clear button, so the preselected answer cannot be
			// changed or emptied.
			List<SimpleModel> list = new ArrayList<SimpleModel>(4);

			list.add(new SimpleModel("0", "Profissional", ""));

			sshampooUserType = new TTUniqueListNew("Tipo de Usuário", this, list, null, true, false);
			sshampooUserType.setDoNotShowClearButton(true);
			sshampooUserTypeContainer.addView(sshampooUserType.createView(this, false));
			sshampooUserTypeContainer.setVisibility(View.VISIBLE);
			try{
				// Preselects the only entry; if setAnswer throws, the exception is discarded and
				// the list stays as created.
				sshampooUserType.setAnswer("0");
			}catch(Exception e){}

			View sshampooMessage = findViewById(R.id.sshampooMessage);
			sshampooMessage.setVisibility(View.VISIBLE);
		}
	}

	private void createDdiDddPhoneAndEnterpriseFields() {
		if (signUpSettings.isShowExtraDataSignup()) {
			View v = findViewById(R.id.activity_signup_phone_and_enterprise_container);
			v.setVisibility(View.VISIBLE);

			idd = (EditText) findViewById(R.id.activity_signup_idd);
			idd.setHint(signUpSettings.getIdd().getDescription());
			// idd, ddd and phone each follow their own visibility setting, while enterprise below
			// follows the hide-environment flag.
			idd.setVisibility(signUpSettings.getIdd().isVisible()? View.VISIBLE : View.GONE);

			ddd = (EditText) findViewById(R.id.activity_signup_ddd);
			ddd.setHint(signUpSettings.getDdd().getDescription());
			ddd.setVisibility(signUpSettings.getDdd().isVisible()? View.VISIBLE : View.GONE);

			phone = (EditText) findViewById(R.id.activity_signup_phone);
			phone.setHint(signUpSettings.getPhone().getDescription());
			phone.setVisibility(signUpSettings.getPhone().isVisible()? View.VISIBLE : View.GONE);

			enterprise = (EditText) findViewById(R.id.activity_signup_enterprise);
			enterprise.setHint(LanguageService.getValue(this, "newUserRegistration.enterprise"));
			enterprise.setFilters(filterForEnterpriseField());
			// The enterprise field, the view10 divider and the workspace field share
			// isHideEnvironmentField().
			enterprise.setVisibility(signUpSettings.isHideEnvironmentField() ? View.GONE : View.VISIBLE);

			findViewById(R.id.view10).setVisibility(signUpSettings.isHideEnvironmentField() ? View.GONE : View.VISIBLE);
		}
	}

	private void createEmailField() {
		email = (EditText) findViewById(R.id.activity_signup_email);
		email.setHint(signUpSettings.getEmail().getDescription());
		email.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		email.setVisibility(signUpSettings.getEmail().isVisible()? View.VISIBLE : View.GONE);
	}

	private void createLoginField() {
		login = (EditText) findViewById(R.id.activity_signup_login);
		login.setHint(signUpSettings.getLogin().getDescription());
		login.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		// When email doubles as login, the login field and its underline are hidden and register
		// sends the email text as BUNDLE_LOGIN.
		login.setVisibility(signUpSettings.isUseEmailAsLoginAndAlternativeIdentifierOnSignUp() ? View.GONE : View.VISIBLE);

		findViewById(R.id.activity_signup_login_bottom_line)
				.setVisibility(signUpSettings.isUseEmailAsLoginAndAlternativeIdentifierOnSignUp() ? View.GONE : View.VISIBLE);
	}

	private void createPasswordConfirmationField() {
		passwordConfirmation = (EditText) findViewById(R.id.activity_signup_password_confirmation);
		passwordConfirmation.setHint(signUpSettings.getConfirmPassword().getDescription());
		// Password and confirmation share the 10-character limit.
		passwordConfirmation.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
	}

	private void createPasswordField() {
		password = (EditText) findViewById(R.id.activity_signup_password);
		password.setHint(signUpSettings.getPassword().getDescription());
		password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
	}

	private void createUsernameField() {
		username = (EditText) findViewById(R.id.activity_signup_username);
		username.setHint(signUpSettings.getUser().getDescription());
		username.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
	}

	private void createWorkspaceField() {
		workspace = (EditText) findViewById(R.id.activity_signup_workspace);
		// Not focusable, so the user cannot edit it; it only shows the default workspace.
		workspace.setFocusable(false);
		workspace.setFocusableInTouchMode(false);
		workspace.setHint(LanguageService.getValue(this, "newUserRegistration.workspace"));
		workspace.setText(settingsProperties.getDefaultWorkspace());
		workspace.setVisibility(signUpSettings.isHideEnvironmentField() ? View.GONE : View.VISIBLE);
	}

	private InputFilter[] filterForEnterpriseField() {
		InputFilter[] filter = new InputFilter[] { new InputFilter() {
			// Scans the inserted characters; returning "" drops the whole insertion if any one of
			// them is not a letter or digit, and null keeps it. Typing "A" is kept, while pasting
			// "Ab-1" inserts nothing.
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					if (!Character.isLetterOrDigit(source.charAt(i))) {
						return "";
					}
				}
				return null;
			}
		} };
		return filter;
	}

	private void setIdiomAccordingDevice() {
		idiomAccordingDevice = Locale.getDefault().toString(); 
	}

	private void showOrHideFacebookButton() {
		LinearLayout separationDefaultLoginAndSignupWithFacebook = (LinearLayout) findViewById(R.id.defaultloginOrFacebookLogin);
		Button signUpFacebook = (Button) findViewById(R.id.activity_signup_signUpWithFacebook);
		// The label is always set; the button and its separator are shown only when Facebook
		// authentication is enabled.
		signUpFacebook.setText(LanguageService.getValue(this, getString(R.string.signUpFacebook)));
		LoginSettings loginSettings = settingsProperties.getLoginSettings();
		separationDefaultLoginAndSignupWithFacebook.setVisibility(loginSettings.getAuthenticationByFacebook() ? View.VISIBLE : View.GONE);
		signUpFacebook.setVisibility(loginSettings.getAuthenticationByFacebook() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Shows the register title in the theme's primary colour, with the check icon from the
		// buttons icon group.
		menu.findItem(R.id.menu_activity_signup_register).setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "newUserRegistration.title")));
		menu.findItem(R.id.menu_activity_signup_register).setIcon(new ServiceProvider(this).getService(CustomThemeService.class).getDrawableIdByButtonsIconsGroup("icon_check"));
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_signup, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Always returns true, so every item counts as handled after the superclass has seen it.
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.menu_activity_signup_register) {
			register();
		}
		return true;
	}
	
	/**
	 * Same as the menu's register item; it takes a View so it can act as a click handler.
	 */
	public void onSaveButton(View view) {
		register();
	}

	private void register() {
		Bundle bundle = new Bundle();

		// Values are copied as raw text; no validation happens in this method.
		bundle.putString("BUNDLE_WORKSPACE", workspace.getText().toString());
		bundle.putString("BUNDLE_USERNAME", username.getText().toString());
		if(signUpSettings.isUseEmailAsLoginAndAlternativeIdentifierOnSignUp()) {
			bundle.putString("BUNDLE_LOGIN", email.getText().toString());
		} else {
			bundle.putString("BUNDLE_LOGIN", login.getText().toString());
		}
		bundle.putString("BUNDLE_PASSWORD", password.getText().toString());
		bundle.putString("BUNDLE_PASSWORD_CONFIRMATION", passwordConfirmation.getText().toString());
		bundle.putString("BUNDLE_EMAIL", email.getText().toString());
		bundle.putString("BUNDLE_IDIOM", idiomAccordingDevice);
		bundle.putBoolean("BUNDLE_EXTRA_DATA_SIGNUP", signUpSettings.isShowExtraDataSignup());
		bundle.putString("BUNDLE_IDD", idd != null? idd.getText().toString() : "");
		bundle.putString("BUNDLE_DDD", ddd != null? ddd.getText().toString() : "");
		bundle.putString("BUNDLE_PHONE", phone != null? phone.getText().toString() : "");
		bundle.putString("BUNDLE_ENTERPRISE", enterprise != null? enterprise.getText().toString() : "");
		bundle.putBoolean("BUNDLE_MEMORIZE_USER_PASSWORD_ON_SIGNUP_API_REQUEST", signUpSettings.isMemorizeUserPasswordOnSignUpApiRequest());

		// The flag is always sent, but the user type only when the flag is true.
		bundle.putBoolean("BUNDLE_IS_SSHAMPOO_COMPILATION", isSshampooCompilation());
		if(isSshampooCompilation()) {
			bundle.putString("BUNDLE_SSHAMPOO_USER_TYPE", getSshampooUserTypeAnswer());
		}

		new ActionActivitySignUpRegister(this, bundle).execute();
	}

	public void signUpWithFacebook(View view) {
		// Only the workspace text is passed; the other form fields are not used for Facebook
		// sign-up.
		new ActionDoLoginFacebookAuthentication(this, workspace.getText().toString()).execute();
	}

}
