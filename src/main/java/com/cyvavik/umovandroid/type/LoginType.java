package com.cyvavik.umovandroid.type;

/**
 * How the agent logged in. Stored with the agent by its name.
 */
public enum LoginType {
	/**
	 * Renaming a constant changes the stored name, so agents stored under the old name would not
	 * map.
	 */
	USER_WORKSPACE_PASSWORD,
	USER_WORKSPACE_SMS,
	VISITOR,
	AUTOMATIC,
	FACEBOOK;

	public boolean isAuthenticatedWithSMS() {
		return this == USER_WORKSPACE_SMS;
	}
}
