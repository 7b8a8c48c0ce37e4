package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.List;

/**
 * Creates a new place through the activity whose structural function creates places, executed
 * like a side-menu activity (with no real task behind it). Without such an activity nothing can
 * create the place; when asked, the user is told so.
 */
public class ActionCreationNewLocationByActivityTemplateOrNormalFlow extends LinkedAction {

	private boolean showMessageWhenUnavailable;

	public ActionCreationNewLocationByActivityTemplateOrNormalFlow(Activity activity, boolean showMessageWhenUnavailable) {
		super(activity, true);
		this.showMessageWhenUnavailable = showMessageWhenUnavailable;
	}

	@Override
	public void doAction() {
		List<ActivityTask> activityTasks = new ActivityTaskService(getActivity()).retrieveAll().getQueryResult();
		if (activityTasks != null) {
			// The first activity whose structural function creates places is used, and any later
			// one is ignored.
			for (ActivityTask activityTask : activityTasks) {
				if (activityTask.isCreationLocationStructuralFunction()) {
					getResult().setNextAction(new ActionExecuteSideMenuActivityTask(getActivity(), activityTask));
					return;
				}
			}
		}
		// This is reached only when no such activity exists, including when the query gives null.
		if (showMessageWhenUnavailable) {
			getResult().setMessage(LanguageService.getValue(getActivity(), "message.noActivityToCreateLocation"));
		}
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
