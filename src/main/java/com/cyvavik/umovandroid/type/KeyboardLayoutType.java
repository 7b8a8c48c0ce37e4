package com.cyvavik.umovandroid.type;

/**
 * Keyboard shown by a search field. The type is the text stored in the mobile parameters.
 */
public enum KeyboardLayoutType {
	ALPHANUMERIC("0"),
	NUMERIC("1");

	/**
	 * The code is text, so compare it with "0" or "1", not an int.
	 */
	private String type;

	KeyboardLayoutType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
