package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;

/**
 * Returns to the section whose section field led to an item of another section, once that item is
 * done: the section is executed again, and no return is pending anymore.
 */
public class ActionGoToSectionBeforeSelectItemOfAnotherSectionBySectionFieldType extends LinkedAction {

	public ActionGoToSectionBeforeSelectItemOfAnotherSectionBySectionFieldType(Activity activity) {
		super(activity, true);
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		Section section = taskExecutionManager.getSectionBeforeSelectItemOfAnotherSectionBySectionFieldType();
		// Read first, then cleared, so a pending return is used only once.
		taskExecutionManager.clearSectionBeforeSelectItemOfAnotherSectionBySectionFieldType();

		if (section != null) {
			getResult().setNextAction(new ActionExecuteSection(getActivity(), section, taskExecutionManager.getCurrentSection()));
		} else {
			// With no return pending, the sections list shows instead.
			getResult().setNextAction(new ActionShowSections(getActivity()));
		}
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
