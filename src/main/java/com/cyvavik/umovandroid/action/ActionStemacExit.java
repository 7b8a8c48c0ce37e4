/*
 * Closes the current session and then leaves for the external application. If a media sync is in
 * progress, it refuses with a localized message. Otherwise it clears the cached search result,
 * stops automatic sync and GPS updates, clears the tasks listed for display, and cancels
 * geoposition requests. It then runs ActionStemac with the quit code.
 */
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

public class ActionStemacExit extends ActionBehavior  {

	public ActionStemacExit(Activity activity) {
		super(activity, true);
	}

	@Override
	public void run() {
		
		MediaSyncController controller = MediaSyncController.getInstance(this.getActivity());
		// While media sync is running, the exit is refused and no state is touched.
		if (controller.isSynchronizing()) {
			String msg = LanguageService.getValue(this.getActivity(), "message.photoSyncExecution");
			this.showMessage(msg);
		} else {						
			TaskExecutionManager.getInstance().setCurrentItemsSearchResult(null);
			
			//Encerra as execuções das sincronizações automáticas...
			AutomaticSync.releaseInstance();
			GpsTrackingProviderFactory.getInstance(this.getActivity()).removeUpdates();

			//Limpa as tarefas a exibir na tela de tarefas
			TaskService taskService = new TaskService(this.getActivity());
			taskService.clearTasksToShowOnActivityTasks();
			
			//Cancela as requisições de geoposicionamento
			ActivityTaskGeoPositionRequester.cancelAllRequester();
			
			// The teardown above finishes before the quit intent is built, through a proxied
			// ActionStemac.
			executeProxyAction(new ActionStemac(this.getActivity(), ActionStemac.ACTION_STEMAC_QUIT));
		}

	}

}
