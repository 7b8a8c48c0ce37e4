/*
 * Applies downloaded sync packages to the local database, then runs the follow-up work a
 * successful sync needs. startExtraction sets a process-wide extracting flag and a saved
 * incomplete-extraction parameter, runs ExtractionManager over the stored packages inside one
 * database transaction and deletes those packages. On an OK result it refreshes feature toggles,
 * fields, historical data, tasks, background services and GPS tracking. A header stat of 23 is
 * passed to ExtractionManager as the only-send-in-background mode and skips finalized-task
 * deletion and the integrity check. Errors are caught, flagged on the SyncResult and reported
 * through ClearDataService.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.androidservice.UMovForegroundService;
import com.cyvavik.umovandroid.androidservice.backgroundsyncdata.BackgroundSyncDataService;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.SyncPackage;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.gps.GpsTrackingProviderFactory;
import com.cyvavik.umovandroid.sync.AutomaticSync;
import com.cyvavik.umovandroid.sync.extraction.ExtractionListener;
import com.cyvavik.umovandroid.sync.extraction.ExtractionManager;
import com.cyvavik.umovandroid.sync.historical.HistoricalManager;

import java.util.Arrays;

public class ExtractionService extends Service {

	/**
	 * Static, so every instance shares it and isExtracting can read it without an instance;
	 * startExtraction sets it for the whole run and clears it in its finally block.
	 */
	private static boolean extracting;
	/**
	 * Field initializers run after super(context) and in textual order, so getContext() works here
	 * and systemParametersService exists before the next field reads from it.
	 */
	private SystemParametersService systemParametersService = new SystemParametersService(
			getContext());
	/**
	 * Loaded once when the service is built; setIncompletedExtraction changes this object and
	 * passes it to update.
	 */
	private SystemParameters systemParameters = systemParametersService
			.getSystemParameters();
	private SyncPackageService syncPackageService = new SyncPackageService(
			getContext());
	private TaskService taskService = new TaskService(getContext());
	private FeatureToggleService featureToggleService = new FeatureToggleService(
			getContext());
	private ActivityTaskService activityTaskService = new ActivityTaskService(
			getContext());
	private DowntimeService downtimeService = new DowntimeService(
			getContext());

	public ExtractionService(Context context) {
		super(context);
	}

	/**
	 * startExtraction calls this after releasing the toggle cache, so the toggle check reads from
	 * the newly extracted rows.
	 */
	private void changeActivityTaskConfirmClosureForLaRepublicaUIVersion() {
		if (featureToggleService.getFeatureToggle()
				.isEnableLaRepublicaInterface()) {
			activityTaskService
					.changeActivityTaskConfirmClosureForLaRepublicaUIVersion();
		}
	}

	private void checkDataIntegrityAfterSync(SyncHeader syncHeader) {

		// Stat 23 is the value isExtractionStartedByOnlySendSyncInBackground tests; any other stat
		// runs the integrity check with a new DataService.
		if (syncHeader.getStat() != 23) {

			// We don't make this check after start sync in background
			DataService dataService = new DataService(getContext());
			dataService.checkDataIntegrityAfterSync();
		}

	}

	public static boolean isExtracting() {
		return extracting;
	}

	private boolean isExtractionStartedByOnlySendSyncInBackground(
			SyncHeader header) {
		return header.getStat() == 23;
	}

	public static void setExtracting(boolean extracting) {
		ExtractionService.extracting = extracting;
	}

	private void setIncompletedExtraction(boolean incompletedExtraction) {
		systemParameters.setIncompleteExtraction(incompletedExtraction);
		systemParametersService.update(systemParameters);
	}

	/**
	 * Public, but guarded by the same stat 23 test: for that stat no finalized tasks are removed.
	 */
	public void deleteAlreadyFinalizedTasks(SyncHeader header) {
		if (header.getStat() != 23) {
			taskService.deleteAlreadyFinalizedTasks();
		}
	}

	/**
	 * Extracts one package without the transaction, extracting flag or incomplete-extraction
	 * bookkeeping that startExtraction adds; the package is wrapped in a fixed-size single-element
	 * list.
	 */
	public void extractSinglePackage(SyncPackage syncPackage,
			SyncHeader header, SyncResult syncResult) {
		boolean onlySendSyncInBackground = isExtractionStartedByOnlySendSyncInBackground(header);
		ExtractionManager extractionManager = new ExtractionManager(
				getContext(), onlySendSyncInBackground);
		extractionManager.extractPackagesData(
				Arrays.asList(syncPackage), syncResult, false, null);
	}

	/**
	 * Has a side effect: stat 0 clears the invalid-login flag on syncResult and answers false; any
	 * other stat returns the flag as extraction left it.
	 */
	public boolean invalidLoginFromInsideApplication(SyncHeader syncHeader,
			SyncResult syncResult) {
		if (syncHeader.getStat() == 0) {
			syncResult.setInvalidLoginFromInsideApplication(false);
			return false;
		} else {
			return syncResult.isInvalidLoginFromInsideApplication();
		}
	}

	public void startExtraction(HistoricalManager historicalManager,
			SyncHeader header, SyncResult syncResult, ExtractionListener listener) {

		// Fetched before the try block so both the invalid-login branch and the catch block can
		// use it.
		ClearDataService clearDataService = ((ClearDataService) getServiceProvider()
				.getService(ClearDataService.class));

		// Set before the transaction starts and reset in finally, so isExtracting reports true for
		// the whole run even when extraction throws.
		setExtracting(true);
		// This true value is saved before beginDatabaseTransaction is called.
		setIncompletedExtraction(true);

		DataBaseManager dataBaseManager = DataBaseManager
				.getInstance(getContext());
		// Everything up to setTransactionSuccessful runs in this one transaction; the matching end
		// call sits in finally so every path reaches it.
		dataBaseManager.beginDatabaseTransaction();

		try {

			boolean onlySendSyncInBackground = isExtractionStartedByOnlySendSyncInBackground(header);
			ExtractionManager extractionManager = new ExtractionManager(
					getContext(), onlySendSyncInBackground);
			extractionManager.extractData(syncPackageService, syncResult,
					listener);

			// Packages are deleted and the incomplete flag cleared only once extractData has
			// returned without throwing.
			syncPackageService.deleteAll();
			setIncompletedExtraction(false);

			if (syncResult.isStatusOk()) {
				// Drops the cached toggles so the next getFeatureToggle call, including the one in
				// changeActivityTaskConfirmClosureForLaRepublicaUIVersion below, reloads them from
				// the extracted rows.
				featureToggleService.releaseFeatureToogle();

				FieldService fieldService = new FieldService(getContext());
				fieldService.transformFieldsWithLinearDistanceFunctionInVisibleTTLinearDistanceFieldType();

				// historicalManager may be null; the historical clear is then skipped.
				if (historicalManager != null) {
					historicalManager.clearHistoricalData();
				}

				// Capture policies are wiped only when ExtractionManager reports that the
				// extraction carried none of those records.
				if (extractionManager
						.isWithoutGeocoordinateCapturePolicyRecordsOnExtraction()) {
					GeocoordinateCapturePolicyService geocoordinateCapturePolicyService = new GeocoordinateCapturePolicyService(
							getContext());
					geocoordinateCapturePolicyService.deleteAll();
				}

				deleteAlreadyFinalizedTasks(header);

				new BackgroundSyncDataService()
						.manageService(UMovApplication.getInstance()
								.getApplicationContext());

				AutomaticSync.getInstance().resetAutomaticSync(getContext());

				checkDataIntegrityAfterSync(header);

				changeActivityTaskConfirmClosureForLaRepublicaUIVersion();

				new UMovForegroundService().manageEmptyForegroundService(
						getContext(), false);

				GpsTrackingProviderFactory.getInstance(getContext())
						.manageGpsTracking();

			} else if (invalidLoginFromInsideApplication(header, syncResult)
					&& header.getStat() != 21) {

				// Reached when the status is not OK, the stat is not 0, the result carries the
				// invalid-login flag and the stat is not 21; stat 5 with the flag set shows the
				// message, stat 21 with the flag set does nothing.
				clearDataService
						.showMessageAndBackToStartAfterInvalidLoginFromInsideApplication();
			}

			// Reached only when nothing threw, so a failing extraction ends the transaction
			// without this mark.
			dataBaseManager.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// The error is recorded on syncResult for the caller, and the header goes to the
			// message handler as well.
			syncResult.setExtractionError(true);
			clearDataService.showMessageAndBackToStartAfterExtractionError(
					e.getMessage(), header);
		} finally {
			dataBaseManager.endDataBaseTransaction();
			setExtracting(false);
		}

		// Runs after the finally block, so downtime is reloaded both after success and after a
		// caught exception.
		downtimeService.loadDowntime();
	}
}
