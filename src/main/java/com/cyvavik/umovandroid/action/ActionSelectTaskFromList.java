/*
 * Task selection from a list that skips the details screen. It jumps straight to accelerated
 * execution when the task qualifies; otherwise it runs the parent flow.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.acceleratedactivity.ActionExecuteAcceleratedActivity1;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.TaskService;

public class ActionSelectTaskFromList extends ActionSelectTask {

	public ActionSelectTaskFromList(Activity activity, Task task) {
		super(activity, task, false);
        setAllowShowTaskDetailsScreen(false);
	}

	public void doAction() {
		// The accelerated check runs before any of the parent's validations, so those checks are
		// bypassed for accelerated tasks.
		if (new TaskService(getActivity()).isMustExecuteTaskAccelerated(getTask())) {
			getResult().setNextAction(new ActionExecuteAcceleratedActivity1(getActivity(), getTask(), false));
		} else {
			super.doAction();
		}
	}

	@Override
	protected void flowViewTaskData() {
		// Uses execution mode 1 and does not pass activityToExecute.
		getResult().setNextAction(new ActionExecuteTask(getActivity(), 1));
	}

}
