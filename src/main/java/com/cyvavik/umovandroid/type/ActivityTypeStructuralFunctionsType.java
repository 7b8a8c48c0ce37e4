package com.cyvavik.umovandroid.type;

/**
 * Structural function of an activity type, stored by its text identifier. An activity type of
 * the lateral menu is shown in the side menu instead of the task list.
 */
public enum ActivityTypeStructuralFunctionsType {
	WITHOUT_STRUCTURAL_FUNCTION(""),
	MENU_LATERAL_STRUCTURAL_FUNCTION("menu_lateral");

	private String identifier;

	ActivityTypeStructuralFunctionsType(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	/**
	 * A null or unlisted identifier gives WITHOUT_STRUCTURAL_FUNCTION.
	 */
	public static ActivityTypeStructuralFunctionsType parseByIdentifier(String identifier) {
		for (ActivityTypeStructuralFunctionsType item : values()) {
			// equals is called on the constant, so a null argument gives false rather than an
			// exception. The match is case-sensitive, so "Menu_Lateral" gives
			// WITHOUT_STRUCTURAL_FUNCTION.
			if (item.getIdentifier().equals(identifier))
				return item;
		}

		return WITHOUT_STRUCTURAL_FUNCTION;
	}
}
