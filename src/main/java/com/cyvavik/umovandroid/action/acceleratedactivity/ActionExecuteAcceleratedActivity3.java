/*
 * Picks the next step of an accelerated activity run: flow proxies to the Stemac task action when
 * AgentService reports that environment, and to ActionExecuteAcceleratedActivity4 otherwise. On
 * rollback, the result's intent is replaced by the many-activities flow built from every activity
 * of the task, so the user returns to the full list.
 */
package com.cyvavik.umovandroid.action.acceleratedactivity;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.ActionExecuteActivityTaskStemac;
import com.cyvavik.umovandroid.action.ActionSelectActivityTask;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.util.FlowWithManyActivities;

public class ActionExecuteAcceleratedActivity3 extends ActionSelectActivityTask {

    /**
     * All activities of the task, kept only to rebuild the list flow if the accelerated path rolls
     * back.
     */
    private DataResult<ActivityTask> allActivitiesFromTask;

    public ActionExecuteAcceleratedActivity3(Activity callerActivity, ActivityTask activityTask, DataResult<ActivityTask> allActivitiesFromTask) {
        super(callerActivity, activityTask);
        this.allActivitiesFromTask = allActivitiesFromTask;
    }

    @Override
    protected void acceleratedActivityRollBack(String rollbackReason) {
        // rollbackReason is not used; the intent depends only on the stored activities.
        Intent intent = new FlowWithManyActivities(getActivity()).generalFlowWithManyActivitiesTask(allActivitiesFromTask);
        getResult().setIntent(intent);
    }

    @Override
    protected void flow() {
        AgentService agentService = new AgentService(getActivity());

        if (agentService.isStemacEnvironment())
            executeProxyAction(new ActionExecuteActivityTaskStemac(getActivity()));
        else
            executeProxyAction(new ActionExecuteAcceleratedActivity4(getActivity()));
    }
}
