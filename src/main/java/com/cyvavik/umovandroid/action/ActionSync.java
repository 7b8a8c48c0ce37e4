package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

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
	/**
	 * The automatic sync (stat 19, started on its own by AutomaticSync) tells its end with a toast
	 * on the UI thread while this action still holds the lock of SafetyAsyncExecution: that end is
	 * told again once this action ends, so the tasks list it asks for is not dropped.
	 */
	private transient Runnable syncEndAfterAction;
	private transient boolean actionEnded;
	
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
			public void onSyncEnd(final boolean syncWasSuccessful, final SyncResult result, final boolean syncCanceled) {
				if (stat == 19 && !actionEnded && Looper.myLooper() == Looper.getMainLooper()) {
					final SyncListener listener = this;
					syncEndAfterAction = new Runnable() {
						@Override
						public void run() {
							listener.onSyncEnd(syncWasSuccessful, result, syncCanceled);
						}
					};
					return;
				}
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
	
	/**
	 * The lock is released right after this: a sync end kept for then is posted behind it.
	 */
	@Override
	public void onActionFinishAfterRunOnBackgroundThread() {
		actionEnded = true;
		if (syncEndAfterAction != null) {
			new Handler(Looper.getMainLooper()).post(syncEndAfterAction);
		}
	}

	@Override
	public void run() {
		// Each run builds a new controller and listener, so state is not shared between syncs.
		new ForegroundSyncController(getActivity(), getProcessingDialog(), stat, getSyncListener(), forceSync).sync();
	}
}
