package com.cyvavik.umovandroid.type;

/**
 * How a field's answer is persisted; the type is the code stored in the field's persistenceRules
 * (any other code keeps the mask).
 */
public enum FieldPersistenceRulesType {
	/**
	 * Keeping the mask has no constant; it is every code but 1.
	 */
	PERSISTENCE_WITHOUT_MASK(1);

	private int type;

	FieldPersistenceRulesType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
