/*
 * Builds only the actions the parameters allow. With both allowed, it offers them in an option
 * list under the translated add title. With one allowed, it passes that action on as the next
 * action. With neither allowed, no list and no next action are set.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter;
import com.cyvavik.umovandroid.model.SimpleOptionModel;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.ArrayList;
import java.util.List;

/**
 * The add button of the task list: a new place or a new task, as the system parameters allow;
 * when both are allowed the user chooses.
 */
public class ActionAddNewLocationOrNewTask extends LinkedAction {

	private SystemParameters systemParameters;

	public ActionAddNewLocationOrNewTask(Activity activity, SystemParameters systemParameters) {
		super(activity, false);
		this.systemParameters = systemParameters;
	}

	/**
	 * Wraps an action as a list option labelled with the translated text of the key.
	 */
	private SimpleOptionModel createOption(String key, LinkedAction action) {
		SimpleOptionModel option = new SimpleOptionModel();
		option.setDescription(LanguageService.getValue(getActivity(), key));
		option.setAction(action);
		option.setResourceImageId(-10);
		return option;
	}

	@Override
	public void doAction() {
		// Both actions are built before any choice, so their constructors run, and the task
		// action's downtime constraint is added, even if the user picks the other one.
		LinkedAction newLocation = systemParameters.canCreateLocation() ? new ActionCreationNewLocationByActivityTemplateOrNormalFlow(getActivity(), true) : null;
		LinkedAction newTask = systemParameters.canCreateTask() ? new ActionActivityTasksAddNewTask(getActivity()) : null;

		if (newLocation != null && newTask != null) {
			List<SimpleOptionModel> options = new ArrayList<SimpleOptionModel>();
			options.add(createOption("listTasks.action.createNewLocal", newLocation));
			options.add(createOption("listTasks.action.includeTask", newTask));
			getResult().setSimpleOptionAdapter(new SimpleOptionAdapter(getActivity(), options), LanguageService.getValue(getActivity(), "general.add"), true);
		} else if (newLocation != null) {
			getResult().setNextAction(newLocation);
		} else if (newTask != null) {
			getResult().setNextAction(newTask);
		}
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
