/*
 * Holds one pending NewTaskConfirmation in a static field shared by every instance, whatever
 * context each was created with. The setters build it from a location query result, the current
 * sync counter and an optional task type, and getNewTaskConfirmation returns whatever was last
 * set.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.model.EnabledActivity;
import com.cyvavik.umovandroid.model.LocationQueryResult;
import com.cyvavik.umovandroid.model.NewTaskConfirmation;
import com.cyvavik.umovandroid.model.TaskType;

import java.util.List;

public class NewTaskConfirmationService extends Service {
	private static NewTaskConfirmation newTaskConfirmation;
	
	public NewTaskConfirmationService(Context context) {
		super(context);
	}
	
	public NewTaskConfirmation getNewTaskConfirmation() {
		return newTaskConfirmation;
	}

	public void setNewTaskConfirmation(NewTaskConfirmation newTaskConfirmation) {
		NewTaskConfirmationService.newTaskConfirmation = newTaskConfirmation;
	}

	/**
	 * Replaces the shared confirmation outright. A null taskType leaves the task type id unset.
	 */
	public void setNewTaskConfirmationForLocation(LocationQueryResult result, TaskType taskType) {
		newTaskConfirmation = new NewTaskConfirmation();
		newTaskConfirmation.setLocationId(result.getLocationId());
		newTaskConfirmation.setStartDate(result.getStartDate());
		newTaskConfirmation.setEndDate(result.getEndDate());
		newTaskConfirmation.setSyncCounter(SyncCounterAndVerbasService.getInstance(this.getContext()).getSyncCounter());
		newTaskConfirmation.setObservation(result.getObservation());

		if (taskType != null) {
			newTaskConfirmation.setTaskTypeId(taskType.getCentralId());
		}
	}

	/**
	 * Builds the location fields first, then joins the activity ids with '@'. For example, ids 4,
	 * 7 and 9 give "4@7@9". A null or empty list stores an empty string.
	 */
	public void setNewTaskConfirmationForLocationUsingActivities(LocationQueryResult result, List<EnabledActivity> selectedActivities, TaskType taskType) {
		setNewTaskConfirmationForLocation(result, taskType);

		StringBuilder stringBuilder = new StringBuilder();
		if (selectedActivities != null) {
			for (int i = 0; i < selectedActivities.size(); i++) {
				stringBuilder.append(selectedActivities.get(i).getId());
				if (i < (selectedActivities.size() - 1)) {
					stringBuilder.append('@');
				}
			}
		}
		newTaskConfirmation.setActivitiesList(stringBuilder.toString());
	}
}
