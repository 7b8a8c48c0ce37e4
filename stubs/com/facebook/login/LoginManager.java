package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's sign-in manager. The sign-in service is out of reach: a sign-in
 * succeeds only with the token a caller has set as current (a test playing a signed-in user), and
 * is otherwise reported as cancelled, so nobody is signed in.
 */
public class LoginManager {

	private static final LoginManager INSTANCE = new LoginManager();

	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		// The callback manager is ignored here; the SDK routes sign-in results through it.
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		if (callback == null) {
			return;
		}
		AccessToken current = AccessToken.getCurrentAccessToken();
		if (current != null) {
			callback.onSuccess(new LoginResult(current));
		} else {
			callback.onCancel();
		}
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
