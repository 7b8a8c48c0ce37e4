package com.cyvavik.umovandroid.lib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number texts of numeric fields, and durations written as hours, minutes and seconds.
 * <p>
 * A number text may use a comma or a dot as its decimal separator. It is written back without
 * grouping, with the field's number of decimals, using a dot or, when localized, the decimal
 * separator of the device's locale. Text that is not a number is written back unchanged.
 */
public class NumberFormatter {

	private String number;

	public NumberFormatter() {
	}

	public NumberFormatter(String number) {
		this.number = number;
	}

	/**
	 * Rounds half up to the number of decimals.
	 */
	public String toString(int decimalSize, boolean localized) {
		return toString(decimalSize, localized, true);
	}

	/**
	 * @param rounding rounds half up to the number of decimals; otherwise the extra decimals are cut
	 */
	public String toString(int decimalSize, boolean localized, boolean rounding) {
		BigDecimal value = parse(number);
		if (value == null) {
			return number;
		}
		// A negative decimal count is taken as 0. toPlainString avoids exponent forms such as
		// "1E+3". "2,345" with 2 decimals gives "2.35" rounding and "2.34" cutting.
		String text = value.setScale(Math.max(decimalSize, 0), rounding ? RoundingMode.HALF_UP : RoundingMode.DOWN).toPlainString();
		if (localized) {
			// Only the decimal point is replaced; plain strings have no grouping.
			text = text.replace('.', DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator());
		}
		return text;
	}

	/**
	 * @return "HH:mm:ss" (hours may pass 24); a negative span starts with "-"
	 */
	public String convertMillisecondsToHoursMinutesAndSeconds(Long milliseconds) {
		// Parts of a second are dropped: -3723000 ms gives "-01:02:03". A null argument fails on
		// unboxing.
		long totalSeconds = Math.abs(milliseconds) / 1000;
		return (milliseconds < 0 ? "-" : "") + String.format(Locale.US, "%02d:%02d:%02d",
				totalSeconds / 3600, (totalSeconds % 3600) / 60, totalSeconds % 60);
	}

	/**
	 * Reads "HH:mm:ss" (or "HH:mm"); an empty text is zero.
	 */
	public Long getMillisecondsFromHoursMinutesAndSeconds(String hoursMinutesAndSeconds) {
		if (hoursMinutesAndSeconds == null || hoursMinutesAndSeconds.trim().isEmpty()) {
			return 0L;
		}
		String text = hoursMinutesAndSeconds.trim();
		boolean negative = text.startsWith("-");
		String[] parts = (negative ? text.substring(1) : text).split(":");
		long seconds = 0;
		for (int index = 0; index < 3; index++) {
			// Missing parts count as zero on the right, so "01:30" gives (1*60+30)*60 = 5400 s;
			// parts after the third are ignored, and a non-number throws NumberFormatException.
			seconds = seconds * 60 + (index < parts.length ? Long.parseLong(parts[index].trim()) : 0);
		}
		return (negative ? -seconds : seconds) * 1000;
	}

	/**
	 * Writes a count of minutes as hours and minutes: 135 gives "02:15" with two-digit hours and
	 * "2:15" without.
	 */
	public String convertMinutesToHourAndMinutes(long minutes, boolean twoDigitHours) {
		long absolute = Math.abs(minutes);
		return (minutes < 0 ? "-" : "") + String.format(Locale.US, twoDigitHours ? "%02d:%02d" : "%d:%02d", absolute / 60, absolute % 60);
	}

	private static BigDecimal parse(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			// A comma becomes the decimal point, so "1,5" reads 1.5; "1.234,5" becomes "1.234.5",
			// is not a number, and is written back unchanged.
			return new BigDecimal(text.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
