/*
 * Loads an activity task by id and shows its mandatory-first-execution text as a simple message
 * with an empty title. Only a dismissal with ok queues ActionExecuteSideMenuActivityTask for that
 * task. A dismissal without ok queues nothing. There is no state to save or undo.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.type.ActionMessageType;

public class ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask extends LinkedAction {

    private long mandatoryAsFirstExecutionSideMenuActivityTaskId;

    /**
     * Field initializers run after the super constructor returns, so getActivity already returns
     * what LinkedAction stored.
     */
    private ActivityTaskService activityTaskService = new ActivityTaskService(getActivity());

    public ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask(Activity activity, long mandatoryAsFirstExecutionSideMenuActivityTaskId) {
        super(activity);
        this.mandatoryAsFirstExecutionSideMenuActivityTaskId = mandatoryAsFirstExecutionSideMenuActivityTaskId;
    }

    @Override
    public void doAction() {
        // The task is fetched again on each doAction and kept final so the dismissal callback can
        // capture it.
        final ActivityTask activityTask = activityTaskService.retrieveById(mandatoryAsFirstExecutionSideMenuActivityTaskId);
        String message = activityTask.getSideMenuMandatoryFirstExecutionMessage();

        getResult().setMessage(new ActionMessage("", message, ActionMessageType.SIMPLE, new ActionMessage.ActionMessageCallback() {
            @Override
            public void onMessageDismissed(boolean ok) {
                if (ok) {
                    getResult().setNextAction(new ActionExecuteSideMenuActivityTask(getActivity(), activityTask));
                }
            }
        }));
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }
}
