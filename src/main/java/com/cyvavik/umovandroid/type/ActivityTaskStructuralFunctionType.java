package com.cyvavik.umovandroid.type;

/**
 * Structural functions of a template activity task. The type is the text stored in the activity
 * task's activityTaskTemplateType.
 */
public enum ActivityTaskStructuralFunctionType {
	BYPASS_OTHER_MANDATORY_ACTIVITY_TASK("bypass_mandatory"),
	CHECKIN("checkin"),
	CHECKOUT("checkout"),
	CREATION_LOCAL("creation_local"),
	START_JOURNEY("start_journey"),
	FINISH_JOURNEY("finish_journey"),
	PRINT_DPL("print_dpl"),
	PROFILE("profile"),
	SEND_SMS("send_sms");

	/**
	 * Stored values must equal this text exactly. Renaming a constant is harmless; changing its
	 * text is not.
	 */
	private String type;

	ActivityTaskStructuralFunctionType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/**
	 * The stored text, which Criteria writes for the type.
	 */
	@Override
	public String toString() {
		// Concatenation gives "checkin", not "CHECKIN".
		return type;
	}
}
