package com.cyvavik.umovandroid.action.acceleratedactivity;

import android.app.Activity;

import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.util.FlowWithManyActivities;

/**
 * First step of the accelerated activity flow: the task becomes the current one and its
 * accelerated activity is selected at once (third step), skipping the task and activity screens.
 * Without an accelerated activity the activities of the task are listed.
 */
public class ActionExecuteAcceleratedActivity1 extends LinkedAction {

    private Task task;
    private boolean finishActivity;

    public ActionExecuteAcceleratedActivity1(Activity callerActivity, Task task, boolean finishActivity) {
        super(callerActivity, true);
        // The given task is checked, not the current one, because doAction clears the execution
        // and only then sets this task as current.
        addConstraint(new TaskAndActivityAvailabilityConstraint(task, null));
        addConstraint(new DowntimeConstraint(getActivity()));
        this.task = task;
        this.finishActivity = finishActivity;
    }

    @Override
    public void doAction() {
        // The activity type of the task passed in is kept over the one of the reloaded task.
        long activityTypeId = task.getActivityTypeId();
        // When the reload finds nothing, the task passed in is used as it is.
        Task taskWithLocal = new TaskService(getActivity()).retrieveTaskWithLocal(task.getId());
        if (taskWithLocal != null) {
            task = taskWithLocal;
        }
        task.setActivityTypeId(activityTypeId);

        // Cleared before the new task is set, so no activity, section or item from a previous
        // execution stays alongside it.
        TaskExecutionManager.clearExecution();
        TaskExecutionManager.getInstance().setCurrentTask(task);

        // The task is made current before this call, because the manager is passed in with it.
        DataResult<ActivityTask> activitiesFromTask = new ActivityTaskService(getActivity()).retrieveActivitiesFromTaskAndSetAsIncompletedIfNecessary(task, TaskExecutionManager.getInstance());

        ActivityTask acceleratedActivity = null;
        // When several activities are accelerated, the first one in list order wins.
        for (ActivityTask activityTask : activitiesFromTask.getQueryResult()) {
            if (activityTask.isAccelerated()) {
                acceleratedActivity = activityTask;
                break;
            }
        }

        if (acceleratedActivity != null) {
            // The activities already read are handed on, so the third step does not read them
            // again.
            getResult().setNextAction(new ActionExecuteAcceleratedActivity3(getActivity(), acceleratedActivity, activitiesFromTask));
        } else {
            getResult().setIntent(new FlowWithManyActivities(getActivity()).generalFlowWithManyActivitiesTask(activitiesFromTask));
        }
        // This applies on both branches, to the third step and to the activities screen alike.
        getResult().setFinishActivity(finishActivity);
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {
    }
}
