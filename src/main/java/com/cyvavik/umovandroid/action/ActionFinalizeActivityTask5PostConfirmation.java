/*
 * Finalizes the current activity of the current task, as held by TaskExecutionManager, once the
 * user has confirmed it. run first lets executePaymentFirst divert to a payment flow. Otherwise it
 * copies the task, activity and historical into fields that every helper reads. Inside one
 * database transaction it changes the historical status if needed, moves the historicals to the
 * ready-to-be-sent store, and runs the finalize-by-expression flow and othersFinalizeProcess. Any
 * failure goes through onError, which clears finalizeProcessSuccess and leaves the next action to
 * a message callback. On success it updates side-menu state, stops the audio recording, writes the
 * system log and chains ActionExecuteEcaAfterFinalizeActivity with finishResult.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.hidebyexpressionvalidation.EntityHideByValidationExpression;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FileSystemLogService;
import com.cyvavik.umovandroid.service.FlowFinalizeByExecutionTypeByExpression;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.SuspendedActivityAndTaskService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.service.TimeWorkIntervalsService;
import com.cyvavik.umovandroid.service.UMovTroublesOnExecutionLogService;
import com.cyvavik.umovandroid.service.WorkingJourneyService;
import com.cyvavik.umovandroid.service.payment.PaymentService;
import com.cyvavik.umovandroid.service.retroalimentation.RetroalimentationService;
import com.cyvavik.umovandroid.type.UMovTroublesOnExecutionLogCategory;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class ActionFinalizeActivityTask5PostConfirmation extends ActionBehavior {

	private Task currentTask;
	private ActivityTask currentActivityTask;
	private ActivityHistorical currentActivityHistorical;

	private ActivityHistoricalService activityHistoricalService;

	private ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService;
	private AudioPlayerAndRecorderService audioPlayerAndRecorderService;
	/**
	 * Holds a failed result until othersFinalizeProcess replaces it with the value from
	 * taskService.afterActivityTaskFinish; run passes it on only when finalization succeeded, so a
	 * failed run never forwards this default.
	 */
	private DataResult<Task> finishResult = new DataResult<Task>(false, "unexpected error", null);
	private MediaHistoricalService mediaHistoricalService;
	private MediaHistoricalReadyToBeSentService mediaHistoricalReadyToBeSentService;
	private SystemParameters systemParameters;
	private TaskService taskService;
	private UMovTroublesOnExecutionLogService uMovTroublesOnExecutionLogService;
	private ActivityTaskService activityTaskService;
	/**
	 * Read once in the constructor from AgentService; when true, othersFinalizeProcess also runs
	 * stemacProcess.
	 */
	private boolean isStemacEnvironment;
	private TaskActivityTaskRelationshipService taskActivityTaskRelationshipService;
	private FlowFinalizeByExecutionTypeByExpression flowFinalizeByExecutionTypeByExpression;
	/**
	 * Reset to true at the start of each run and set to false only by onError; it decides whether
	 * the steps after the transaction and the chaining of the next action happen.
	 */
	private boolean finalizeProcessSuccess;
	/**
	 * Set from outside through the setter. When true, executePaymentFirst skips the payment check,
	 * and run forwards the value to the next action.
	 */
	private boolean activityTaskFinalizationFromPaymentSuccess;
	
	/**
	 * Registers the availability and downtime constraints and builds the services once per action.
	 * The system parameters are read here, so createLogOnFileSystem uses the values as they were
	 * when the action was created.
	 */
	public ActionFinalizeActivityTask5PostConfirmation(Activity activity){
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		this.taskService = new TaskService(activity);
		this.activityTaskService = new ActivityTaskService(activity);
		this.isStemacEnvironment = new AgentService(activity).isStemacEnvironment();
		this.taskActivityTaskRelationshipService = new TaskActivityTaskRelationshipService(activity);
		this.audioPlayerAndRecorderService = new AudioPlayerAndRecorderService(getActivity());
		this.systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
		this.activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(activity);
		this.mediaHistoricalService = new MediaHistoricalService(activity);
		this.mediaHistoricalReadyToBeSentService = new MediaHistoricalReadyToBeSentService(activity);
		this.uMovTroublesOnExecutionLogService = new UMovTroublesOnExecutionLogService(getActivity());
		this.activityHistoricalService = new ActivityHistoricalService(getActivity());
	}

	/**
	 * Writes a file log for the manager's current activity historical only when the
	 * createSystemLog parameter is on. Any exception is caught and ignored, so a logging failure
	 * does not stop run from chaining the next action.
	 */
	private void createLogOnFileSystem() {

		if (systemParameters.isCreateSystemLog()) {

			try {

				new FileSystemLogService(getActivity()).createLogFile(TaskExecutionManager.getInstance().getCurrentActivityHistorical());

			} catch (Exception e) {}

		}

	}
	
	/**
	 * Runs inside the transaction and before othersFinalizeProcess. An exception thrown here skips
	 * setTransactionSuccessful and is reported through onError.
	 */
	private void executeFlowFinalizeByExecutionTypeByExpression() {
		
		flowFinalizeByExecutionTypeByExpression = new FlowFinalizeByExecutionTypeByExpression(getActivity(), currentTask, currentActivityTask, TaskExecutionManager.getInstance());
		flowFinalizeByExecutionTypeByExpression.executeFlow();
		
	}

	/**
	 * Runs the retroalimentations tied to finishing the current activity with its historical.
	 * othersFinalizeProcess calls it right after the structural functions.
	 */
	private void executeRetroalimentationsOnFinalizeActivityTask() {

		RetroalimentationService retroalimentationService = new RetroalimentationService(getActivity());

		retroalimentationService.executeRetroalimentations(currentActivityTask, currentActivityHistorical, 1, TaskExecutionManager.getInstance());

	}

	/**
	 * Executes the activity's structural functions in a fixed order: check-in, check-out, SMS
	 * sending, agent working-journey update, then DPL printing. An IOException from any of them
	 * propagates to run's catch, so the later ones do not execute.
	 */
	private void executeStructuralFunctionsFromActivityTask(ActivityTask activityTask, ActivityHistorical activityHistorical) throws IOException {

		activityTaskService.executeCheckInStructuralFunctionFromActivityTask(activityTask, activityHistorical);
		activityTaskService.executeCheckOutStructuralFunctionFromActivityTask(activityTask, activityHistorical);
		activityTaskService.executeSendSmsStructuralFunctionFromActivityTask(activityTask, activityHistorical);
		activityTaskService.updateAgentActiveToWorkOnExecuteStartOrEndWorkingJourneyFromStructuralFunction(activityTask, activityHistorical);
		activityTaskService.executePrintDPLStructuralFunctionFromActivityTask(activityTask, activityHistorical);
	}

	/**
	 * Marks the run as failed, writes an ERROR entry to the troubles log, and shows a message
	 * naming the activity. Because finalizeProcessSuccess is now false, run sets no next action
	 * itself; the only navigation is ActionShowTasks, set when the message's callback runs.
	 */
	private void onError(String logError) {
		
		finalizeProcessSuccess = false;
		
		uMovTroublesOnExecutionLogService.saveLogFile(logError, UMovTroublesOnExecutionLogCategory.ERROR);
		
		showMessage(getActivity().getResources().getString(R.string.activityhistorical_transaction_error_message, currentActivityHistorical.getActivityTaskDescription()),
				new Runnable() {

					@Override
					public void run() {
						getResult().setNextAction(new ActionShowTasks(getActivity()));

					}
				}, false);		
		
	}

	/**
	 * Performs the post-finalization steps in order. It handles work intervals, clears
	 * incomplete-activity state and removes the suspension mark, runs the structural functions and
	 * retroalimentations, and starts extra geo capture. It then releases photo historicals and
	 * recomputes the task's mandatory flag. The task must be saved with that flag before
	 * afterActivityTaskFinish runs. Any exception aborts the remaining steps and is handled by
	 * run's catch.
	 */
	private void othersFinalizeProcess() throws IOException {

		TimeWorkIntervalsService timeWorkIntervalsService = new TimeWorkIntervalsService(getActivity());
		timeWorkIntervalsService.manageTimeWorkIntervals(TaskExecutionManager.getInstance());

		ExecutionStateService executionStateService = new ExecutionStateService(getActivity());
		executionStateService.clearIncompleteActivityInformation();

		SuspendedActivityAndTaskService suspensionExecutionService = new SuspendedActivityAndTaskService(getActivity());
		suspensionExecutionService.removeActivityAsSuspended(currentActivityTask, currentTask);

		executeStructuralFunctionsFromActivityTask(currentActivityTask, currentActivityHistorical);

		executeRetroalimentationsOnFinalizeActivityTask();

		new GeoPositionHistoricalService(getActivity()).captureAfterActivityFinishForSomeMoreTime(currentTask, currentActivityHistorical);

		// stemacProcess runs before the task is updated below, so the task update that follows
		// also saves whatever it left on currentTask.
		if (isStemacEnvironment)
			stemacProcess();

		mediaHistoricalService.releasePhotosHistoricals();

		// Uses only the activities related to the task that are not yet finalized.
		// hasMandatoryActivity therefore reflects what is still pending on the task.
		List<Long> activityTasksIds = taskActivityTaskRelationshipService.retrieveNonFinalizedActivitiesIdsRelatedToTask(currentTask);

		currentTask.setHasMandatoryActivity(activityTaskService.thereIsMandatoryActivityForIds(activityTasksIds));

		taskService.update(currentTask);

		// Keeps the outcome for ActionExecuteEcaAfterFinalizeActivity, which receives it when run
		// succeeds.
		this.finishResult = taskService.afterActivityTaskFinish(currentTask, currentActivityTask, currentActivityHistorical, TaskExecutionManager.getInstance());	

		// The task's relationships now tell whether the task was finalized with this activity.
		new WorkingJourneyService(getActivity()).createOrUpdateWorkingJourney(currentTask, currentActivityTask, currentActivityHistorical);
		
	}

	/**
	 * Only side-menu activities change AppRuntime. The mandatory-as-first-execution kind sets the
	 * executed flag. Otherwise, the first-action-on-day kind stores today's date in date-only ISO
	 * form. When both flags are set, only the first branch runs.
	 */
	private void setMandatoryAsFirstExecutionSideMenuActivityTaskAsExecuted() {

		AppRuntime appRuntime = new AppRuntime(getActivity());

		if (currentActivityTask.isSideMenu()) {

			if (currentActivityTask.isSideMenuMandatoryAsFirstExecution()) {

				appRuntime.setMandatorySideMenuActivityTaskAsExecuted(true);

			} else if (currentActivityTask.isSideMenuMandatoryExecutionOnFirstActionOnDay()) {

				DateFormatter dateFormatter = new DateFormatter();
				String dateOnlyISOFormat = dateFormatter.parseDateToOnlyDateISOFormat(new Date());
				appRuntime.setDateLastExecutionActivityTaskSideMenuOnFirstOnDay(dateOnlyISOFormat);

			}

		}
	}

	/**
	 * Branches on the current activity's alternativeId. For IniDesVolta, it runs
	 * afterActivityTaskFinish for each task activity whose alternativeId is one of the five
	 * listed. For FimParada, it marks the task's relation to the first activity with alternativeId
	 * IniParada as not executed and saves the task. Any other alternativeId leaves everything
	 * unchanged.
	 */
	private void stemacProcess() {

		boolean isIniDesVolta = false;
		boolean isFimParada = false;

		isIniDesVolta = currentActivityTask.getAlternativeId().equals("IniDesVolta");

		isFimParada = currentActivityTask.getAlternativeId().equals("FimParada");

		if (isIniDesVolta) {

			ActivityTaskService service = new ActivityTaskService(getActivity());

			DataResult<ActivityTask> result = service.retrieveActivitiesFromTask(currentTask);

			for(ActivityTask activityTask : result.getQueryResult()) {
				
				if(activityTask.getAlternativeId().equals("IniTrabalho") || activityTask.getAlternativeId().equals("Atendimento")
						|| activityTask.getAlternativeId().equals("FimTrabalho") || activityTask.getAlternativeId().equals("Assinaturas")
						|| activityTask.getAlternativeId().equals("Checklist")) {
										
				  // Every matching activity is finished with the manager's current activity
				  // historical. The returned result is discarded, so finishResult still comes only
				  // from othersFinalizeProcess.
				  taskService.afterActivityTaskFinish(currentTask, activityTask, TaskExecutionManager.getInstance().getCurrentActivityHistorical(), TaskExecutionManager.getInstance());
				
				}
								
			}
			
		}

		else if (isFimParada){

			ActivityTaskService service = new ActivityTaskService(getActivity());

			List<ActivityTask> activityTasksList = service.retrieveAll().getQueryResult();

			long activityId = 0;

			// Searches all activities, not only those of the task, and stops at the first
			// IniParada match.
			for(ActivityTask activityTask : activityTasksList){

				if(activityTask.getAlternativeId().equals("IniParada")){

					activityId = activityTask.getId();
					break;

				}

			}

			TaskActivityTaskRelationshipService relationshipService = new TaskActivityTaskRelationshipService(getActivity());

			relationshipService.updateToNotExecuted(currentTask.getId(), activityId, false);

			taskService.update(currentTask);

			return;

		}

	}
	
	/**
	 * Runs after the transaction ends, whether or not it succeeded, and looks in the
	 * ready-to-be-sent media store. It only writes WARNING entries, one for a missing media record
	 * and one for a missing audio file, and never changes the outcome.
	 */
	private void verifyIfExistsAudioFromActivityTaskAfterMoveItToHistoricalsReadyToBeSent(){
				
		if(currentActivityTask.isRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit()){
			
		    MediaHistorical mediaHistorical = mediaHistoricalReadyToBeSentService.retrieveAudioFromActivityTaskByActivityHistorical(currentActivityHistorical);
			
		    if(mediaHistorical == null){
		    	uMovTroublesOnExecutionLogService.saveLogFile("Audio Record Warning(after move it to historicals to ready to be sent): Não foi encontrado registro de MediaHistorical para a atividade "+currentActivityTask.getDescription()+" na execução da tarefa "+currentTask.getId(), UMovTroublesOnExecutionLogCategory.WARNING);
		    }else{
		    	
	    		String audioPath = mediaHistorical.getFileNameWithPath();

		    	File audioFile = new File(audioPath);
		    	
		    	if(!audioFile.exists())		    	
			    	uMovTroublesOnExecutionLogService.saveLogFile("Audio Record Warning(after move it to historicals to ready to be sent): Não foi encontrado o arquivo de áudio para a atividade "+currentActivityTask.getDescription()+" na execução da tarefa "+currentTask.getId(), UMovTroublesOnExecutionLogCategory.WARNING);
	    			    	
		    }
			
		}
				
	}
	
	/**
	 * Runs before the transaction and checks the working media store. Comparing its warnings with
	 * those of the after-move check shows whether the audio was lost while moving to the
	 * ready-to-be-sent store.
	 */
	private void verifyIfExistsAudioFromActivityTaskBeforeMoveItToHistoricalsReadyToBeSent(){
		
		if(currentActivityTask.isRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit()){
			
			MediaHistorical mediaHistorical = mediaHistoricalService.retrieveAudioFromActivityTaskByActivityHistorical(currentActivityHistorical);
			
			if(mediaHistorical == null){
			    	uMovTroublesOnExecutionLogService.saveLogFile("Audio Record Warning(before move it to historicals to ready to be sent): Não foi encontrado registro de MediaHistorical para a atividade "+currentActivityTask.getDescription()+" na execução da tarefa "+currentTask.getId(), UMovTroublesOnExecutionLogCategory.WARNING);
							
			}else{
	
				String audioPath = mediaHistorical.getFileNameWithPath();

		 		File audioFile = new File(audioPath);
		 		
		 		if(!audioFile.exists())		    	
		 			uMovTroublesOnExecutionLogService.saveLogFile("Audio Record Warning(before move it to historicals to ready to be sent): Não foi encontrado o arquivo de áudio para a atividade "+currentActivityTask.getDescription()+" na execução da tarefa "+currentTask.getId(), UMovTroublesOnExecutionLogCategory.WARNING);
		 		
			}
			
		}
				
	}

	/**
	 * An activity whose fields ask for a payment (PaymentService.mustShowUPayment) is paid before it
	 * is finalized: the payment page opens, and a payment made there finalizes the activity with
	 * setActivityTaskFinalizationFromPaymentSuccess (ActivityDoPaymentWebview).
	 * 
	 * @return true when the payment runs instead of the finalization
	 */
	private boolean executePaymentFirst() {
		if (activityTaskFinalizationFromPaymentSuccess) {
			return false;
		}
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		// The sections come from the manager's current activity, because run has not yet filled
		// currentActivityTask when this method is called.
		PaymentService paymentService = new PaymentService(getActivity(), new SectionService(getActivity())
				.retrieveSectionsFromActivity(taskExecutionManager.getCurrentActivityTask(), taskExecutionManager).getQueryResult());
		if (!paymentService.mustShowUPayment()) {
			return false;
		}
		// This action is handed to the payment flow, and run then returns without opening a
		// transaction or touching any historical.
		paymentService.executePayment(this);
		return true;
	}

	@Override
	public void run() {

		if (executePaymentFirst()) {
			return;
		}

		// Current components are cleared before the task, activity and historical are captured
		// into the fields that all helper methods read.
		TaskExecutionManager.getInstance().setCurrentComponents(null);

		currentTask = TaskExecutionManager.getInstance().getCurrentTask();
		currentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
		currentActivityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
		
		verifyIfExistsAudioFromActivityTaskBeforeMoveItToHistoricalsReadyToBeSent();

		DataBaseManager dataBaseManager = DataBaseManager.getInstance(getActivity());
		
		// Reset on every run so that a failure from an earlier run of this same action does not
		// block this one.
		this.finalizeProcessSuccess = true;
		
		try {
			
			// setTransactionSuccessful is reached only when the move, the flow and
			// othersFinalizeProcess all finished without error. Both failure paths skip it before
			// endDataBaseTransaction runs in the finally block.
			dataBaseManager.beginDatabaseTransaction();			

			activityHistoricalService.setChangeStatusToReturnedFromFieldIfNeeded(currentTask, currentActivityTask, currentActivityHistorical);
			
			
			// A false return means the activity historical and its fields could not be moved.
			// onError then runs, and neither the flow nor othersFinalizeProcess executes.
			if(this.activityHistoricalReadyToBeSentService.moveDataHistoricalsToReadyToBeSentAndCompleteOthersHistoricalsTypes(currentActivityHistorical)) {
				
				
				try {

				    executeFlowFinalizeByExecutionTypeByExpression();				    

					othersFinalizeProcess();											
					
					dataBaseManager.setTransactionSuccessful();
					
				}catch(Exception ex) {

					onError("ActionFinalizeActivityTask5PostConfirmation - erro em othersFinalizeProcess(): " + ex.toString());
					
				}
				
			}else {
				
				onError("ActionFinalizeActivityTask5PostConfirmation - erro na movimentação dos históricos (somente atividade e seus campos) para estrutura de dados prontos para envio.");
				
			}
						
			
		}finally {
			
			// In finally, so the transaction is ended even when
			// setChangeStatusToReturnedFromFieldIfNeeded or the move throws. Those exceptions are
			// not caught here and leave run.
			dataBaseManager.endDataBaseTransaction();
			
		}		

		verifyIfExistsAudioFromActivityTaskAfterMoveItToHistoricalsReadyToBeSent();
		
		if(finalizeProcessSuccess) {

			setMandatoryAsFirstExecutionSideMenuActivityTaskAsExecuted();
	
			EntityHideByValidationExpression.clearInstance();
				
			audioPlayerAndRecorderService.onlyStopActivityTaskAudioRecordService();
			
			createLogOnFileSystem();
	
			// Passes finishResult and the payment flag on, so the ECA step knows how the task
			// ended and whether this finalization came from a payment.
			ActionExecuteEcaAfterFinalizeActivity nextAction = new ActionExecuteEcaAfterFinalizeActivity(getActivity(), finishResult);
			
			nextAction.setActivityTaskFinalizationFromPaymentSuccess(activityTaskFinalizationFromPaymentSuccess);
			
			getResult().setNextAction(nextAction);
			
		}			
		
	}

	public void setActivityTaskFinalizationFromPaymentSuccess(
			boolean activityTaskFinalizationFromPaymentSuccess) {
		
		this.activityTaskFinalizationFromPaymentSuccess = activityTaskFinalizationFromPaymentSuccess;
		
	}

	
}
