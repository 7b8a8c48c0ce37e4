/*
 * Runs a data extraction from the task list screen when no sync is in progress, then either
 * confirms tasks in the background and refreshes the screen, or restores interaction and reports
 * the failure. The screen may be an ActivityTasksNew or an ActivityTasksMD, so each UI call checks
 * the concrete type and is posted to the UI thread. The material-design toggle is read once when
 * this action is built and again after extraction, and the two readings decide between reloading
 * the current screen and rebuilding it. An exception thrown inside the try block goes to the
 * clear-data service's extraction error path.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.DeviceChangedStatus;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.service.ExtractionService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.SyncHeaderService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.sync.BackgroundSyncController;
import com.cyvavik.umovandroid.sync.SyncController;
import com.cyvavik.umovandroid.view.ActivityTasksNew;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasksMD;

public class ActionExtractRecordsFromActivityTasks extends LinkedAction {
	private TaskService taskService = new TaskService(getActivity());
	private ActivityTypeService activityTypeService = new ActivityTypeService(getActivity());

	private FeatureToggleService featureToggleService = new FeatureToggleService();
	/**
	 * Evaluated during field initialization, before doAction runs, so it holds the baseline that
	 * uiVersionWasChanged compares against.
	 */
	private boolean uiVersionBeforeExtraction = featureToggleService.getFeatureToggle().isEnableMaterialDesignInterface();

	private ClearDataService clearDataService = new ClearDataService(getActivity());

	public ActionExtractRecordsFromActivityTasks(Activity activity) {
		super(activity, false);
	}

	private void confirmTasksAfterExtraction() {
		SyncHeaderService syncHeaderService = new SyncHeaderService(getActivity());
		final SyncHeader syncHeader = syncHeaderService.createHeader(24, true);
		final BackgroundSyncController backgroundSyncController = new BackgroundSyncController(getActivity(), syncHeader, null);
		// Confirmation runs on its own thread, so doAction does not wait for it and the screen
		// reload proceeds while it may still be running.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				backgroundSyncController.confirmTasks();
			}
		});
		thread.start();
	}

	private void enableUserInteraction() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If the activity is neither screen type, nothing is re-enabled.
				if (getActivity() instanceof ActivityTasksNew) {
					((ActivityTasksNew)getActivity()).enableUserInteraction();
				}
				else if (getActivity() instanceof ActivityTasksMD) {
					((ActivityTasksMD)getActivity()).enableUserInteraction();
				}
			}
		});
	}

	private void reloadActivityTasksAndEnableUserInteraction() {

		// A flipped toggle, for example false at construction and true now, means the displayed
		// screen type no longer matches, so the next action shows the tasks again instead of
		// reloading this screen.
		if (uiVersionWasChanged()) {
			getResult().setNextAction(new ActionShowTasks(getActivity(), false));
		}
		else {
			boolean oldUI = featureToggleService.getFeatureToggle().isOldUIVersion();
			// Task data is prepared here only for the old UI, before the reload is posted to the
			// UI thread.
			if (oldUI) {
				taskService.prepareDataForShowTasks(null);
			}

			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (getActivity() instanceof ActivityTasksNew) {
						// Reload exceptions are swallowed on the UI thread, so they never reach
						// doAction's catch block.
						try {
							((ActivityTasksNew) getActivity()).reloadTasksAfterDataExtraction();
						} catch (Exception e) {
						}
					} else if (getActivity() instanceof ActivityTasksMD) {
						try {
							((ActivityTasksMD) getActivity()).reloadTasksAfterDataExtraction();
						} catch (Exception e) {
						}
					}
				}
			});
		}
	}

	private void showExtractionSnackBarAndDisableUserInteraction() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getActivity() instanceof ActivityTasksNew) {
					((ActivityTasksNew)getActivity()).showExtractionSnackBarAndDisableUserInteraction();
				}
				else if (getActivity() instanceof ActivityTasksMD) {
					((ActivityTasksMD)getActivity()).showExtractionSnackBarAndDisableUserInteraction();
				}
			}
		});
	}

	private boolean uiVersionWasChanged() {
		boolean uiVersionAfterExtraction = featureToggleService.getFeatureToggle().isEnableMaterialDesignInterface();

		return (uiVersionBeforeExtraction != uiVersionAfterExtraction);
	}

	@Override
	public void doAction() {

		// While a sync is running the action does nothing: no snackbar, no message and no next
		// action.
		if (!SyncController.isSynchronizing()) {
			showExtractionSnackBarAndDisableUserInteraction();

			try {
				SyncHeader preSyncHeader = new SyncHeader();
				preSyncHeader.setStat(-1);

				SyncResult syncResult = new SyncResult();

				ExtractionService extractionService = new ExtractionService(getActivity());
				extractionService.startExtraction(null, preSyncHeader, syncResult, null);

				if (syncResult.isStatusOk()) {
					// Conclui as atividades
					confirmTasksAfterExtraction();

					reloadActivityTasksAndEnableUserInteraction();
				}
				else if (!syncResult.isInvalidLoginFromInsideApplication()) {
					enableUserInteraction();

					DeviceChangedStatus dcs = syncResult.getDeviceChangedStatus();
					// A deprecated device chains to its own flow carrying the device message; any
					// other failure only sets the result message.
					if (dcs.getStatus() == DeviceChangedStatus.Status.DEPRECATED_DEVICE) {
						getResult().setNextAction(new ActionDeprecatedDeviceFlow(
								getActivity(), syncResult.getDeviceChangedStatus().getMessage()));
					} else {
						getResult().setMessage(syncResult.getMessage());
					}
				}
			}
			catch (Exception ex) {
				// Interaction is not re-enabled on this path.
				clearDataService.showMessageAndBackToStartAfterExtractionError(ex.getMessage(), null);
			}
		}
	}

	/**
	 * This action keeps no state, so saving and undoing do nothing.
	 */
	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
