package com.cyvavik.umovandroid.type;

import java.util.Calendar;
import java.util.Locale;

/**
 * Days of the week, identified by their java.util.Calendar number (Sunday is 1).
 */
public enum DayOfWeekType {
	/**
	 * Calendar numbers run from Sunday (1) to Saturday (7). java.time.DayOfWeek starts at Monday
	 * (1) and ends at Sunday (7), so an identifier must not be passed to DayOfWeek.of.
	 */
	SUNDAY(Calendar.SUNDAY, java.time.DayOfWeek.SUNDAY),
	MONDAY(Calendar.MONDAY, java.time.DayOfWeek.MONDAY),
	TUESDAY(Calendar.TUESDAY, java.time.DayOfWeek.TUESDAY),
	WEDNESDAY(Calendar.WEDNESDAY, java.time.DayOfWeek.WEDNESDAY),
	THURSDAY(Calendar.THURSDAY, java.time.DayOfWeek.THURSDAY),
	FRIDAY(Calendar.FRIDAY, java.time.DayOfWeek.FRIDAY),
	SATURDAY(Calendar.SATURDAY, java.time.DayOfWeek.SATURDAY);

	private int identifier;

	private java.time.DayOfWeek dayOfWeek;

	DayOfWeekType(int identifier, java.time.DayOfWeek dayOfWeek) {
		this.identifier = identifier;
		this.dayOfWeek = dayOfWeek;
	}

	public int getIdentifier() {
		return identifier;
	}

	/**
	 * The full name of the day in the given locale ("segunda-feira", "Monday"); an unknown day
	 * number gives an empty string.
	 */
	public static String getDayOfWeekDescription(int identifier, Locale locale) {
		for (DayOfWeekType item : values()) {
			if (item.getIdentifier() == identifier)
				return item.dayOfWeek.getDisplayName(java.time.format.TextStyle.FULL, locale);
		}

		// For example, 0 or 8.
		return "";
	}
}
