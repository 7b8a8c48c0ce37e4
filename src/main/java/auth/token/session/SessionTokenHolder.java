package auth.token.session;

/**
 * Keeps the session token of the logged agent for the calls that authenticate with it.
 */
public final class SessionTokenHolder {

	/**
	 * Volatile, so a token set on one thread is seen by reads on other threads.
	 */
	private static volatile String token;

	private SessionTokenHolder() {
	}

	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		SessionTokenHolder.token = token;
	}
}
