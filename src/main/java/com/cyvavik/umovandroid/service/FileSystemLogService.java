package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.model.ActivityHistorical;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a log file of each finalized activity execution, for the environments whose system
 * parameters ask for a system log: one file per execution, named by its identifier, in the app's
 * private files.
 */
public class FileSystemLogService extends Service {

	private static final String LOG_DIRECTORY = "logs" + File.separator + "executions";

	public FileSystemLogService(Context context) {
		super(context);
	}

	/**
	 * Writes the execution's identifier, task, activity, start and finish; an existing file of the
	 * same execution is replaced.
	 */
	public File createLogFile(ActivityHistorical activityHistorical) throws IOException {
		File directory = new File(getContext().getFilesDir(), LOG_DIRECTORY);
		// The mkdirs result is not checked. When the folder can't be made, the FileOutputStream
		// below throws an IOException to the caller.
		directory.mkdirs();

		File logFile = new File(directory, activityHistorical.getIdentifier() + ".log");

		StringBuilder text = new StringBuilder();
		text.append("identifier=").append(activityHistorical.getIdentifier()).append("\n");
		text.append("taskId=").append(activityHistorical.getTaskId()).append("\n");
		text.append("activityId=").append(activityHistorical.getActivityId()).append("\n");
		text.append("activity=").append(activityHistorical.getActivityTaskDescription()).append("\n");
		text.append("location=").append(activityHistorical.getLocationDescription()).append("\n");
		text.append("start=").append(activityHistorical.getDateAndTimeStart()).append("\n");
		text.append("finish=").append(activityHistorical.getDateAndTimeFinish()).append("\n");
		text.append("completed=").append(activityHistorical.isCompleted()).append("\n");

		// False truncates, so writing the same execution again replaces its file rather than
		// appending.
		FileOutputStream outputStream = new FileOutputStream(logFile, false);
		try {
			// The encoding is fixed to UTF-8 so the accented descriptions don't depend on the
			// device's default charset.
			outputStream.write(text.toString().getBytes("UTF-8"));
		} finally {
			// The stream is closed even when the write throws; that exception still reaches the
			// caller.
			outputStream.close();
		}

		return logFile;
	}
}
