/*
 * Validates a task selection, then routes it either to the task details screen or to task
 * execution. The constructor registers three constraints: version support, task and activity
 * availability, and downtime. doAction runs these checks in order: simultaneous execution,
 * incomplete task, then pending historicals that need a mandatory sync. The first check that fails
 * sets a message on the result and stops. Otherwise doFlowSelectTask may reset
 * TaskExecutionManager's current task, then chains an intent or a next action. Subclasses change
 * the route by overriding mustShowTaskDetailsScreen, flowViewTaskData or flowExecuteTask.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.constraint.CheckIfVersionIsSupportedConstraint;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;
import com.cyvavik.umovandroid.service.TaskIncompleteOrExecuteTaskSimultaneousValidator;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.view.ActivityTaskNew;

import util.ValuePair;

import java.io.Serializable;

public class ActionSelectTask extends LinkedAction {
	private Task task;
	private boolean showExecuteTaskButton;
	/**
	 * Set to 1 in the constructor and passed to ActionExecuteTask; it is protected so subclasses
	 * can reuse it.
	 */
	protected int executionMode;
    /**
     * Captured from the task before it is reloaded from local storage, then copied back onto the
     * reloaded task in doFlowSelectTask.
     */
    private long activityTypeId;
	private boolean allowShowTaskDetailsScreen = true;
	private ActivityTask activityToExecute;
	private boolean showTaskActivitiesList;
	private TaskActivityTaskRelationshipService taskActivityTaskRelationshipService;
	private SystemParameters systemParameters;
	private FeatureToggle featureToggle;
	private CustomFieldService customFieldService;
	private TaskService taskService;
	private ActivityTypeService activityTypeService;
	private TaskIncompleteOrExecuteTaskSimultaneousValidator taskIncompleteOrExecuteTaskSimultaneousValidator;

	public ActionSelectTask(Activity activity, Task task, boolean finishActivity, boolean showTaskActivitiesList, boolean showExecuteTaskButton) {
		// The second super argument is fixed at true; the caller's finishActivity is applied to
		// the result at the end of the constructor instead.
		super(activity, true);
		
		addConstraint(new CheckIfVersionIsSupportedConstraint());
		addConstraint(new TaskAndActivityAvailabilityConstraint(task, null));
		addConstraint(new DowntimeConstraint(getActivity()));
		
		this.task = task;
		this.executionMode = 1;
		this.showTaskActivitiesList = showTaskActivitiesList;
		this.showExecuteTaskButton = showExecuteTaskButton;
		this.taskActivityTaskRelationshipService = new TaskActivityTaskRelationshipService(activity);
		// The system parameters and feature toggle are fetched once here and kept for the life of
		// this action.
		this.systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
		this.featureToggle = new FeatureToggleService().getFeatureToggle();
		this.customFieldService = new CustomFieldService(activity);
		taskService = new TaskService(activity);
		activityTypeService = new ActivityTypeService(activity);
		
		getResult().setFinishActivity(finishActivity);
	}
	
	/**
	 * Defaults both showTaskActivitiesList and showExecuteTaskButton to true.
	 */
	public ActionSelectTask(Activity activity, Task task, boolean finishActivity) {
		this(activity, task, finishActivity, true, true);
	}
	
	public ActionSelectTask(Activity activity, Task task, boolean finishActivity, boolean showTaskActivitiesList) {
		this(activity, task, finishActivity, showTaskActivitiesList, true);
	}

	public void doAction() {
		// A new validator is built on each call, using whatever task the field holds at that
		// moment.
		this.taskIncompleteOrExecuteTaskSimultaneousValidator = new TaskIncompleteOrExecuteTaskSimultaneousValidator(getActivity(), task);
		ValuePair<String, Task> messageSimultaneousExecutedTaskError = taskIncompleteOrExecuteTaskSimultaneousValidator.validateIfExecuteSimultaneousTask();
		// An empty first string means the check passed; the second element is the task the message
		// refers to, used by the confirmation callback.
		if(!messageSimultaneousExecutedTaskError.getFirst().isEmpty()) {
			this.setMessageOnGetResult(messageSimultaneousExecutedTaskError);
		} else {
			ValuePair<String, Task> messageIncompleteTaskError = this.taskIncompleteOrExecuteTaskSimultaneousValidator.validateIfIncompleteTask();
			if(!messageIncompleteTaskError.getFirst().isEmpty()) {
				this.setMessageOnGetResult(messageIncompleteTaskError);
			} else {
                // The task is reloaded only after both validations pass, and it replaces the task
                // field for the rest of the flow.
                loadCurrentTaskWithLocal();
				if (new ActivityHistoricalReadyToBeSentService(getActivity()).thereAreHistoricalsWaitingForMandatorySync()) {
					getResult().setMessage(LanguageService.getValue(getActivity(), "message.mustSyncActivityWaitingOnlineValidation"));
				} else {
					this.doFlowSelectTask();
				}
			}
		}
	}

    private void doFlowSelectTask() {
        // Only when the execute button is shown is the previous execution cleared and this task
        // made current, with its saved activity type id; otherwise the manager is left untouched.
        if(this.showExecuteTaskButton) {
            TaskExecutionManager.clearExecution();
            task.setActivityTypeId(activityTypeId);
            TaskExecutionManager.getInstance().setCurrentTask(task);
        }

        // Both conditions must hold to open details. For example, ActionSelectTaskFromList
        // disables details, so it always takes flowExecuteTask.
        if(this.mustShowTaskDetailsScreen() && this.showTaskActivitiesList) {
            flowViewTaskData();
        } else {
            flowExecuteTask();
        }
    }

    private void loadCurrentTaskWithLocal() {

        activityTypeId = task.getActivityTypeId();
        task = new TaskService(getActivity()).retrieveTaskWithLocal(task.getId());
    }

    protected void flowExecuteTask() {
		ActionExecuteTask actionExecuteTask = new ActionExecuteTask(getActivity(), executionMode);
		// activityToExecute stays null unless setActivityToExecute was called before doAction.
		actionExecuteTask.setActivityToExecute(activityToExecute);
		getResult().setNextAction(actionExecuteTask);
	}
	
	protected void flowViewTaskData() {
		Intent intent = new Intent(getActivity(), ActivityTaskNew.class);
		// Both custom field results must be Serializable at runtime, or the cast throws
		// ClassCastException.
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityTaskNew.customFieldsFromLocation", (Serializable) customFieldService.getCustomFieldsLocationWithValues(false));
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityTaskNew.customFieldsFromTask", (Serializable) customFieldService.getCustomFieldsTaskWithValues());
		getResult().setIntent(intent);
	}

	public void setAllowShowTaskDetailsScreen(boolean allowShowTaskDetailsScreen) {
		this.allowShowTaskDetailsScreen = allowShowTaskDetailsScreen;
	}

	protected boolean mustShowTaskDetailsScreen() {
		// Example: if allowShowTaskDetailsScreen is true but the system parameter is false, the
		// result is false and the task executes directly.
		return this.allowShowTaskDetailsScreen && this.systemParameters.isShowHeaderDataLocationAndTask();
	}

	public void setActivityToExecute(ActivityTask activityToExecute) {
		this.activityToExecute = activityToExecute;
	}

	public void undoAction() {
		
	}

	public void saveStateForRestore() {
		
	}

	protected Task getTask() {
		return task;
	}

	public void setMessageOnGetResult(ValuePair<String, Task> messageSimultaneousExecutedTaskError) {
		// With the toggle on, the message becomes a confirmation that can lead to the conflicting
		// task; with it off, only the text is shown.
		if(this.featureToggle.isEnableLaRepublicaInterface()) {
			getResult().setMessage(this.getActionMessageByValidateTask(messageSimultaneousExecutedTaskError.getFirst(), messageSimultaneousExecutedTaskError.getSecond()));
		} else {
			getResult().setMessage(messageSimultaneousExecutedTaskError.getFirst());
		}
	}
	
	public ActionMessage getActionMessageByValidateTask(String message, final Task selectedTask) {
		// The title is empty. When the message is dismissed with true, the next action shows
		// activities for the conflicting task, using the current activity type and mode 1.
		return new ActionMessage("", message, ActionMessageType.CONFIRMATION, new ActionMessage.ActionMessageCallback() {
			public void onMessageDismissed(boolean dismissed) {
				if(dismissed) {
					getResult().setNextAction(new ActionShowActivities(getActivity(), TaskExecutionManager.getInstance().getCurrentActivityType(),
																	   1, selectedTask));
				}
			}
		});
	}
}
