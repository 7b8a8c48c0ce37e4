package com.facebook;

import java.io.Serializable;

/**
 * Stand-in for the Facebook SDK's access token: the token of a signed-in user. The sign-in
 * service is out of reach, so there is no current token unless a caller sets one
 * ({@link #setCurrentAccessToken}), as a test does to play a signed-in user.
 */
public final class AccessToken implements Serializable {

	private static volatile AccessToken currentAccessToken;

	private final String token;
	private final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	/** The signed-in user's token, or null when nobody is signed in. */
	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	/**
	 * Kept in memory only; the SDK also persists the token and broadcasts the change.
	 */
	public static void setCurrentAccessToken(AccessToken accessToken) {
		currentAccessToken = accessToken;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}
