package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.Intent;

import com.cyvavik.umovandroid.model.TaskGPSExecutionAlertData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The alerts of tasks whose execution radius the agent entered while the tasks screen was not
 * showing: they wait here, travel to the tasks screen in its intent and show there, once each.
 */
public class TaskGPSExecutionService extends Service {

	public static final String EXTRA_MISSING_ALERTS = "missingTaskGPSExecutionAlerts";

	/**
	 * Alerts not shown yet, shared by all instances.
	 */
	private static final List<TaskGPSExecutionAlertData> missingAlerts = new ArrayList<TaskGPSExecutionAlertData>();

	public TaskGPSExecutionService(Context context) {
		super(context);
	}

	/**
	 * Shows each alert the intent carries and takes them out of it, so showing the screen again
	 * does not repeat them.
	 */
	@SuppressWarnings("unchecked")
	public void checkMissingAlertsForTasksInsideExecutionRadius(Intent intent) {
		if (intent == null) {
			return;
		}

		Serializable extra = intent.getSerializableExtra(EXTRA_MISSING_ALERTS);
		// The extra is removed before its type is checked, so even an unexpected value is never
		// read twice.
		intent.removeExtra(EXTRA_MISSING_ALERTS);

		// A missing extra is null and fails this test, so nothing shows.
		if (!(extra instanceof List)) {
			return;
		}

		for (TaskGPSExecutionAlertData alert : (List<TaskGPSExecutionAlertData>) extra) {
			String message = LanguageService.getValue(getContext(), "gps.message.taskInsideExecutionRadius",
					alert.getTaskDescription(), alert.getActivityDescription());
			MaterialDesignShowMessageService.getInstance(getContext()).showSimpleMessage(alert.getLocationAddress(), message, null, false, null);
		}
	}

	/**
	 * Moves the waiting alerts into the intent of the tasks screen; none wait afterwards.
	 */
	public void configureIntentToShowMissingAlerts(Intent intent) {
		// The list is static and shared, so filling and emptying it lock on the list itself.
		synchronized (missingAlerts) {
			if (!missingAlerts.isEmpty()) {
				// The intent gets a copy, because the shared list is cleared on the next line; the
				// ArrayList copy is also Serializable.
				intent.putExtra(EXTRA_MISSING_ALERTS, new ArrayList<TaskGPSExecutionAlertData>(missingAlerts));
				missingAlerts.clear();
			}
		}
	}
}
