package lib.shared.text.util;

/**
 * Checks on text values.
 */
public final class StringChecks {

	private StringChecks() {
	}

	/**
	 * @return true when the text is null or has no characters
	 */
	public static boolean isEmpty(String text) {
		// Whitespace counts as content, so a single space returns false.
		return text == null || text.length() == 0;
	}
}
