package com.cyvavik.umovandroid.lib.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The app's date and time text formats.
 * <ul>
 * <li>internal: "yyyyMMddHHmmss" (dates and times of tasks, historicals and syncs);</li>
 * <li>DB: date "yyyy-MM-dd" and time "HH:mm", joined by a space when both are asked for (answers
 * of date and time fields, stored situations);</li>
 * <li>ISO: date "yyyy-MM-dd", time "HH:mm", date and time "yyyy-MM-dd'T'HH:mm:ss";</li>
 * <li>localized: the short date and time styles of the device's locale, for display.</li>
 * </ul>
 * Text that does not parse gives null.
 */
public class DateFormatter {

	private static final String INTERNAL_FORMAT = "yyyyMMddHHmmss";
	private static final String DB_DATE_FORMAT = "yyyy-MM-dd";
	private static final String DB_TIME_FORMAT = "HH:mm";
	private static final String ISO_DATE_FORMAT = "yyyy-MM-dd";
	private static final String ISO_TIME_WITHOUT_SECONDS_FORMAT = "HH:mm";
	private static final String ISO_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	public String convertDateAndTimeToStringInternalFormat(Date date) {
		return format(INTERNAL_FORMAT, date);
	}

	public Date convertStringInternalFormatToDateAndTime(String internalDateAndTime) {
		return parse(INTERNAL_FORMAT, internalDateAndTime);
	}

	public String convertStringInternalFormatToStringDateDBFormat(String internalDateAndTime) {
		// Internal text that does not parse gives an empty text, since a null date formats as "".
		return format(DB_DATE_FORMAT, convertStringInternalFormatToDateAndTime(internalDateAndTime));
	}

	public String convertStringInternalFormatToStringTimeDBFormat(String internalDateAndTime) {
		return format(DB_TIME_FORMAT, convertStringInternalFormatToDateAndTime(internalDateAndTime));
	}

	/**
	 * @param withDate writes the date part
	 * @param withTime writes the time part; with both the result is "yyyy-MM-dd HH:mm"
	 */
	public String convertDateToStringDBFormat(Date date, boolean withDate, boolean withTime) {
		return format(dbPattern(withDate, withTime), date);
	}

	/**
	 * Parses a DB value holding a date and a time, a date only or a time only.
	 */
	public Date convertStringDBFormatToDate(String dbValue) {
		// The date and time pattern must be tried first. DateFormat.parse(String) may stop before
		// the end of the text, so the date pattern alone would accept a date and time text and
		// drop the time.
		Date date = convertStringDBFormatToDate(dbValue, true, true);
		if (date == null) {
			date = convertStringDBFormatToDate(dbValue, true, false);
		}
		if (date == null) {
			date = convertStringDBFormatToDate(dbValue, false, true);
		}
		return date;
	}

	public Date convertStringDBFormatToDate(String dbValue, boolean withDate, boolean withTime) {
		return parse(dbPattern(withDate, withTime), dbValue);
	}

	public String convertStringDateDBFormatToStringLocalizedFormat(String dbDate) {
		return convertDateToStringLocalizedFormat(parse(DB_DATE_FORMAT, dbDate));
	}

	public String convertStringTimeDBFormatToStringLocalizedFormat(String dbTime) {
		return convertTimeToStringLocalizedFormat(parse(DB_TIME_FORMAT, dbTime));
	}

	public String convertDateToStringLocalizedFormat(Date date) {
		// A null date gives an empty text, here and in the two localized formats below.
		return date == null ? "" : DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(date);
	}

	public String convertTimeToStringLocalizedFormat(Date date) {
		return date == null ? "" : DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(date);
	}

	public String convertDateAndTimeToStringLocalizedFormat(Date date) {
		return date == null ? "" : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(date);
	}

	public String parseTodayAsISOFormat() {
		// Today as seen in the device's default time zone.
		return parseDateToOnlyDateISOFormat(new Date());
	}

	public String parseDateToOnlyDateISOFormat(Date date) {
		return format(ISO_DATE_FORMAT, date);
	}

	public String parseDateToOnlyTimeWithoutSecondsISOFormat(Date date) {
		return format(ISO_TIME_WITHOUT_SECONDS_FORMAT, date);
	}

	public String parseDateToDateTimeISOFormat(Date date) {
		return format(ISO_DATE_TIME_FORMAT, date);
	}

	/**
	 * Reads an ISO date and time, or an ISO date alone (then at midnight).
	 */
	public Date parseISOFormatToDate(String isoDate) {
		Date date = parse(ISO_DATE_TIME_FORMAT, isoDate);
		// Same order as in convertStringDBFormatToDate: the date pattern alone would accept the
		// leading date of a date and time text. A date alone reads as midnight in the default time
		// zone.
		return date != null ? date : parse(ISO_DATE_FORMAT, isoDate);
	}

	/**
	 * @return the day of the week as java.util.Calendar numbers it, Sunday being 1
	 */
	public int getDayOfWeekByDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Uses the default time zone and locale, so the day follows the device's clock.
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	private String dbPattern(boolean withDate, boolean withTime) {
		if (withDate && withTime) {
			return DB_DATE_FORMAT + " " + DB_TIME_FORMAT;
		}
		// With neither part asked for, the pattern is empty: format then writes "" and parse gives
		// null.
		return withDate ? DB_DATE_FORMAT : (withTime ? DB_TIME_FORMAT : "");
	}

	private String format(String pattern, Date date) {
		// Locale.US keeps ASCII digits whatever the device locale. A new SimpleDateFormat on each
		// call, because instances are not thread-safe.
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	private Date parse(String pattern, String text) {
		// Null or blank text, or an empty pattern, gives null without parsing.
		if (text == null || text.trim().isEmpty() || pattern.isEmpty()) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		// Non-lenient, so out-of-range fields such as month 13 fail instead of rolling over.
		format.setLenient(false);
		try {
			// Trailing text after a full match is ignored.
			return format.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
