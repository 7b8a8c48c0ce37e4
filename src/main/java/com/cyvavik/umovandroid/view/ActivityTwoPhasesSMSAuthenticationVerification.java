/*
 * Runs the second step of a two-step SMS login. The user types the code they received, and
 * confirming sends it with the conversation token to the server; the LoginResponse then goes to
 * ActionDoLoginWithAuthResponse together with the Login from the intent. A text watcher keeps the
 * confirm button enabled only while the trimmed code is not empty. ActionResendSMSAuthentication
 * receives the resend button, progress bar, confirm button and code field so it can drive a new
 * send. The sentByEmail extra only switches the message and resend texts.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionResendSMSAuthentication;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.action.login.ActionDoLoginWithAuthResponse;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import me.zenromex.auth.client.model.LoginResponse;

/**
 * Second step of the SMS login: the user types the code the server sent and confirms it with the
 * server, whose answer goes on as a login's (ActionDoLoginWithAuthResponse); the code can be sent
 * again. The confirmation waits for a code typed.
 */
public class ActivityTwoPhasesSMSAuthenticationVerification extends TTActionBarActivity {

	public static final String EXTRA_LOGIN = "com.cyvavik.umovandroid.view.ActivityTwoPhasesSMSAuthenticationVerification.login";

	public static final String EXTRA_CONVERSATION_TOKEN = "com.cyvavik.umovandroid.view.ActivityTwoPhasesSMSAuthenticationVerification.conversationToken";

	public static final String EXTRA_SENT_BY_EMAIL = "com.cyvavik.umovandroid.view.ActivityTwoPhasesSMSAuthenticationVerification.sentByEmail";

	private Login login;
	private EditText code;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_two_phases_sms_authentication_verification);
		login = (Login) getIntent().getSerializableExtra(EXTRA_LOGIN);
		boolean sentByEmail = getIntent().getBooleanExtra(EXTRA_SENT_BY_EMAIL, false);
		setBackAction(getString(R.string.smsCode), new ActionBack(this));

		((TextView) findViewById(R.id.twoPhasesSMSAuthenticationVerificationMessage)).setText(sentByEmail ? R.string.smsCodeSentByEmail : R.string.smsCodeSentBySMS);
		code = (EditText) findViewById(R.id.activity_two_phases_sms_authentication_verification_input_edit_text);
		code.setHint(R.string.smsCode);

		final Button confirm = (Button) findViewById(R.id.confirmToken);
		confirm.setText(LanguageService.getValue(this, "general.confirm"));
		// The button starts disabled because the field starts empty; only typing enables it.
		confirm.setEnabled(false);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmCode();
			}
		});
		code.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming keeps whitespace-only input from enabling the button. For example, "  "
				// stays disabled while " 1234" enables it.
				confirm.setEnabled(s.toString().trim().length() > 0);
			}
		});

		Button resend = (Button) findViewById(R.id.resendSMSButton);
		resend.setText(sentByEmail ? R.string.resendEmail : R.string.resendSMS);
		// The resend action itself is the click listener, and it gets the views it updates while a
		// new code is requested.
		resend.setOnClickListener(new ActionResendSMSAuthentication(this, login, resend, (ProgressBar) findViewById(R.id.resendSMSProgressBar), confirm, code));
	}

	private void confirmCode() {
		// The token is read from the intent each time the user confirms rather than kept in a
		// field.
		final String conversationToken = getIntent().getStringExtra(EXTRA_CONVERSATION_TOKEN);
		// The code is trimmed the same way the watcher checks it, so what is sent is the text that
		// enabled the button.
		final String typed = code.getText().toString().trim();
		// doAction calls the server with the token and the code, then sets
		// ActionDoLoginWithAuthResponse as the result's next action, passing the response along.
		new LinkedAction(this) {
			@Override
			public void doAction() {
				LoginResponse response = new AuthService(getActivity()).executeSMSAuthenticationSecondStep(conversationToken, typed);
				getResult().setNextAction(new ActionDoLoginWithAuthResponse(getActivity(), login, response));
			}

			@Override
			public void saveStateForRestore() {
			}

			@Override
			public void undoAction() {
			}
		}.execute();
	}
}
