package com.cyvavik.umovandroid.action.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.ActivityTwoPhasesSMSAuthenticationVerification;

import me.zenromex.auth.client.model.LoginResponse;

/**
 * First step of the two-step login: the server sends the user of the workspace a code (by SMS or
 * e-mail), and the screen that asks for the code opens with the conversation of this step. The
 * workspace and the user are needed; a refusal shows the server's message.
 */
public class ActionDoLoginWithSMSAuthentication extends LinkedAction {

	private Login login;

	public ActionDoLoginWithSMSAuthentication(Activity activity, Login login) {
		super(activity);
		this.login = login;
	}

	@Override
	public void doAction() {
		// Both are checked before the server is asked to send a code.
		if (TextUtils.isEmpty(login.getWorkspace()) || TextUtils.isEmpty(login.getUser())) {
			getResult().setMessage(LanguageService.getValue(getActivity(), "message.allFieldsMustBeFilled"));
			return;
		}

		LoginResponse response = new AuthService(getActivity()).executeSMSAuthenticationFirstStep(login.getWorkspace(), login.getUser());
		// Unlike a refused auth response, nothing is undone here; the result only carries the
		// message.
		if (!response.isSuccess()) {
			getResult().setMessage(TextUtils.isEmpty(response.getMessage()) ? getActivity().getString(R.string.httpConnectionErrorMessage) : response.getMessage());
			return;
		}

		// The conversation token ties the code typed on the next screen to this first step, and
		// the login gives that step its workspace and user.
		Intent intent = new Intent(getActivity(), ActivityTwoPhasesSMSAuthenticationVerification.class);
		intent.putExtra(ActivityTwoPhasesSMSAuthenticationVerification.EXTRA_LOGIN, login);
		intent.putExtra(ActivityTwoPhasesSMSAuthenticationVerification.EXTRA_CONVERSATION_TOKEN, response.getConversationToken());
		// Lets the next screen tell whether the code went by e-mail.
		intent.putExtra(ActivityTwoPhasesSMSAuthenticationVerification.EXTRA_SENT_BY_EMAIL, response.isTypeSendingEmail());
		getResult().setIntent(intent);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
