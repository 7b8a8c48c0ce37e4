package com.cyvavik.umovandroid.error;

import android.content.Context;

import com.cyvavik.umovandroid.service.UMovTroublesOnExecutionLogService;

/**
 * Handler of the exceptions no code caught: writes the exception to the log of troubles met
 * while the app runs, then hands it on to the handler that was in place before (the system's,
 * which ends the process). Logging never throws, so a failure to log does not hide the crash.
 */
public class UMovUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final Context context;

	private final Thread.UncaughtExceptionHandler previousHandler;

	public UMovUncaughtExceptionHandler(Context context) {
		this.context = context;
		// Read at construction, so the handler has to be built before it is set as default; the
		// check against this keeps it from calling itself.
		this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		// Catching Throwable keeps any failure while logging, errors included, from stopping the
		// handler before it passes the exception on.
		try {
			new UMovTroublesOnExecutionLogService(context).saveExceptionOnLogFile(exception,
					"Exceção não tratada na thread " + thread.getName() + ":");
		} catch (Throwable ignored) {
			// the log must not replace the exception that brought us here
		}

		// Without a previous handler the thread ends as Java does by default: the trace on stderr.
		if (previousHandler != null && previousHandler != this) {
			previousHandler.uncaughtException(thread, exception);
		} else {
			exception.printStackTrace();
		}
	}
}
