/*
 * Task selection in which both routes, details and execution, chain
 * ActionExecuteTaskFromSelectedActivityTask with the stored activity task and execution mode, so
 * the details screen is never opened.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;

public class ActionSelectTasksFromSelectedActivityTask extends ActionSelectTask {
    private ActivityTask activityTask;

    public ActionSelectTasksFromSelectedActivityTask(Activity activity, Task task, ActivityTask activityTask) {
        super(activity, task, false);
        this.activityTask = activityTask;
    }

    @Override
    protected void flowViewTaskData() {
        executeTask();
    }

    @Override
    protected void flowExecuteTask() {
        executeTask();
    }

    private void executeTask() {
        getResult().setNextAction(new ActionExecuteTaskFromSelectedActivityTask(getActivity(), this.executionMode, activityTask));
    }
}
