/*
 * Reads the three password fields when OK is tapped, checks them on the device and sends the
 * change through ProfileService with the current agent's token. A successful answer resets the
 * agent's stored data and ends in a log-off, while a refusal or a missing answer shows a message
 * and keeps the screen open for another try. forcedToLogoffIfCanceled sets both the title's back
 * action and the hardware back key, so a forced change that is cancelled logs off instead of going
 * back.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionLogoff;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.profile.ProfileService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;

import me.zenromex.auth.client.model.ChangePasswordResponse;

/**
 * Changes the agent's password on the auth server: the current password, the new one and its
 * repetition. When the system asks for the change (extra isForcedToLogoffIfCanceled), leaving the
 * screen without changing it logs the agent off.
 */
public class ActivityChangePasswordNew extends TTActionBarActivity {

	public static final String EXTRA_FORCED_TO_LOGOFF_IF_CANCELED = "isForcedToLogoffIfCanceled";

	private EditText currentPassword;
	private EditText newPassword;
	private EditText repeatPassword;
	private boolean forcedToLogoffIfCanceled;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_password_new);
		// Defaults to false, so an intent without the extra gives an ordinary screen whose back
		// action just closes it.
		forcedToLogoffIfCanceled = getIntent().getBooleanExtra(EXTRA_FORCED_TO_LOGOFF_IF_CANCELED, false);
		setBackAction(LanguageService.getValue(this, "changePassword.title"),
				forcedToLogoffIfCanceled ? new ActionLogoff(this, false) : new ActionBack(this));

		currentPassword = (EditText) findViewById(R.id.activityChangePasswordCurrentPassword);
		currentPassword.setHint(LanguageService.getValue(this, "changePassword.currentPassword"));
		newPassword = (EditText) findViewById(R.id.activityChangePasswordNewPassword);
		newPassword.setHint(LanguageService.getValue(this, "changePassword.newPassword"));
		repeatPassword = (EditText) findViewById(R.id.activityChangePasswordRepeatPassword);
		repeatPassword.setHint(LanguageService.getValue(this, "changePassword.repeatPassword"));

		Button ok = (Button) findViewById(R.id.activityChangePasswordOk);
		ok.setText(LanguageService.getValue(this, "general.ok"));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePassword();
			}
		});
	}

	private void changePassword() {
		// The texts are read when OK is tapped and captured as finals for the anonymous
		// ActionBehavior below.
		final String current = currentPassword.getText().toString();
		final String newValue = newPassword.getText().toString();
		final String repeated = repeatPassword.getText().toString();

		new ActionBehavior(this, true) {
			@Override
			public void run() {
				// Only the current and the new password are tested for emptiness; an empty
				// repetition fails the match test below instead, e.g. new "abc" with repetition ""
				// shows passwordsDoNotMatch.
				if (TextUtils.isEmpty(current) || TextUtils.isEmpty(newValue)) {
					showMessage(getActivity().getString(R.string.mandatoryFieldMessage));
					return;
				}
				if (!newValue.equals(repeated)) {
					showMessage(LanguageService.getValue(getActivity(), "changePassword.passwordsDoNotMatch"));
					return;
				}
				// The update needs no sections, so an empty list is passed; the agent's token
				// identifies whom the change is for.
				ChangePasswordResponse response = new ProfileService(getActivity(), new ArrayList<Section>())
						.updateAgentPassword(new AgentService(getActivity()).getCurrentAgent().getToken(), current, newValue);
				if (response != null && response.isSuccess()) {
					// The stored password is wiped and the next login must be online, so the agent
					// enters again with the new password. The data waiting goes on the log-off with
					// the new password, the one the server takes now.
					AgentService agentService = new AgentService(getActivity());
					agentService.prepapreDataAfterChangePassword();
					agentService.getCurrentAgent().setPassword(newValue);
					// The server's message shows when it sent one, else the generic OK text; the
					// log-off is the action tied to that message.
					showMessage(TextUtils.isEmpty(response.getMessage()) ? LanguageService.getValue(getActivity(), "general.ok") : response.getMessage(),
							new ActionLogoff(getActivity(), false));
				} else {
					// A null response, or a refusal with no message, shows the connection error
					// text; a refusal with a message shows the server's own words.
					showMessage(response == null || TextUtils.isEmpty(response.getMessage()) ? getActivity().getString(R.string.httpConnectionErrorMessage) : response.getMessage());
				}
			}
		}.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the base never closes the screen and the forced
		// change cannot be skipped this way.
		if (keyCode == KeyEvent.KEYCODE_BACK && forcedToLogoffIfCanceled) {
			new ActionLogoff(this, false).execute();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
