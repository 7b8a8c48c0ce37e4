package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.util.Log;

import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.type.UMovTroublesOnExecutionLogCategory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Keeps the log of troubles met while the app runs: one text file in the app's private files,
 * one line per entry with its date and time and its category. Writing the log never throws, so a
 * failure to log does not stop the work that logs.
 */
public class UMovTroublesOnExecutionLogService extends Service {

	private static final String LOG_DIRECTORY = "logs";

	private static final String LOG_FILE_NAME = "troublesOnExecution.log";

	public UMovTroublesOnExecutionLogService(Context context) {
		super(context);
	}

	private File getLogFile() {
		return new File(new File(getContext().getFilesDir(), LOG_DIRECTORY), LOG_FILE_NAME);
	}

	public void createLog(String message, UMovTroublesOnExecutionLogCategory category) {
		saveLogFile(message, category);
	}

	public void deleteLogFile() {
		File logFile = getLogFile();
		if (logFile.exists()) {
			logFile.delete();
		}
	}

	public void saveErrorLogFile(String message) {
		saveLogFile(message, UMovTroublesOnExecutionLogCategory.ERROR);
	}

	/**
	 * Logs the messages, one after the other, followed by the exception's stack trace.
	 */
	public void saveExceptionOnLogFile(Throwable exception, String... messages) {
		StringBuilder text = new StringBuilder();
		// Each message is followed by a space; with no messages only the stack trace is logged.
		for (String message : messages) {
			text.append(message).append(" ");
		}

		StringWriter stackTrace = new StringWriter();
		// A null exception logs the messages alone.
		if (exception != null) {
			exception.printStackTrace(new PrintWriter(stackTrace));
		}
		text.append(stackTrace.toString());

		// Trimming drops the last message's trailing space and the stack trace's final line break.
		saveErrorLogFile(text.toString().trim());
	}

	/**
	 * Appends one entry, e.g. "2024-05-02 10:15:00 [ERROR] message", and copies it to the system
	 * log.
	 */
	public synchronized void saveLogFile(String message, UMovTroublesOnExecutionLogCategory category) {
		// A null category gives "[]" rather than failing.
		String categoryName = category == null ? "" : category.name();
		String line = new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date()) + " [" + categoryName + "] " + message + "\n";

		// Copied to the system log first, so the entry is seen even when the file cannot be
		// written.
		Log.w("UMovTroublesOnExecution", line);

		FileOutputStream outputStream = null;
		try {
			File logFile = getLogFile();
			// Creates the logs folder on the first write; if it cannot be made, opening the stream
			// fails and is caught below.
			logFile.getParentFile().mkdirs();
			// Opened to append, so earlier entries are kept.
			outputStream = new FileOutputStream(logFile, true);
			// Encoded as UTF-8, so the file does not depend on the platform's default charset.
			outputStream.write(line.getBytes("UTF-8"));
		} catch (Exception e) {
			Log.e("UMovTroublesOnExecution", "Log file not written: " + e);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * Logs the message, with the activity historical's identifier, when the activity recorded an
	 * audio of its execution and the audio file is not there.
	 */
	public void saveLogWhenAudioFileOnActivityTaskDoesntExistsOnActivityHistorical(ActivityHistorical activityHistorical, String message) {
		if (activityHistorical.isHasAudioByActivityTask()
				&& !new AudioPlayerAndRecorderService(getContext()).audioFileExists(activityHistorical.getIdentifier())) {
			saveErrorLogFile(message + " (" + activityHistorical.getIdentifier() + ")");
		}
	}
}
