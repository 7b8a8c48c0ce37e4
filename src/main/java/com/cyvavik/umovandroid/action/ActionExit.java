package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.geoposition.ActivityTaskGeoPositionRequester;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.service.gps.GpsTrackingProviderFactory;
import com.cyvavik.umovandroid.sync.AutomaticSync;
import com.cyvavik.umovandroid.sync.MediaSyncController;

/**
 * Closes the app: refused while media is being synced; otherwise the automatic sync, the GPS
 * updates and the position requests stop, the task list kept in memory is cleared and every
 * screen of the app is closed.
 */
public class ActionExit extends ActionBehavior {

	private static final long serialVersionUID = 1L;

	public ActionExit(Activity activity) {
		super(activity, true);
	}

	@Override
	public void run() {
		// While media syncs nothing is stopped or closed; only the message shows.
		if (MediaSyncController.getInstance(getActivity()).isSynchronizing()) {
			showMessage(LanguageService.getValue(getActivity(), "message.photoSyncExecution"));
			return;
		}

		TaskExecutionManager.getInstance().setCurrentItemsSearchResult(null);
		// Syncs, GPS updates and position requests stop before the screens close, so none of them
		// goes on after exit.
		AutomaticSync.releaseInstance();
		GpsTrackingProviderFactory.getInstance(getActivity()).removeUpdates();
		new TaskService(getActivity()).clearTasksToShowOnActivityTasks();
		ActivityTaskGeoPositionRequester.cancelAllRequester();

		final Activity activity = getActivity();
		// finishAffinity must run on the UI thread; it closes this screen and those below it in
		// the task.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.finishAffinity();
			}
		});
	}
}
