package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.TaskExceededExecutionTimeDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;

import java.util.Date;
import java.util.List;

/**
 * Notifies the agent, once per task, when a task whose execution began passes its expected end
 * plus the minutes of tolerance after the end.
 */
public class TaskExceededExecutionTimeService extends Service {

	private TaskExceededExecutionTimeDAO taskExceededExecutionTimeDAO;

	public TaskExceededExecutionTimeService(Context context) {
		super(context);
		taskExceededExecutionTimeDAO = new TaskExceededExecutionTimeDAO(context);
	}

	/**
	 * The expected end plus the tolerance, in milliseconds since the epoch; -1 when the task has
	 * no expected end. A tolerance that is not a number counts as 0.
	 */
	private long getExecutionTimeLimit(Task task) {
		if (TextUtils.isEmpty(task.getExpectedEndingDateAndTime())) {
			return -1;
		}

		Date expectedEnd = new DateFormatter().convertStringInternalFormatToDateAndTime(task.getExpectedEndingDateAndTime());
		if (expectedEnd == null) {
			return -1;
		}

		int toleranceMinutes = 0;
		try {
			// A null tolerance throws inside the try and, like text that is not a number, leaves
			// 0. An end at 10:00 with " 15 " gives a limit of 10:15.
			toleranceMinutes = Integer.parseInt(task.getMinutesOfToleranceAfterEnd().trim());
		} catch (Exception ignored) {
		}

		// 60L keeps the product in long, so large tolerances do not overflow int.
		return expectedEnd.getTime() + toleranceMinutes * 60L * 1000L;
	}

	public void verifyAllTasks() {
		DataResult<Task> result = new TaskService(getContext()).retrieveAll();
		List<Task> tasks = result.isOk() ? result.getQueryResult() : null;

		// A failed read notifies nothing; the next run tries again.
		if (tasks == null) {
			return;
		}

		long now = System.currentTimeMillis();

		for (Task task : tasks) {
			long limit = getExecutionTimeLimit(task);

			// Only tasks that began execution and have an end count, strictly after the limit. The
			// notified mark is written before the notification, so each task notifies once.
			if (task.hasBeginExecutionHistorical() && limit >= 0 && now > limit && !taskExceededExecutionTimeDAO.wasNotified(task.getId())) {
				taskExceededExecutionTimeDAO.create(task.getId());

				// The location description is preferred; the task description stands in when it is
				// empty.
				String description = TextUtils.isEmpty(task.getLocationDescription()) ? task.getDescription() : task.getLocationDescription();
				String message = LanguageService.getValue(getContext(), "message.taskExceededExecutionTime", description);
				new LocalNotificationService(getContext(), message, 4).sendNotification();
			}
		}
	}
}
