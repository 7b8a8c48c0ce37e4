package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;

/**
 * Base for sync actions: runs a foreground sync and, when the app is in the foreground, returns to
 * the tasks list afterwards.
 */
public abstract class ActionSync extends ActionBehavior {

	private boolean backToTasksList;
	private int stat;
	private boolean appInForeground;
	protected boolean forceSync;
	
	public ActionSync(Activity activity, boolean backToTasksList, int stat, boolean forceSync, boolean appInForeground) {
		super(activity, appInForeground);
		this.appInForeground = appInForeground;
		this.backToTasksList = backToTasksList;
		this.stat = stat;
		this.forceSync = forceSync;
	}
	
	public ActionSync(Activity activity, boolean backToTasksList, int stat, boolean forceSync){
		this(activity, backToTasksList, stat, forceSync, true);
	}
	
	protected SyncListener getSyncListener(){
		return new SyncListener() {
			
			@Override
			public void onSyncEnd(boolean syncWasSuccessful, SyncResult result, boolean syncCanceled) {
				
				// Runs whether the sync succeeded, failed or was cancelled; the outcome flags are
				// not inspected here.
				ActionSync.this.runAndCheckResult(new Runnable() {
					
					@Override
					public void run() {
						// In the background no next action is set, so nothing is shown after the
						// sync.
						if(appInForeground && backToTasksList){
							ActionSync.this.getResult().setNextAction(new ActionShowTasks(ActionSync.this.getActivity(), true));
						}else if(appInForeground){
							ActionSync.this.getResult().setNextAction(new ActionShowTasks(ActionSync.this.getActivity()));
						}
					}
				});
			}
			
			@Override
			public void onSyncBegin() {
			}
			
			@Override
			public String getDataOnlineQuery() {
				return null;
			}

			@Override
			public ActionBehavior getActionBehavior() {
				return null;
			}
		};
	}
	
	@Override
	public void run() {
		// Each run builds a new controller and listener, so state is not shared between syncs.
		new ForegroundSyncController(getActivity(), getProcessingDialog(), stat, getSyncListener(), forceSync).sync();
	}
}
