package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.ActivityTaskBlockedConstraint;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;

/**
 * An edition started on the sections and conference screen (execute or cancel a section or one of
 * its items): refused when the execution is blocked for edition; otherwise the section becomes
 * the current one and the edition runs. An item executed from there comes back to that screen.
 */
public class ActionEditSectionFromSectionAndConferenceScreen extends LinkedAction {

	private Section section;
	private LinkedAction editionAction;

	public ActionEditSectionFromSectionAndConferenceScreen(Activity activity, Section section, LinkedAction editionAction) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		// The execution is read when the action is built, so the constraint checks the one current
		// at that moment.
		addConstraint(new ActivityTaskBlockedConstraint(TaskExecutionManager.getInstance().getCurrentActivityHistorical()));
		this.section = section;
		this.editionAction = editionAction;
	}

	@Override
	public void doAction() {
		// This is set before the edition runs, since the edition works on the current section.
		TaskExecutionManager.getInstance().setCurrentSection(section);
		// Only an item execution gets the flag. Other editions keep their own flow afterwards.
		if (editionAction instanceof ActionExecuteItem) {
			((ActionExecuteItem) editionAction).setMustBackToSectionsAndConference(true);
		}
		getResult().setNextAction(editionAction);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
