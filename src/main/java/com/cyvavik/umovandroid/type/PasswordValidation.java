package com.cyvavik.umovandroid.type;

/**
 * Whether the agent's password is checked against the password rules. Stored by its numeric
 * identifier.
 */
public enum PasswordValidation {
	WITHOUT_VALIDATION(0),
	WITH_VALIDATION(1);

	private int identifier;

	PasswordValidation(int identifier) {
		this.identifier = identifier;
	}

	public int getIdentifier() {
		return identifier;
	}

	/**
	 * An unlisted identifier gives WITHOUT_VALIDATION.
	 */
	public static PasswordValidation parseByIdentifier(int identifier) {
		for (PasswordValidation item : values()) {
			// For example, 2 gives WITHOUT_VALIDATION, so an unknown code turns the password rules
			// off.
			if (item.getIdentifier() == identifier)
				return item;
		}

		return WITHOUT_VALIDATION;
	}
}
