package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's callback manager, which routes the sign-in screen's activity
 * result back to the registered callback. No sign-in screen is ever opened here (see
 * {@link com.facebook.login.LoginManager}), so there is never a result to route.
 */
public interface CallbackManager {

	/** True when the result belonged to a Facebook request and was handled. */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	final class Factory {

		private Factory() {
		}

		public static CallbackManager create() {
			return (requestCode, resultCode, data) -> false;
		}
	}
}
