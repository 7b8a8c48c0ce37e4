/*
 * Decides what follows the finalizing of an activity task. A payment or finalize message may be
 * shown first. Then the task's communication type and the background-sync parameter choose among
 * the online sync flow, the offline flow and a sync confirmation dialog. Each branch ends by
 * setting a message or the next action on the result, and message callbacks continue the chain
 * when the message is dismissed. The payment flag must be set before doAction runs, since doAction
 * reads it.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.ActionMessageType;

public class ActionManageSyncOptionsAfterFinalizeActivity extends LinkedAction implements ActionMessage.ActionMessageCallback {

    /**
     * Outcome of the finalization; only isOk() is read, to choose between the message flows and
     * the failure path.
     */
    private DataResult<Task> activityFinalizedSuccessfully;
    private ActivityTask activityTask;
    /**
     * Loaded once in the constructor; its background-sync setting decides whether the
     * communication-type switch is reached.
     */
    private SystemParameters systemParameters;

    // Flag telling whether the activity task was finalized from a payment success
    private boolean activityTaskFinalizationFromPaymentSuccess;

    public ActionManageSyncOptionsAfterFinalizeActivity(Activity activity, DataResult<Task> activityFinalizedSuccessfully) {
        super(activity, true);

        this.activityFinalizedSuccessfully = activityFinalizedSuccessfully;
        this.systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
        // Captured at construction and used by doAction for the finalize-message check; the sync
        // step re-reads the current activity task instead.
        this.activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
    }

    @Override
    public void doAction() {
        if (activityFinalizedSuccessfully.isOk()) {
            // Case the task was successfully finished and the coming flow was by payment success, must show payment success message
            if (this.activityTaskFinalizationFromPaymentSuccess) {
                showPaymentSuccessMessage();
            } else if (activityTask.showMessageOfFinalizeTask()) {
                showMessageOfFinalizeTask();
            } else {
                executeSynchronismConfirmationFlow();
            }
        } else {
            // On failure no sync choice is made: dismissing the message sends the chain straight
            // to the offline flow.
            getResult().setMessage("", new ActionMessage.ActionMessageCallback() {
                @Override
                public void onMessageDismissed(boolean isOpenTasksScreen) {
                    getResult().setNextAction(new ActionOfflineFlowAfterFinalizeActivityTask(getActivity()));
                }
            });
        }
    }

    private void showMessageOfFinalizeTask() {
        getResult().setMessage(
                new ActionMessage(null, activityTask.getMessageOfFinalizeTask(), ActionMessageType.SIMPLE,
                        new ActionMessage.ActionMessageCallback() {
                    @Override
                    public void onMessageDismissed(boolean isOpenTasksScreen) {
                        executeSynchronismConfirmationFlow();
                    }
                })
        );
    }

    private void showPaymentSuccessMessage() {
        getResult().setMessage(
                new ActionMessage(null, getActivity().getResources().getString(R.string.paymentDoneMessage), ActionMessageType.SIMPLE,
                        new ActionMessage.ActionMessageCallback() {
                    @Override
                    public void onMessageDismissed(boolean isOpenTasksScreen) {
                        forceSyncDataAfterDismissPaymentSuccessMessage();
                    }
                })
        );
    }

    private void forceSyncDataAfterDismissPaymentSuccessMessage() {
        // Forcing type 1 makes the switch choose the online flow, unless background sync is
        // enabled: then 1 differs from 3, so the offline flow runs instead.
        TaskExecutionManager.getInstance().getCurrentActivityTask().setCommunicationType(1);

        executeSynchronismConfirmationFlow();
    }

    private void executeSynchronismConfirmationFlow() {
        ActivityTask activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();

        // When data is synchronized in the background and the communication type is not 3, the offline flow follows
        if (systemParameters.isSendAndReceiveDataInBackground() && activityTask.getCommunicationType() != 3) {
            getResult().setNextAction(new ActionOfflineFlowAfterFinalizeActivityTask(getActivity()));
        } else {
            switch(activityTask.getCommunicationType()) {
                case 2:
                    getResult().setNextAction(new ActionOfflineFlowAfterFinalizeActivityTask(getActivity()));
                    break;
                case 3:
                case 1:
                    getResult().setNextAction(new ActionOnlineFlowAfterFinalizeActivityTask(getActivity()));
                    break;
                case 0:
                    // Type 0 asks the user; this object is the callback, so the answer arrives in
                    // onMessageDismissed.
                    getResult().setMessage(new ActionMessage(null,
                            LanguageService.getValue(getActivity(), "general.confirmSync"),
                            ActionMessageType.CONFIRMATION,
                            this));
                    break;
                // Any type other than 0 to 3 falls back to the offline flow.
                default:
                    getResult().setNextAction(new ActionOfflineFlowAfterFinalizeActivityTask(getActivity()));
                    break;
            }
        }
    }

    @Override
    public void onMessageDismissed(boolean isOpenTasksScreen) {
        if (isOpenTasksScreen) {
            TaskExecutionManager.getInstance().setCurrentComponents(null);
            getResult().setNextAction(new ActionOnlineFlowAfterFinalizeActivityTask(getActivity()));
        } else {
            getResult().setNextAction(new ActionOfflineFlowAfterFinalizeActivityTask(getActivity()));
        }
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }

    /**
     * Must be called before doAction, which reads the flag to pick the payment success message.
     */
    public void setActivityTaskFinalizationFromPaymentSuccess(boolean activityTaskFinalizationFromPaymentSuccess) {
        this.activityTaskFinalizationFromPaymentSuccess = activityTaskFinalizationFromPaymentSuccess;
    }

}
