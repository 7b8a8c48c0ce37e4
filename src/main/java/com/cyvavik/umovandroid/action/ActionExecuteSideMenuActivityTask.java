/*
 * Starts a side-menu activity task outside a real task. It sets the current task to one built by
 * createFakeTaskWithFakeLocation, marks the execution as coming from the side menu, and queues
 * ActionSelectActivityTask for the given task. Only the downtime constraint applies here, and
 * there is nothing to save or undo.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.service.TaskService;

public class ActionExecuteSideMenuActivityTask extends LinkedAction {

    private ActivityTask activityTask;

    public ActionExecuteSideMenuActivityTask(Activity activity, ActivityTask activityTask) {
        super(activity);
        addConstraint(new DowntimeConstraint(getActivity()));
        this.activityTask = activityTask;
    }

    @Override
    public void doAction() {
        // The current task and the side-menu flag are both set before the next action is queued.
        TaskExecutionManager.getInstance().setCurrentTask(new TaskService(getActivity()).createFakeTaskWithFakeLocation());
        TaskExecutionManager.getInstance().setExecutionFromSideMenuActivityTask(true);
        getResult().setNextAction(new ActionSelectActivityTask(getActivity(), activityTask));
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }
}
