package com.cyvavik.umovandroid.model;

import java.util.Locale;

/**
 * Tempo de um cronometro, escrito como "HH:mm:ss" (as horas podem passar de 24).
 */
public class ChronometerTime {

	private long totalMilliseconds;

	public void reset() {
		totalMilliseconds = 0;
	}

	public long toTotalMilliseconds() {
		return totalMilliseconds;
	}

	public void setValueAsTotalMilliseconds(long totalMilliseconds) {
		this.totalMilliseconds = totalMilliseconds;
	}

	/**
	 * Reads "HH:mm:ss"; an empty or malformed text gives zero.
	 */
	public void setValueAsString(String value) {
		// Cleared first so that every early return leaves zero.
		totalMilliseconds = 0;
		if (value == null) {
			return;
		}
		String[] parts = value.trim().split(":");
		if (parts.length != 3) {
			return;
		}
		try {
			// Example: "01:02:03" gives (1*60+2)*60+3 = 3723 s, which is 3723000 ms.
			totalMilliseconds = ((Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60 + Long.parseLong(parts[2])) * 1000;
		} catch (NumberFormatException e) {
			totalMilliseconds = 0;
		}
	}

	@Override
	public String toString() {
		// Milliseconds under a full second are dropped, not rounded.
		long seconds = totalMilliseconds / 1000;
		// Locale.US keeps ASCII digits. Hours do not wrap: 90000000 ms prints 25:00:00.
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
	}
}
