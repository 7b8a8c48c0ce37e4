package com.cyvavik.umovandroid.lib.util;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;

import java.util.Date;
import java.util.List;

/**
 * Converts section field answers between their stored text and their values. Dates and times are
 * stored in the DB formats of {@link DateFormatter}; booleans as the field's true and false texts.
 */
public class SectionFieldValuesConverter {

	private final DateFormatter dateFormatter = new DateFormatter();

	/**
	 * A null date gives an empty text.
	 */
	public String convertDateToFormatedText(Date date, boolean withDate, boolean withTime) {
		// With neither date nor time asked for, the text is empty.
		return dateFormatter.convertDateToStringDBFormat(date, withDate, withTime);
	}

	/**
	 * Text that does not parse gives null.
	 */
	public Date convertFormatedTextToDate(String text, boolean withDate, boolean withTime) {
		return dateFormatter.convertStringDBFormatToDate(text, withDate, withTime);
	}

	public String convertBooleanToString(boolean value, String trueValue, String falseValue) {
		return value ? trueValue : falseValue;
	}

	/**
	 * True only for the field's true text (ignoring case); any other text is false.
	 */
	public boolean convertStringValueToBoolean(String value, String trueValue, String falseValue) {
		// The false text is never consulted; a null value, or a null true text, gives false.
		return value != null && value.equalsIgnoreCase(trueValue);
	}

	/**
	 * @return the position of the value's text among the identifiers, or -1 when it is not there
	 */
	public int getIndexOfExpressionValueFromList(ExpressionValue value, List<String> identifiers) {
		if (value == null || identifiers == null) {
			return -1;
		}
		// Compared with value.toString() exactly, case included; with duplicates the first
		// position wins.
		return identifiers.indexOf(value.toString());
	}
}
