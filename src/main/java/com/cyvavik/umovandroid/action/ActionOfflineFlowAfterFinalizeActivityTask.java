package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.service.ValidationExpressionService;

/**
 * Runs after finalization without an online sync, choosing by execution type between keeping,
 * finishing or restarting the task.
 */
public class ActionOfflineFlowAfterFinalizeActivityTask extends LinkedAction {
	
	private TaskService taskService;
	private Task currentTask;
	private ActivityType currentActivityType;
	private ActivityTask currentActivityTask;
	private ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService;
	private ValidationExpressionService validationExpressionService;
	private ExpressionsController expressionsController;

	public ActionOfflineFlowAfterFinalizeActivityTask(Activity activity) {
		super(activity, true);
		
		// The current task, type and activity task are captured before doAction clears the
		// execution, so the flows below still have them.
		this.currentTask = TaskExecutionManager.getInstance().getCurrentTask();
		this.currentActivityType = TaskExecutionManager.getInstance().getCurrentActivityType();
		this.currentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
		this.taskService = new TaskService(getActivity());
		this.activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(getActivity());
		this.validationExpressionService = new ValidationExpressionService(getActivity());
		this.expressionsController = new ExpressionsController(getActivity());
	}

	@Override
	public void doAction() {
		// Clear TaskExecutionManager activity memory.
		// When the execution type is by validation expression, the information
		// contained in the execution is used later and cleared afterwards
		if (!currentActivityTask.isExecutionTypeByValidationExpression())
			TaskExecutionManager.clearExecution();			
		
		// Pending historicals that need a mandatory sync always send the user to the task list,
		// whatever the execution type.
		if (activityHistoricalReadyToBeSentService.thereAreHistoricalsWaitingForMandatorySync()) {
			showTasks();
		} else {
			// Unknown execution types set no next action.
			switch (currentActivityTask.getExecutionType()) {
				case 0:
					executeFlowByKeepTask();
					break;
				case 1:
					executeFlowByFinishTask();
					break;
				case 2:
					executeFlowByFinishActivityTask();
					break;
				case 3:
					ExpressionsFlow expressionsFlow = TaskExecutionManager.getInstance().getExpressionsFlowForExecutionTypeByExpression();
					defineExecutionTypeFlowAccordingExpressionFlow(expressionsFlow);
					// Clear component execution in memory.
					TaskExecutionManager.clearExecution();
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Method to verify which flow to follow when the task execution type depends on the result of the validation expression
	 */
	private void defineExecutionTypeFlowAccordingExpressionFlow(ExpressionsFlow expressionsFlow) {
		// Flow 8 finishes the task and 9 finishes the activity task; any other value keeps the
		// task.
		switch (expressionsFlow.getFlow()) {
			case 8:
				executeFlowByFinishTask();
				break;
			case 9:
				executeFlowByFinishActivityTask();
				break;
			default:
				executeFlowByKeepTask();
				break;
		}
	}

	/**
	 * Method for defining flow for finalizing task execution option
	 * Finishing the task at the end of the last activity
	 */
	private void executeFlowByFinishTask() {
		taskService.removeTaskFromMemory(currentTask, currentActivityType);
		showTasks();
	}
	
	/**
	 * Method for defining the flow for the task execution option
	 * End of activity task
	 */
	private void executeFlowByFinishActivityTask() {
		// If the task is no longer stored,
		// the task should also be removed from memory
		boolean taskRemoved = wasTaskRemoved();
		if (taskRemoved) {
			taskService.removeTaskFromMemory(currentTask, currentActivityType);
			showTasks();
		} else {
			restartTask();
		}
	}
	
	/**
	 * Method to keep the task when activity is finished
	 * Keep the task at the end of the last activity
	 */
	private void executeFlowByKeepTask() {
		// If the task has looped activity, reset only activity
		if (currentActivityTask.isLoopExecution()) {
			restartActivity();
		} else {
			// When the first activity opens automatically, the task list is shown instead of
			// restarting here.
			if (taskService.mustExecuteFirstActivityAutomaticallyForTask(currentTask)) {
				showTasks();
			} else {
				restartTask();
			}
		}
	}
	
	/**
	 * Method responsible for showing the list of task
	 */
	private void showTasks() {
		getResult().setNextAction(new ActionShowTasks(getActivity(), (byte) 0));
	}

	/**
	 * Method for recalling the first activity of the task
	 */
	private void restartTask() {
		getResult().setNextAction(
				new ActionFlowAfterCancelSuspendOrFinalizeActivityTask(getActivity(), currentTask, currentActivityTask, 1));
	}
	

	/**
	 * method to reopen the activity of the task
	 */
	private void restartActivity() {
		// Restored into the manager because doAction may already have cleared the execution.
		TaskExecutionManager.getInstance().setCurrentTask(currentTask);
		TaskExecutionManager.getInstance().setCurrentActivityTask(currentActivityTask);

		AgentService agentService = new AgentService(getActivity());
		if (agentService.isStemacEnvironment()) {
			getResult().setNextAction(new ActionExecuteActivityTaskStemac(getActivity()));
		} else {
			getResult().setNextAction(new ActionExecuteActivityTask(getActivity()));
		}
	}
	
	/**
	 * Defines if the task has been removed
	 * @return True if task was removed, false otherwise
	 */
	private boolean wasTaskRemoved() {
		// Treats an empty query result as the task having been deleted.
		return (taskService.retrieve(currentTask).getQueryResult().size() == 0);
	}
	
	@Override
	public void undoAction() {

	}

	@Override
	public void saveStateForRestore() {

	}

}
