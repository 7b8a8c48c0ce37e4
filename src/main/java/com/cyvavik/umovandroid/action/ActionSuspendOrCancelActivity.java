/*
 * Decides what happens when the user leaves the current activity execution. It reads the current
 * task, activity task and activity historical from the TaskExecutionManager singleton, and it acts
 * only by setting the next action or the finish flag on getResult(). When no activity is in
 * progress, it chains into running a task: the task picked in the navigation drawer, or
 * ActionExecuteTask otherwise. When an activity is in progress, it suspends the activity if the
 * activity service allows that and the activity is not a consultation. Otherwise it chains into an
 * ActionCancelActivityTask.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.SuspendedActivityAndTaskService;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

public class ActionSuspendOrCancelActivity extends LinkedAction{

	private ActivityTaskService activityService;
	/**
	 * Field initializers run after the superclass constructor returns, so getActivity() is called
	 * here only once super(activity, true) has completed.
	 */
	private SuspendedActivityAndTaskService suspendedActivityAndTaskService = new SuspendedActivityAndTaskService(getActivity());
	private Task selectedTaskFromNavigationDrawer;
	/**
	 * Set only by the three-argument constructor. With the one-argument constructor it stays false
	 * and the selected task stays null.
	 */
	private boolean isActionSelectTaskFromNavigationDrawer;
	private FieldHistoricalService fieldHistoricalService;
	
	public ActionSuspendOrCancelActivity(Activity activity){
		super(activity, true);
		activityService = new ActivityTaskService(activity);
		fieldHistoricalService = new FieldHistoricalService(activity);
	}
	
	public ActionSuspendOrCancelActivity(Activity activity, boolean isActionSelectTaskFromNavigationDrawer, Task selectedTaskFromNavigationDrawer) {
		// Chaining to the one-argument constructor builds both services before the drawer fields
		// are assigned.
		this(activity);
		this.isActionSelectTaskFromNavigationDrawer = isActionSelectTaskFromNavigationDrawer;
		this.selectedTaskFromNavigationDrawer = selectedTaskFromNavigationDrawer;
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}

	@Override
	public void doAction() {
		ActivityTask activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
		ActivityHistorical activityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
		
		// With no activity in progress there is nothing to suspend or cancel, so the flow just
		// continues to a task.
		if(activityTask == null){
			
			if(isActionSelectTaskFromNavigationDrawer){
				executeSelectedTaskFromNavigationDrawer();
			}else{
				executeSameTask();
			}
			
		}else{
			// A consultation activity is never suspended, even when suspension is allowed. It
			// falls through to the cancel path.
			if(canSuspendActivity() && !activityTask.isConsultation()){
				suspendActivity();
			}else{
				// Confirmation needs three things: the cancel message flag, an existing
				// historical, and either saved field historicals or a value changed by the user.
				// Example: flag on, historical present, no field historicals, user edited a field
				// gives true.
				boolean withConfirmation = false;
				
				if(activityTask.isShowCancelMessageOnExit() && activityHistorical != null){

                    boolean thereAreFieldHistoricalsForActivityHistorical = fieldHistoricalService.thereAreFieldHistoricalsForActivityHistorical(activityHistorical);
					boolean valueChangedByUser = FieldsPagesManager.getInstance().getValueChanged().isValueChangedByUser();

                    withConfirmation = thereAreFieldHistoricalsForActivityHistorical || valueChangedByUser;
				}
				
				cancelActivity(withConfirmation);
			}
		}
	}

	private void executeSameTask() {
		getResult().setNextAction(new ActionExecuteTask(getActivity(), 0));
	}
	
	private void executeSelectedTaskFromNavigationDrawer(){
		getResult().setNextAction(new ActionSelectTask(getActivity(), selectedTaskFromNavigationDrawer, false, false));
	}

	/**
	 * In the drawer case withConfirmation is ignored. The first flag becomes true exactly when the
	 * current activity task cannot suspend its execution, and the selected task is passed along.
	 */
	private void cancelActivity(boolean withConfirmation) {
		
		if(isActionSelectTaskFromNavigationDrawer){
			boolean isForcedCancellation = !TaskExecutionManager.getInstance().getCurrentActivityTask().canSuspendExecution();
			getResult().setNextAction(new ActionCancelActivityTask(getActivity(), isForcedCancellation, true, selectedTaskFromNavigationDrawer));
		}else{
			getResult().setNextAction(new ActionCancelActivityTask(getActivity(), withConfirmation, false, null));
		}
	}

	/**
	 * The suspension decision is delegated to the activity service, which is handed the manager
	 * instance.
	 */
	private boolean canSuspendActivity() {
		TaskExecutionManager activityExecutionManager = TaskExecutionManager.getInstance();
		return activityService.canCurrentActivityExecutionBeSuspended(activityExecutionManager);
	}
	
	/**
	 * Steps run in a fixed order: stop the audio service and delete the activity's audio file,
	 * register the activity and task as suspended, clear the incomplete-activity information, and
	 * only then choose where to go.
	 */
	private void suspendActivity(){
		
		Task currentTask = TaskExecutionManager.getInstance().getCurrentTask();
		ActivityTask currentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
		ActivityHistorical currentActivityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
		
		new AudioPlayerAndRecorderService(getActivity()).stopServiceAndDeleteActivityTaskAudioFile(currentActivityHistorical);
		
		suspendedActivityAndTaskService.addActivityAsSuspended(currentActivityTask, TaskExecutionManager.getInstance().getCurrentTask());
		// Suspended, the activity no longer keeps other tasks from being executed.
		new ExecutionStateService(getActivity()).clearIncompleteActivityInformation();
		
		if(isActionSelectTaskFromNavigationDrawer){
			executeSelectedTaskFromNavigationDrawer();
		}else{
			// The screen of the execution is left.
			getResult().setFinishActivity(true);
			// Uses the task and activity task read at the top of the method, before the
			// incomplete-activity information was cleared.
			ActionFlowAfterCancelSuspendOrFinalizeActivityTask actionFlow = new ActionFlowAfterCancelSuspendOrFinalizeActivityTask(getActivity(), currentTask, currentActivityTask, 2);
			getResult().setNextAction(actionFlow);
		}
	}
}
