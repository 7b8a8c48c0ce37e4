package com.cyvavik.umovandroid.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Janela de um dia da semana (1 domingo a 7 sabado, como java.util.Calendar) em que as
 * geocoordenadas podem ser capturadas; horas "HH:mm".
 */
public class GeocoordinateCapturePolicy extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int dayOfWeek;
	private String startTime;
	private String endTime;

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Date getStartTimeAsDate() {
		return toDate(startTime);
	}

	public Date getEndTimeAsDate() {
		return toDate(endTime);
	}

	/**
	 * The time on 1 January 1970, local time, so it compares with a clock time given the same way;
	 * null when the text is not "HH:mm".
	 */
	private static Date toDate(String time) {
		// A missing time gives null, the same as text that is not "HH:mm", so callers need only
		// one null check.
		if (time == null) {
			return null;
		}
		try {
			// Locale.US makes parsing independent of the device locale. A new formatter is built
			// on each call because SimpleDateFormat is not thread-safe. trim lets " 08:00 " parse.
			return new SimpleDateFormat("HH:mm", Locale.US).parse(time.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
