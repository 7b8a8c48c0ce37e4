package com.cyvavik.umovandroid.type;

/**
 * Whether a field's answer must be unique, and where. Stored by its numeric identifier.
 */
public enum FieldSingleValue {
	NO_SINGLE_VALUE(0),
	SINGLE_VALUE(1);

	private int identifier;

	FieldSingleValue(int identifier) {
		this.identifier = identifier;
	}

	public int getIdentifier() {
		return identifier;
	}

	/**
	 * An unlisted identifier gives NO_SINGLE_VALUE.
	 */
	public static FieldSingleValue parseByIdentifier(int identifier) {
		for (FieldSingleValue item : values()) {
			// For example, 2 or -1 gives NO_SINGLE_VALUE, so an unknown code demands no
			// uniqueness.
			if (item.getIdentifier() == identifier)
				return item;
		}

		return NO_SINGLE_VALUE;
	}
}
