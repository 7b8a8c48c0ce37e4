/*
 * Validates the input for a new task and decides where the creation flow goes next. doAction
 * either returns an intent for the confirmation screen, or, when showConfirmMessage is off, runs
 * flowWithoutConfirmationMessage. That method checks the task type and dates in order and sets at
 * most one of three things: an error message, an intent for the activity picker, or a next action
 * that sends the task. System parameters are read once in the constructor and control both the
 * end-date check and the activity source.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.LocationQueryResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.service.EnabledActivityService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskTypeService;
import com.cyvavik.umovandroid.view.ActivityConfirmAddNewTaskNew;
import com.cyvavik.umovandroid.view.ActivityNewTaskActivitiesNew;

import java.util.ArrayList;
import java.util.Calendar;

public class ActionConfirmAddNewTask extends LinkedAction {

	private TaskType taskType;
	private boolean taskTypeIsMandatory;
	private LocationQueryResult locationQueryResult;
	private SystemParameters systemParameters;
	private boolean showConfirmMessage;

	public ActionConfirmAddNewTask(Activity activity, LocationQueryResult locationQueryResult, boolean showConfirmMessage, TaskType taskType, boolean taskTypeIsMandatory) {
		super(activity, true);
		this.taskType = taskType;
		this.locationQueryResult = locationQueryResult;
		this.showConfirmMessage = showConfirmMessage;
		this.taskTypeIsMandatory = taskTypeIsMandatory;

		SystemParametersService systemParametersService = new SystemParametersService(activity);
		systemParameters = systemParametersService.getSystemParameters();
	}

	@Override
	public void doAction() {

		if (!showConfirmMessage) {
			flowWithoutConfirmationMessage();
		}
		else {
			// show confirmation screen with information to confirm
			Intent intent = new Intent(getActivity(), ActivityConfirmAddNewTaskNew.class);
			// The confirmation screen receives the location details plus every task type returned
			// by retrieveAll.
			intent.putExtra("com.cyvavik.umovandroid.view.ActivityConfirmAddNewTaskNew.ID_EXTRA_LOCATION_DETAIL", locationQueryResult);

			TaskTypeService taskTypeService = new TaskTypeService(getActivity());
			ArrayList<TaskType> taskTypes = (ArrayList<TaskType>)taskTypeService.retrieveAll().getQueryResult();
			intent.putExtra("com.cyvavik.umovandroid.view.ActivityConfirmAddNewTaskNew.ID_EXTRA_TASK_TYPES", taskTypes);

			getResult().setIntent(intent);
		}
	}

	private void flowWithoutConfirmationMessage() {

		// Checks run in a fixed order, and the first failure sets its message and stops. The type
		// check comes first, so a missing mandatory type hides any date error.
		if ((this.taskTypeIsMandatory) && (this.taskType == null)) {
			String message = getActivity().getString(R.string.mandatoryFieldMessage) + " " + LanguageService.getValue(getActivity(), "screen.task.type");
			getResult().setMessage(message);
		}
		else if ((locationQueryResult.getStartDate() != null) && (!isDateTimeValid(locationQueryResult.getStartDate().getTime()))) {
			String message = LanguageService.getValue(getActivity(), "message.error.newtask.invaliddatehour");
			getResult().setMessage(message);
		}
		else if (((systemParameters.isShowEndDateInCreateTask()) && (locationQueryResult.getEndDate() != null)) && (!isEndDateTimeValid((locationQueryResult.getStartDate() != null) ? locationQueryResult.getStartDate().getTime() : Calendar.getInstance().getTimeInMillis(), locationQueryResult.getEndDate().getTime()))) {

			// Reached when the parameters show the end date, an end date is set, and it is not
			// strictly after the start (or after now, when no start was given). For example, a
			// start of 10:00 with an end of 10:00 fails, while an end of 10:01 passes.
			String message = LanguageService.getValue(getActivity(), "message.error.newtask.invaliddatehour");
			getResult().setMessage(message);
		}
		else {
			// Fills a missing start with the current time, so both the picker screen and the send
			// action receive a start date.
			if (locationQueryResult.getStartDate() == null) {
				locationQueryResult.setStartDate(Calendar.getInstance().getTime());
			}

			// A source value of 4 sends the user to pick from all enabled activities. Any other
			// value goes straight to ActionSendNewTaskConfirmation.
			if (systemParameters.getActivitiesSourceForNewTasks() == 4) {
				Intent intent = new Intent(getActivity(), ActivityNewTaskActivitiesNew.class);

				EnabledActivityService enabledActivityService = new EnabledActivityService(getActivity());

				intent.putExtra("com.cyvavik.umovandroid.view.ActivityNewTaskActivitiesNew.ID_EXTRA_ACTIVITIES", enabledActivityService.retrieveAll());
				intent.putExtra("com.cyvavik.umovandroid.view.ActivityNewTaskActivitiesNew.ID_EXTRA_LOCATION", locationQueryResult);
				// The selected task type travels under the task-types key and may be null when the
				// type is optional.
				intent.putExtra("com.cyvavik.umovandroid.view.ActivityNewTaskActivitiesNew.ID_EXTRA_TASK_TYPES", taskType);

				getResult().setIntent(intent);
			}
			else {
				getResult().setNextAction(new ActionSendNewTaskConfirmation(getActivity(), locationQueryResult, null, taskType));
			}
		}
	}

	@Override
	public void undoAction() {
	}

	@Override
	public void saveStateForRestore() {

	}

	/**
	 * Returns true only for times strictly later than now minus two minutes. At 10:00, a start of
	 * 09:59 passes and a start of 09:57 fails.
	 */
	private boolean isDateTimeValid(long date) {

		Calendar now = Calendar.getInstance();
		now.add(Calendar.MINUTE, -2);

		return date > now.getTime().getTime();
	}

	private boolean isEndDateTimeValid(long startDate, long endDate) {

		return startDate < endDate;
	}
}
