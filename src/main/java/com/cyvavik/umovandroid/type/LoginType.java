package com.cyvavik.umovandroid.type;

/**
 * How the agent logged in. Stored with the agent by its numeric identifier.
 */
public enum LoginType {
	USER_WORKSPACE_PASSWORD(1),
	USER_WORKSPACE_SMS(2),
	VISITOR(3),
	AUTOMATIC(4),
	FACEBOOK(5);

	private int identifier;

	LoginType(int identifier) {
		this.identifier = identifier;
	}

	public int getIdentifier() {
		return identifier;
	}

	public boolean isAuthenticatedWithSMS() {
		return this == USER_WORKSPACE_SMS;
	}

	/**
	 * An unlisted identifier gives null: the agent has no login type yet.
	 */
	public static LoginType parseByIdentifier(int identifier) {
		for (LoginType item : values()) {
			if (item.getIdentifier() == identifier)
				return item;
		}

		return null;
	}
}
