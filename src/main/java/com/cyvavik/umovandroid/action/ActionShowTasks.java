/*
 * Decides which task list screen to open and stores its launch intent in the action result. Under
 * the old UI, doAction first prepares data for the given activity type. If that type hides its
 * task list and has exactly one task, a forward flow skips the list and chains an ActionSelectTask
 * for that task, while a back flow still opens the list. In every other case showTasks clears the
 * current task state and builds an intent for either the material design screen or the older task
 * screen. Call the setters before doAction, or their values never reach the intent.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.TaskGPSExecutionService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.ActivityTasksNew;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasksMD;

public class ActionShowTasks extends LinkedAction {
	/**
	 * FLOW_BACK makes doAction open the list even where the single-task shortcut would apply;
	 * FLOW_FORWARD, the default of the shorter constructors, lets it select that task directly.
	 */
	public static final byte FLOW_BACK = 0;
	public static final byte FLOW_FORWARD = 1;
	private byte flow;
	private ActivityType activityTypeForOldUi;
	private TaskService taskService;
	private FeatureToggle featureToggle;
	private boolean showActivitiesTasksForSelectedTask;
	private boolean showPushNotificationMessageAfterShowTasks;
	private ActivityTaskService activityTaskService;

	public ActionShowTasks(Activity activity) {
		this(activity, FLOW_FORWARD);
	}
	
	public ActionShowTasks(Activity activity, boolean isBlocking) {
		this(activity, isBlocking, FLOW_FORWARD);
	}
	
	public ActionShowTasks(Activity activity, byte flow) {
		this(activity, true, flow);
	}
	
	/**
	 * Every constructor ends here, and those without an isBlocking argument pass true. The feature
	 * toggle is fetched once here and reused by both doAction and showTasks.
	 */
	public ActionShowTasks(Activity activity, boolean isBlocking, byte flow) {
		super(activity, isBlocking);
		this.flow = flow;
		taskService = new TaskService(getActivity());
		featureToggle = new FeatureToggleService().getFeatureToggle();
		activityTaskService = new ActivityTaskService(getActivity());
	}
	
	private void showTasks() {
		// Clears the current task and activity so the list opens with no task in progress.
		TaskExecutionManager.getInstance().setCurrentTask(null);
		TaskExecutionManager.getInstance().setCurrentActivityTask(null);
		Intent intent = null;
		
		// Only the material design screen gets extras. The mandatory side-menu activity id is
		// added only while one is still pending, so a missing extra means none is required.
		if (featureToggle.isEnableMaterialDesignInterface()) {
			intent = new Intent(getActivity(), ActivityTasksMD.class);
			intent.putExtra("showActivitiesTasksForSelectedTask", showActivitiesTasksForSelectedTask);
			BaseEntity activityNotExecuted = getMandatoryAsFirstExecutionSideMenuActivityTaskNotExecutedYet();
			if (activityNotExecuted != null) {
				intent.putExtra("mandatoryAsFirstExecutionSideMenuActivityTaskId", activityNotExecuted.getId());
			}
			intent.putExtra("showPushNotificationMessageAfterShowTasks", showPushNotificationMessageAfterShowTasks);
		}
		else {
			intent = new Intent(getActivity(), ActivityTasksNew.class);
		}
		
		// Both branches get the GPS missing-alert setup and FLAG_ACTIVITY_CLEAR_TOP, which closes
		// activities above an existing instance of the task screen in the back stack.
		new TaskGPSExecutionService(getActivity()).configureIntentToShowMissingAlerts(intent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The intent is only stored on the result; it is not started here.
		getResult().setIntent(intent);
	}
	
	@Override
	public void doAction() {
		if (featureToggle.isOldUIVersion()) {
			taskService.prepareDataForShowTasks(activityTypeForOldUi);
			
			// Example: for an old-UI type whose isShowTaskList is false and that has exactly one
			// task, FLOW_FORWARD selects that task directly. Two tasks, a null type, or a type
			// that shows its list all go to showTasks.
			if (activityTypeForOldUi != null && !activityTypeForOldUi.isShowTaskList() && taskService.getTasksToShowOnActivityTasks(activityTypeForOldUi).size() == 1) {
				if (flow == FLOW_BACK) {
					showTasks();
				}
				else {
					// The chained ActionSelectTask gets the sole task, cast to Task, with both
					// boolean flags false.
					getResult().setNextAction(new ActionSelectTask(getActivity(), (Task) taskService.getTasksToShowOnActivityTasks(activityTypeForOldUi).get(0), false, false));
				}
			}
			else {
				showTasks();
			}
		}
		else {
			showTasks();
		}
	}
	
	/**
	 * Returns null once the app runtime records the mandatory side-menu activity task as executed.
	 * Otherwise it returns whatever the service retrieves, and showTasks treats a null result as
	 * nothing pending.
	 */
	public ActivityTask getMandatoryAsFirstExecutionSideMenuActivityTaskNotExecutedYet() {
		AppRuntime appRuntime = new AppRuntime(getActivity());
		
		if (appRuntime.isMandatorySideMenuActivityTaskExecuted()) 
			return null;
		
		return activityTaskService.retrieveMandatorySideMenuActivityTask();
	}

	@Override
	public void saveStateForRestore() {
		
	}

	@Override
	public void undoAction() {
		
	}
	
	/**
	 * Read only in old-UI mode; a null value means doAction never takes the single-task shortcut.
	 */
	public void setActivityTypeForOldUi(ActivityType activityTypeForOldUi) {
		this.activityTypeForOldUi = activityTypeForOldUi;
	}
	
	public void setShowActivitiesTasksForSelectedTask(
			boolean showActivitiesTasksForSelectedTask) {
		this.showActivitiesTasksForSelectedTask = showActivitiesTasksForSelectedTask;
	}
	
	public void setShowPushNotificationMessageAfterShowTasks(
			boolean showPushNotificationMessageAfterShowTasks) {
		this.showPushNotificationMessageAfterShowTasks = showPushNotificationMessageAfterShowTasks;
	}
}
