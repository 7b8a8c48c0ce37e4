/*
 * Runs the step that follows finalizing an activity. Unless isStemacEnvironment is set, it passes
 * the after-finalize event to EcaManager with itself as the flow behavior. doActionFlow then
 * removes moved historicals and chains the sync-options action. The current activity historical
 * and the environment flag are captured when the object is built, and the payment flag must be set
 * before doActionFlow runs.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Context;

import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;
import com.cyvavik.umovandroid.eca.business.EcaManager;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEventAfterFinalizeTask;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.AgentService;

public class ActionExecuteEcaAfterFinalizeActivity extends LinkedAction implements EcaFlowBehavior {

	private ActivityHistorical currentActivityHistorical;
	private DataResult<Task> activityFinalizedSuccessfully;
	private boolean activityTaskFinalizationFromPaymentSuccess;
	private boolean isStemacEnvironment;
	private ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService;

	public ActionExecuteEcaAfterFinalizeActivity(Activity activity, DataResult<Task> activityFinalizedSuccessfully) {
		super(activity);
		this.activityFinalizedSuccessfully = activityFinalizedSuccessfully;
		currentActivityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
		// Read once here, so doAction uses the environment value from construction time.
		isStemacEnvironment = new AgentService(getContext()).isStemacEnvironment();
		activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(getContext());
	}

	@Override
	public void doAction() {
		if (isStemacEnvironment) {
			// With isStemacEnvironment set, the ECA engine is skipped and the flow continues at
			// once with no result.
			doActionFlow(null, false);
		} else {
			new EcaManager(getActivity()).run(new EcaPlatformEventAfterFinalizeTask(this), getActivity());
		}
	}

	@Override
	public void doActionFlow(Result result, boolean successfully) {
		activityHistoricalReadyToBeSentService.deleteMovedHistoricals(currentActivityHistorical);
		ActionManageSyncOptionsAfterFinalizeActivity actionManageSyncOptionsAfterFinalizeActivity = new ActionManageSyncOptionsAfterFinalizeActivity(getActivity(),
				activityFinalizedSuccessfully);
		// Forwarded as is, so it stays false unless setActivityTaskFinalizationFromPaymentSuccess
		// was called first.
		actionManageSyncOptionsAfterFinalizeActivity.setActivityTaskFinalizationFromPaymentSuccess(activityTaskFinalizationFromPaymentSuccess);
		getResult().setNextAction(actionManageSyncOptionsAfterFinalizeActivity);
	}

	public Context getContext() {
		return getActivity();
	}

	public void setActivityTaskFinalizationFromPaymentSuccess(boolean activityTaskFinalizationFromPaymentSuccess) {
		this.activityTaskFinalizationFromPaymentSuccess = activityTaskFinalizationFromPaymentSuccess;
	}

	@Override
	public LinkedAction getAction() {
		return this;
	}

	/**
	 * Nothing is saved here, and undoAction has no state to put back.
	 */
	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}

}
