/*
 * Makes sure a mandatory side-menu activity task runs before the activity list is shown. If there
 * is no such task, or AppRuntime records that it has already run, ActionShowActivities is started
 * directly. Otherwise the result chains to executing that mandatory task, passing its id.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.util.AppRuntime;

public class ActionValidationsBeforeSelectTask extends LinkedAction {
	
	/**
	 * mode, activityType and task are only stored here and then forwarded unchanged to
	 * ActionShowActivities.
	 */
	private int mode;
	private ActivityType activityType;
	private Task task;
	
	private ActivityTaskService activityTaskService;
	private AppRuntime appRuntime;
	
	public ActionValidationsBeforeSelectTask(Activity activity, ActivityType activityType, int mode, Task task) {
		super(activity);
		
		this.activityType = activityType;
		this.mode = mode;
		this.task = task;
		
		activityTaskService = new ActivityTaskService(getActivity());
		appRuntime = new AppRuntime(getActivity());
	}
	
	@Override
	public void doAction() { 
		BaseEntity mandatorySideMenuActivityTask = activityTaskService.retrieveMandatorySideMenuActivityTask();
		 	
		if(mandatorySideMenuActivityTask == null) {
			executeAsynchronouslyNextAction(); 
			
		}else if(appRuntime.isMandatorySideMenuActivityTaskExecuted()) {
			executeAsynchronouslyNextAction();
			
		} else {
			getResult().setNextAction(new ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask(getActivity(), mandatorySideMenuActivityTask.getId()));
		}
		 
	}

	@Override
	public void saveStateForRestore() {
		
	} 

	@Override
	public void undoAction() { 
		
	}
	
	/**
	 * This starts ActionShowActivities as a separate execution through its own execute(), not
	 * through getResult().setNextAction, so this action's result has no next action set.
	 */
	private void executeAsynchronouslyNextAction() {
		(new ActionShowActivities(getActivity(), activityType, mode, task)).execute();
	}

}
