package com.cyvavik.umovandroid.type;

/**
 * How the ancestor activities of an activity task are checked before it may run: all of them
 * must have been executed, or at least one.
 */
public enum AncestorActivitiesValidationMode {
	VALIDATE_ALL_ANCESTOR_ACTIVITIES(1),
	VALIDATE_ONE_ANCESTOR_ACTIVITY(2);

	private int identifier;

	AncestorActivitiesValidationMode(int identifier) {
		this.identifier = identifier;
	}

	public int getIdentifier() {
		return identifier;
	}

	/**
	 * Any identifier other than 2 gives VALIDATE_ALL_ANCESTOR_ACTIVITIES, never null.
	 */
	public static AncestorActivitiesValidationMode parseByIdentifier(int identifier) {
		for (AncestorActivitiesValidationMode item : values()) {
			// For example, 0 or 3 gives VALIDATE_ALL_ANCESTOR_ACTIVITIES, the stricter check.
			if (item.getIdentifier() == identifier)
				return item;
		}

		return VALIDATE_ALL_ANCESTOR_ACTIVITIES;
	}
}
