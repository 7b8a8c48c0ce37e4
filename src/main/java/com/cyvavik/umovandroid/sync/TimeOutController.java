/*
 * Counts seconds on a Timer thread and sets a volatile flag when the count equals timeOutSeconds.
 * Callers call start, poll wasTimeOutExceeded, and call stop to cancel the timer.
 */
package com.cyvavik.umovandroid.sync;

import java.util.Timer;
import java.util.TimerTask;

public class TimeOutController {

	private Timer timer;
	private TimerTask timerTask;
	private long timeOutSeconds;
	private volatile boolean timedOut;

	public TimeOutController(long timeOutSeconds) {
		this.timeOutSeconds = timeOutSeconds;
	}

	public void start() {
		timerTask = new TimerTask() {
			private int elapsedSeconds = 0;

			@Override
			public void run() {

				elapsedSeconds++;
				if (elapsedSeconds == timeOutSeconds) {
					timedOut = true;
				}
			}
		};
		timer = new Timer();
		// The first tick runs immediately and counts as second 1, so a value of 3 sets the flag
		// about two seconds after start.
		timer.schedule(timerTask, 0, 1000);
	}

	public void stop() {

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	public boolean wasTimeOutExceeded() {
		return timedOut;
	}

}
