package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionActivityLoginForgotMyPassword;
import com.cyvavik.umovandroid.action.ActionActivityLoginSignUp;
import com.cyvavik.umovandroid.action.ActionChangePersonSendData;
import com.cyvavik.umovandroid.action.ActionConfirmPasswordToTurnOnBlueGreenMode;
import com.cyvavik.umovandroid.action.ActionShowAboutUMovMe;
import com.cyvavik.umovandroid.action.ActionStemacExit;
import com.cyvavik.umovandroid.action.login.ActionDoLogin;
import com.cyvavik.umovandroid.action.login.ActionDoLoginFacebookAuthentication;
import com.cyvavik.umovandroid.action.login.ActionDoLoginWithSMSAuthentication;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.LoginSettings;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.sync.CommunicationTest;
import com.cyvavik.umovandroid.type.LoginType;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

/**
 * Login screen: workspace, user and password, the enter button, and the links to sign up and to
 * recover a forgotten password; when the settings allow, the Facebook and visitor logins; in the
 * Stemac environment, the exit back to the app that opened this one (ActionStemacExit). With the
 * two-step SMS login the server first sends a code, which the next screen asks for. Another person
 * than the one who logged in last changes the person (ActionChangePersonSendData). The
 * login the screen opens with (extra EXTRA_LOGIN) fills the fields; without it the fields start
 * from LoginService.createLogin. A long press on the logo turns the blue-green mode on or off.
 */
public class ActivityLogin extends TTActionBarActivity {

	public static final String EXTRA_LOGIN = "com.cyvavik.umovandroid.view.ActivityLogin.login";

	/**
	 * These ids belong to items added in code and are told apart by them in onOptionsItemSelected.
	 */
	private static final int MENU_NETWORK_TEST = Menu.FIRST;

	private static final int MENU_ABOUT = Menu.FIRST + 1;

	private EditText workspace;
	private EditText user;
	private EditText password;
	private TextView blueGreenModeOn;
	private LoginService loginService;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		loginService = new LoginService(this);

		workspace = (EditText) findViewById(R.id.activityLoginWorkspace);
		user = (EditText) findViewById(R.id.activityLoginUser);
		password = (EditText) findViewById(R.id.activityLoginPassword);
		blueGreenModeOn = (TextView) findViewById(R.id.blueGreenModeOn);

		workspace.setHint(LanguageService.getValue(this, "login.workspace"));
		user.setHint(LanguageService.getValue(this, "login.user"));
		password.setHint(LanguageService.getValue(this, "login.password"));

		// The screen may open without a login. The fields then start from createLogin with no
		// workspace and no user.
		Login login = (Login) getIntent().getSerializableExtra(EXTRA_LOGIN);
		if (login == null) {
			login = loginService.createLogin(null, null);
		}
		workspace.setText(login.getWorkspace());
		user.setText(login.getUser());
		password.setText(login.getPassword());

		// The buttons are set up after the fields are found, because their listeners read the
		// workspace field.
		configureButtons();

		findViewById(R.id.logo).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new ActionConfirmPasswordToTurnOnBlueGreenMode(ActivityLogin.this).execute();
				return true;
			}
		});

		// The label shows the mode at creation time. showBlueGreenModeOn and hideBlueGreenModeOn
		// are public, so it can change while the screen is up.
		if (new AppRuntime(this).isBlueGreenModeOn()) {
			showBlueGreenModeOn();
		} else {
			hideBlueGreenModeOn();
		}
	}

	private void configureButtons() {
		LoginSettings loginSettings = loginService.getLoginSettings();

		Button enter = (Button) findViewById(R.id.activityLoginDoLogin);
		enter.setText(LanguageService.getValue(this, "login.enter"));
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}
		});

		TextView signUp = (TextView) findViewById(R.id.activity_login_signUp);
		signUp.setText(getString(R.string.userNotRegistered));
		signUp.setOnClickListener(new ActionActivityLoginSignUp(this));

		TextView forgotMyPassword = (TextView) findViewById(R.id.activity_login_forgotMyPassword);
		forgotMyPassword.setText(LanguageService.getValue(this, "login.forgotMyPassword"));
		// The listener is set even when the link is hidden by the settings.
		forgotMyPassword.setVisibility(loginSettings.getShowForgotPassword() ? View.VISIBLE : View.GONE);
		forgotMyPassword.setOnClickListener(new ActionActivityLoginForgotMyPassword(this));

		Button facebook = (Button) findViewById(R.id.activityLoginAuthFacebook);
		facebook.setText(getString(R.string.signUpFacebook));
		facebook.setVisibility(loginSettings.getAuthenticationByFacebook() ? View.VISIBLE : View.GONE);
		facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the workspace goes to the Facebook login, trimmed; the user and password
				// fields are not read.
				new ActionDoLoginFacebookAuthentication(ActivityLogin.this, workspace.getText().toString().trim()).execute();
			}
		});

		Button visitor = (Button) findViewById(R.id.doLoginAsVisitor);
		visitor.setText(getString(R.string.visitor));
		visitor.setVisibility(loginSettings.getCanDoLoginAsVisitor() ? View.VISIBLE : View.GONE);
		visitor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String workspaceValue = workspace.getText().toString().trim();
				// With an empty workspace, the visitor login without a workspace is used.
				Login login = TextUtils.isEmpty(workspaceValue) ? loginService.createLoginForVisitor() : loginService.createLoginForVisitor(workspaceValue);
				new ActionDoLogin(ActivityLogin.this, login).execute();
			}
		});

		// In the Stemac environment the app was opened by the calling app, which this quits back to.
		Button stemacExit = (Button) findViewById(R.id.activityLoginStemacExit);
		stemacExit.setText(LanguageService.getValue(this, "general.exit"));
		stemacExit.setVisibility(new AgentService(this).isStemacEnvironment() ? View.VISIBLE : View.GONE);
		stemacExit.setOnClickListener(new ActionStemacExit(this));
	}

	private void doLogin() {
		Login login = new Login();
		login.setWorkspace(workspace.getText().toString().trim());
		login.setUser(user.getText().toString().trim());
		// The password is not trimmed: spaces can be part of it.
		login.setPassword(password.getText().toString());
		login.setLoginType(LoginType.USER_WORKSPACE_PASSWORD);
		login.setFirstLogin(loginService.isFirstLogin());
		String agentLogin = new AgentService(this).getCurrentAgent().getLogin();
		// The last agent's login has the form user.workspace, compared ignoring case: user "u1"
		// with workspace "w1" matches "U1.W1". On a first login, or with an empty user or
		// workspace, there is no change of person, and the login goes on as usual.
		if (!login.isFirstLogin() && !TextUtils.isEmpty(login.getWorkspace()) && !TextUtils.isEmpty(login.getUser())
				&& !(login.getUser() + "." + login.getWorkspace()).equalsIgnoreCase(agentLogin)) {
			// Another person: what the one who left has not sent goes first, then their data is
			// cleared and the new person logs in.
			new ActionChangePersonSendData(this, login.getWorkspace(), login.getUser(), login.getPassword(), false).execute();
			return;
		}
		// In the two-step SMS login the type changes before the action, so the server sends a code
		// instead of checking the password.
		if (loginService.mustUseTwoPhasesSMSAuthentication()) {
			login.setLoginType(LoginType.USER_WORKSPACE_SMS);
			new ActionDoLoginWithSMSAuthentication(this, login).execute();
			return;
		}
		new ActionDoLogin(this, login).execute();
	}

	/**
	 * The network test (CommunicationTest) as an option of the screen, unless the settings hide it,
	 * and About.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!new SettingsPropertiesService(this).getSettingsProperties().isHideOptionNetworkTest()) {
			menu.add(Menu.NONE, MENU_NETWORK_TEST, Menu.NONE, getString(R.string.networkTest));
		}
		menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, LanguageService.getValue(this, "tests.about"));
		// The base class can still add its own items.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_NETWORK_TEST) {
			new CommunicationTest(this).sync();
			return true;
		}
		if (item.getItemId() == MENU_ABOUT) {
			// The help tour is offered beside the version where the settings offer the tour.
			SettingsProperties settings = new SettingsPropertiesService(this).getSettingsProperties();
			// About gets a fresh login from createLogin, not what is typed in the fields.
			new ActionShowAboutUMovMe(this, loginService.createLogin(null, null), settings.isTourEnabled() && !settings.isDisableHelpOptionWhenTourEnabled()).execute();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void showBlueGreenModeOn() {
		blueGreenModeOn.setVisibility(View.VISIBLE);
	}

	public void hideBlueGreenModeOn() {
		blueGreenModeOn.setVisibility(View.GONE);
	}

	/**
	 * Back leaves the app in the background: there is no screen behind the login.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key counts, so holding back does not repeat it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// The task goes to the background instead of the login being finished.
			moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
