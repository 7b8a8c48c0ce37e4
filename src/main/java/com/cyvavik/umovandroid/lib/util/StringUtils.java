package com.cyvavik.umovandroid.lib.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers: emptiness, splitting, and lists kept as one text with a separator.
 */
public class StringUtils {

	/**
	 * @return true when the text is null or has no characters
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	/**
	 * Splits on every occurrence of the separator (taken literally). With all options off, empty
	 * pieces are kept, trailing ones too: "a,,b," gives ["a", "", "b", ""].
	 *
	 * @param trimTokens removes the spaces around each piece
	 * @param ignoreEmptyTokens leaves out the empty pieces (after trimming)
	 * @param ignoreCase matches the separator ignoring case
	 */
	public String[] split(String text, String separator, boolean trimTokens, boolean ignoreEmptyTokens, boolean ignoreCase) {
		List<String> tokens = new ArrayList<>();
		if (text == null) {
			// Null text gives an empty array before the separator is used.
			return new String[0];
		}
		String searched = ignoreCase ? text.toLowerCase() : text;
		String searchedSeparator = ignoreCase ? separator.toLowerCase() : separator;
		int start = 0;
		while (true) {
			// An empty separator never matches, so the whole text is one piece instead of looping
			// at the same index.
			int end = separator.isEmpty() ? -1 : searched.indexOf(searchedSeparator, start);
			String token = end < 0 ? text.substring(start) : text.substring(start, end);
			if (trimTokens) {
				token = token.trim();
			}
			if (!ignoreEmptyTokens || !token.isEmpty()) {
				tokens.add(token);
			}
			if (end < 0) {
				break;
			}
			// The search resumes after the separator, so matches never overlap: "aaa" split on
			// "aa" gives ["", "a"].
			start = end + separator.length();
		}
		return tokens.toArray(new String[0]);
	}

	/**
	 * A null or empty text gives an empty list.
	 */
	public List<String> convertStringWithSeparatorAsListOfString(String separator, String text) {
		List<String> values = new ArrayList<>();
		if (!isEmpty(text)) {
			// Pieces stay untrimmed and empty ones are kept: "a,,b" gives ["a", "", "b"].
			for (String token : split(text, separator, false, false, false)) {
				values.add(token);
			}
		}
		return values;
	}

	/**
	 * A null or empty text gives an empty list; empty pieces are left out.
	 */
	public List<Long> convertStringWithSeparatorAsListOfLong(String separator, String text) {
		List<Long> values = new ArrayList<>();
		if (!isEmpty(text)) {
			for (String token : split(text, separator, true, true, false)) {
				// " 1, ,2 " gives [1, 2]; a piece that is not a number throws
				// NumberFormatException.
				values.add(Long.valueOf(token));
			}
		}
		return values;
	}

	/**
	 * A null list gives an empty text.
	 */
	public String convertListOfStringAsStringWithSeparator(String separator, List<String> values) {
		return values == null ? "" : join(separator, values);
	}

	public String convertListOfLongAsStringWithSeparator(String separator, List<Long> values) {
		return values == null ? "" : join(separator, values);
	}

	private String join(String separator, List<?> values) {
		StringBuilder text = new StringBuilder();
		for (int index = 0; index < values.size(); index++) {
			if (index > 0) {
				text.append(separator);
			}
			// StringBuilder writes a null element as "null"; the separator goes only between
			// elements.
			text.append(values.get(index));
		}
		return text.toString();
	}
}
