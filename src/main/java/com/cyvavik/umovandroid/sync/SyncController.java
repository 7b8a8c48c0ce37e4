/*
 * Runs one synchronization with the server: sync() queues the work on the application's
 * executeSynchronized runner, clears stored packages, then doSync sends local data, receives reply
 * pages, extracts them, confirms tasks and starts follow-up media, geoposition and working-journey
 * sends chosen by syncHeader.getStat(). afterSync then turns the collected messages and result
 * into a dialog, a toast or a direct listener.onSyncEnd call. The steps share mutable state:
 * syncOk, syncResult, the messages list and the static currentSyncController, which is set while a
 * sync is in progress. Subclasses supply the UI callbacks; dialog and toast output is posted to
 * the main looper.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.androidservice.UMovForegroundService;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DeviceChangedStatus;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.SyncPackage;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.onlinequery.ResultTypeOnlineQuery;
import com.cyvavik.umovandroid.model.sync.SyncOptions;
import com.cyvavik.umovandroid.service.ExtractionService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocalNotificationService;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SyncCounterAndVerbasService;
import com.cyvavik.umovandroid.service.SyncPackageService;
import com.cyvavik.umovandroid.service.SyncService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.WorkingJourneyReadyToBeSentService;
import com.cyvavik.umovandroid.service.downloadimagesentity.DownloadImagesEntityExecutor;
import com.cyvavik.umovandroid.sync.extraction.ExtractionListener;
import com.cyvavik.umovandroid.sync.extraction.ExtractionManager;
import com.cyvavik.umovandroid.sync.historical.HistoricalManager;
import com.cyvavik.umovandroid.view.larepublica.expanableTaskSection.ExpandableTaskSection;
import com.cyvavik.umovandroid.view.onlinequery.ActivityOnlineQueryListNew;

import java.util.Date;
import java.util.Vector;

public abstract class SyncController implements ExtractionListener {

	/**
	 * Set at the start of doSync and cleared on each of its exit paths, so isSynchronizing reports
	 * true only while a doSync call is running.
	 */
	private static SyncController currentSyncController;

	/**
	 * Set by onServerSyncResult and by the stat 24 extraction branch; for stat 21 it is also
	 * AND-ed with the outcome of the immediate follow-up sends.
	 */
	private boolean syncOk;
	private String onlineQueryData;
	private boolean wasCanceled;
	private boolean hasOnlineQuery;
	/**
	 * User-facing texts gathered during the sync; getMessages joins them, and a non-empty result
	 * makes finishProcessAfterSync show a message instead of ending silently.
	 */
	private Vector<String> messages = new Vector<>();
	/**
	 * Non-null only while connect() is running a request, so getCurrentConnector returns null
	 * between requests.
	 */
	private CancelableHttpConnector currentConnector;
	private ResultTypeOnlineQuery onlineQueryResult;
	/**
	 * Stays null unless addMessageToNewTasks ran; passed to SyncAudibleAlert after an operation 21
	 * connection.
	 */
	private String newTasksMessage;
	private SyncUrlSelector urlSelector = null;
	private UMovApplication application;

	protected SyncHeader syncHeader;
	protected SyncOptions syncOptions;

	private SyncListener listener;
	protected Context context;

	private HistoricalManager historicalManager;
	private SyncPackageService syncPackageService;
	private SystemParametersService systemParametersService;
	private SyncService syncService;
	/**
	 * Starts as a failed result and is replaced by each onServerSyncResult call, so readers must
	 * not keep an older reference.
	 */
	protected SyncResult syncResult = new SyncResult(false);

	private MobileParametersService mobileParametersService;
	protected SystemParameters systemParameters;

	private MediaHistoricalReadyToBeSentService mediaHistoricalService;

	protected abstract MediaSyncController createMediaSyncController();
	protected abstract void onMessage(final String message);
	protected abstract void onMessage(String messageText, String body, Runnable runnableConfirmationAction);
	protected abstract void onToastMessage(final String message);
	protected abstract void onRetryingConnection(boolean retrying);
	protected abstract void onStartSendingData();
	protected abstract void onEnding();
	protected abstract void onExtractingData(final int packageNumber);
	protected abstract void onSendingPackage(final int packageNumber);
	protected abstract void onDeprecatedDeviceDetected(DeviceChangedStatus deviceChangedStatus);

	/**
	 * System parameters are read once here, and the later steps use this snapshot for timeouts,
	 * compression and new-task alerts.
	 */
	public SyncController(Context context, SyncHeader syncHeader, SyncOptions syncOptions, SyncListener listener) {
		super();
		this.context = context;
		this.syncHeader = syncHeader;
		this.syncOptions = syncOptions;
		this.listener = listener;
		systemParametersService = new SystemParametersService(context);
		systemParameters = systemParametersService.getSystemParameters();

		application = UMovApplication.getInstance();
		historicalManager = new HistoricalManager(context);
		urlSelector = new SyncUrlSelector(context);
		syncPackageService = new SyncPackageService(context);
		syncService = new SyncService();

		FeatureToggleService featureToggleService = new FeatureToggleService();
		featureToggleService.getFeatureToggle();

		mobileParametersService = new MobileParametersService(context);

		mediaHistoricalService = new MediaHistoricalReadyToBeSentService(context);

	}

	/**
	 * Adds the new-tasks text only when both system flags are on and nothing has been collected
	 * yet, so it never appears next to a server message.
	 */
	private void addMessageToNewTasks() {
		boolean showAlert = systemParameters.isShowAlertForNewTasks();
		boolean hasCreateLeastOneTask = systemParameters.isHasCreateLeastOneTask();
		if (showAlert && hasCreateLeastOneTask) {
			if (getMessages().length() == 0) {
				messages.add(LanguageService.getValue(context, "message.sync.newTasks"));
				newTasksMessage = LanguageService.getValue(context, "message.sync.newTasks");
			}
		}
	}

	/**
	 * Stat 0 selects the transferDataErrorFromLogin string; any other stat selects
	 * transferDataErrorFromInsideApp.
	 */
	private void addTransferErrorMessages() {
		if(this.syncHeader.getStat() != 0)
			messages.add(getContext().getResources().getString(R.string.transferDataErrorFromInsideApp));
		else
			messages.add(getContext().getResources().getString(R.string.transferDataErrorFromLogin));
	}

	/**
	 * Runs only when doSync returned true. A deprecated device goes to onDeprecatedDeviceDetected
	 * and skips all messaging. Stat 0 also downloads entity images, while other stats reach
	 * finishProcessAfterSync only when a listener is present, because that method calls the
	 * listener.
	 */
	private void afterSync() {
		disableSyncPendingAndStopGetmoNotifications();

		if (syncResult.getDeviceChangedStatus().getStatus() == DeviceChangedStatus.Status.DEPRECATED_DEVICE) {
			onDeprecatedDeviceDetected(syncResult.getDeviceChangedStatus());
		} else {
			if (syncHeader.getStat() == 0) {
				downloadImagesEntityAfterSync();
				finishProcessAfterSync();
			} else {
				if (this.listener != null) {
					finishProcessAfterSync();
				}
			}
		}
	}

	//remove a possibilidade de haver pacotes de sincronização anteriores, sendo assim, antes de iniciar a sincronização todos os pacotes são deletados
	private void beforeSync() {
		// Stat 10 is excluded because online-query replies are kept in onlineQueryData rather than
		// stored as packages.
		if (syncHeader.getStat() != 10) {
			syncPackageService.deleteAll();
		}
	}

	/**
	 * Stat 24 is not counted in the sync counter; the listener is told the sync began before any
	 * data is generated or sent.
	 */
	private void beforeTransferData() {
		if ((syncHeader.getStat() != 24)) {
			SyncCounterAndVerbasService.getInstance(getContext()).incrementSyncCounter();
		}

		if (listener != null) {
			listener.onSyncBegin();
		}

	}

	/**
	 * Begin, commit and end all use the same condition (not operation 21, not stat 23 or 24), so
	 * each begin is matched by one end; changing the test in only one of them would leave a
	 * transaction open or end one that never started.
	 */
	private void beginDatabaseTransactionOnlyForForegroundSync(
			DataBaseManager dataBaseManager,
			int urlOperationId) {
		if (urlOperationId != 21) {
			if (syncHeader.getStat() != 23 && syncHeader.getStat() != 24) {
				dataBaseManager.beginDatabaseTransaction();
			}
		}
	}

	private void commitDatabaseTransactionOnlyForForegroundSync(
			DataBaseManager dataBaseManager,
			int urlOperationId) {
		if (urlOperationId != 21) {
			if (syncHeader.getStat() != 23 && syncHeader.getStat() != 24) {
				dataBaseManager.setTransactionSuccessful();
			}
		}
	}

	/**
	 * Stats 23 and 24 use connectWithoutThread, and every other stat uses connect. The finally
	 * block clears currentConnector even when the request throws.
	 */
	private HttpConnectorResult connect(final String url,
			final String data,
			final int timeOut,
			final boolean usingCompression) {
		currentConnector = new CancelableHttpConnector(context);
		try {
			HttpConnectorResult result;

			if ((syncHeader.getStat() != 23) && syncHeader.getStat() != 24) {
				result = currentConnector.connect(url,
						data,
						timeOut,
						0,
						usingCompression);
			} else {
				result = currentConnector.connectWithoutThread(url,
						data,
						timeOut,
						0,
						usingCompression);
			}
			return result;
		} finally {
			currentConnector = null;
		}
	}

	private boolean connectionAndExtractionResultsAreOk() {
		return syncOk && syncResult.isStatusOk();
	}

	/**
	 * Clears the application's pending-sync flag and stops the local notification created here.
	 */
	private void disableSyncPendingAndStopGetmoNotifications() {
		application.setPendingSync(false);

		LocalNotificationService localNotificationService = new LocalNotificationService(context, "", 4);
		localNotificationService.stopNotification();
	}

	/**
	 * Completed activities are marked as synchronized before GeoPositionSyncController.sync runs.
	 */
	private void doGeoPositionSync() {
		onStartSendingData();

		GeoPositionHistoricalService geoPositionHistoricalService = new GeoPositionHistoricalService(
				context);

		geoPositionHistoricalService.markCompletedActivitiesAsSynchronized();

		GeoPositionSyncController geoPositionSyncController = new GeoPositionSyncController(
				context);
		geoPositionSyncController.sync();

	}

	/**
	 * Used only for stat 21. It runs the three sends in order and reports finished only if all
	 * three queues are empty afterwards. For example, 0 geoposition records, 2 media records and 0
	 * journeys give false, which then clears syncOk in doSync.
	 */
	private boolean doGeoPositionSyncMediaSyncAndWorkingJourneysSyncNow() {

		doGeoPositionSync();

		GeoPositionHistoricalService geoPositionHistoricalService = new GeoPositionHistoricalService(context);
		boolean hasFinishedGeopositionSync = (geoPositionHistoricalService.getRecordsCount() == 0);

		boolean hasFinishedMediaSync = doMediaSyncNow();

		doWorkingJourneysAndTimeWorkIntervalsSync();

		WorkingJourneyReadyToBeSentService workingJourneyReadyToBeSentService = new WorkingJourneyReadyToBeSentService(context);
		boolean hasFinishedWorkingJourneySync = (workingJourneyReadyToBeSentService.getRecordsCount() == 0);

		return hasFinishedGeopositionSync && hasFinishedMediaSync && hasFinishedWorkingJourneySync;

	}

	/**
	 * The media controller comes from the subclass factory and runs synchronously; success means
	 * no media records remain ready to send.
	 */
	private boolean doMediaSyncNow() {
		MediaSyncController mediaSyncController = createMediaSyncController();
		mediaSyncController.sync();

		boolean hasFinished = (mediaHistoricalService.getRecordsCount() == 0);
		return hasFinished;
	}

	//retorna false somente quando a extracao dos dados recebidos falhou; nos demais casos retorna true
	private boolean doSync() {
		// Set before any transfer so that isSynchronizing is true for the whole exchange.
		currentSyncController = this;

		beforeTransferData();

		try {
			// For stat 0 only, the empty foreground service is switched off or on according to the
			// disable setting.
			if (syncHeader.getStat() == 0){
				SettingsPropertiesService settingsPropertiesService = new SettingsPropertiesService(getContext());
				if (settingsPropertiesService.getSettingsProperties().isDisableUMovForegroundService()) {
					new UMovForegroundService().manageEmptyForegroundService(context, false);
				} else {
					new UMovForegroundService().manageEmptyForegroundService(context, true);
				}
			}
			transferData();
		} catch (Exception e) {
			// A transfer failure records a failed result and the error text and resets the
			// system-parameter singleton, then returns true so that afterSync still shows the
			// message.
			addTransferErrorMessages();
			releaseCurrentSyncController();
			SystemParametersService.releaseInstanceSystemParameters();
			onServerSyncResult(false, new SyncResult(false));
			return true;
		} finally {
			// Runs on success and on failure, unlike setLastSyncDateAndTime below, which runs only
			// when syncOk is true.
			syncService.saveLastSyncDateTime(context);
		}

		boolean extractionResult = extractReceivedData();

		if (!extractionResult) {
			releaseCurrentSyncController();
			SystemParametersService.releaseInstanceSystemParameters();
			disableSyncPendingAndStopGetmoNotifications();
			return false;
		}

		setLastSyncDateAndTime(syncOk);

		// Called before releaseCurrentSyncController, so the conference step is queued while this
		// controller is still current.
		confirmTasks();

		releaseCurrentSyncController();

		boolean connectionAndExtractionResultsAreOk = connectionAndExtractionResultsAreOk();

		// Stats 10 and 24 start no follow-up sends. Stat 23 starts the asynchronous media,
		// geoposition and journey sends on success. Any other stat first downloads images; stat 21
		// then runs the sends synchronously and folds their outcome into syncOk.
		switch(syncHeader.getStat()){
			case 10:
				break;

			case 23:
				if (connectionAndExtractionResultsAreOk) {
					startMediaSyncService();
					doGeoPositionSync();
					doWorkingJourneysAndTimeWorkIntervalsSync();
				}

				break;

			case 24:
				break;

			default:
				if (connectionAndExtractionResultsAreOk) {

					new ImageSync(context).downloadImages();

					if(syncHeader.getStat() != 21) {
						startMediaSyncService();
						doGeoPositionSync();
						doWorkingJourneysAndTimeWorkIntervalsSync();

					} else {
						boolean taskSyncResult = doGeoPositionSyncMediaSyncAndWorkingJourneysSyncNow();
						syncOk = syncOk && taskSyncResult;
					}

				}
				break;

		}
		return true;
	}

	/**
	 * Sends both queues through their singletons, journeys first.
	 */
	private void doWorkingJourneysAndTimeWorkIntervalsSync() {
		WorkingJourneySyncController.getInstance(context).sendData();
		TimeWorkIntervalsSyncController.getInstance(context).sendData();
	}

	private void downloadImagesEntityAfterSync() {
		new DownloadImagesEntityExecutor(context).processDownload();
	}

	private void endDatabaseTransactionOnlyForForegroundSync(DataBaseManager dataBaseManager,
			int urlOperationId) {
		if (urlOperationId != 21) {
			if (syncHeader.getStat() != 23 && syncHeader.getStat() != 24) {

				dataBaseManager.endDataBaseTransaction();
			}
		}
	}

	//realiza as conexoes necessarias para a sincronizacao
	//qualquer erro ocorrido durante a sincronizacao sera lancada uma exececao
	private void executeConnections(final String data, final int urlOperationId) throws Exception {

		// Loops over reply pages: page 1 carries the outgoing data, and each successful reply
		// ending in a more-data marker requests the next page. A failure may retry the same URL
		// once or move to the next URL. Cancellation or a final non-200 response throws, so the
		// transaction is not marked successful.
		String dataToSend = data;

		// These are reset on every call because confirmTasks reuses this method with operation 21.
		wasCanceled = false;
		syncResult.setPackagesCount(0);
		int timeOut = systemParameters.getTimeTimeOutConnection();
		// Integer division: a timeout of 90 gives 30 and a timeout of 10 gives 3.
		int timeOutBackground = timeOut / 3;
		boolean usingCompression = isDataCompressionEnable(systemParameters, urlOperationId);
		boolean shouldReconnect;
		boolean retryingOnSameUrl = false;
		boolean retryingOnNextUrl = false;
		// packageIndex counts reply pages starting at 1; attemptIndex counts every loop pass,
		// including retries.
		int packageIndex = 1, attemptIndex = 0;
		HttpConnectorResult result = null;
		DataBaseManager dataBaseManager = DataBaseManager.getInstance(context);
		// Begun before the try so that the finally block always ends it.
		beginDatabaseTransactionOnlyForForegroundSync(dataBaseManager, urlOperationId);
		try {
			onStartSendingData();
			do {
				attemptIndex++;
				onSendingPackage(packageIndex);
				// Only page 1 sends a body; later pages and retries after page 1 send null.
				if (!mustSendData(packageIndex, dataToSend))
					dataToSend = null;

				int connectionTimeOut;
				// packageIndex starts at 1, so only the first attempt on the first page uses the
				// full timeout; retries and later pages use timeOutBackground.
				if (retryingOnSameUrl || packageIndex != 1)
					connectionTimeOut = timeOutBackground;
				else
					connectionTimeOut = timeOut;

				result = connect(urlSelector.buildSyncUrl(packageIndex, urlOperationId, syncHeader), dataToSend, connectionTimeOut, usingCompression);

				shouldReconnect = false;

				// A cancelled request leaves the loop at once, and the check after the loop then
				// throws.
				if (result.wasCanceled())
					break;
				else if (result.isSuccess()) {
					// Operation 21 replies are not stored; stat 10 keeps the raw reply for
					// extractReceivedData instead of storing packages.
					if(urlOperationId != 21) {
						if (syncHeader.getStat() != 10) {
							if (storeReceivedDataAndVerifyIfNeedMorePackages(result.getReceivedDataAsString())) {
								if (retryingOnNextUrl) {
									onRetryingConnection(false);
									retryingOnNextUrl = false;
								}

								packageIndex++;

								// The package count is requested once, right after the first page
								// is stored; a failed count throws and aborts the loop.
								if (packageIndex == 2) {
									requestPackagesCount(connectionTimeOut);
								}

								shouldReconnect = true;
							}
						} else {
							onlineQueryData = result.getReceivedDataAsString();
						}
					}
					retryingOnSameUrl = false;
				} else if(syncHeader.getStat() != 23) {
					if (urlSelector.isOnPrimaryUrl() && packageIndex <= 1 && attemptIndex == 1) {
						// first attempt failed: retry once on the same url
						retryingOnSameUrl = true;
						shouldReconnect = true;
					} else if (urlSelector.switchToNextUrl()) {
						onRetryingConnection(true);
						retryingOnSameUrl = false;
						retryingOnNextUrl = true;
						shouldReconnect = true;
					} else {
						retryingOnSameUrl = false;
					}
				}

			} while (shouldReconnect);

			// Both throws skip the commit, so the finally block ends the transaction without
			// setTransactionSuccessful.
			if (result.wasCanceled()) {
				this.wasCanceled = true;
				throw new Exception();
			}

			if (result.getResponseCode() != 200) {
				throw new Exception();
			}

			commitDatabaseTransactionOnlyForForegroundSync(dataBaseManager, urlOperationId);
		} finally {
			endDatabaseTransactionOnlyForForegroundSync(dataBaseManager,
					urlOperationId);
		}

		// The audible alert sounds only after the task-confirmation connection.
		if (urlOperationId == 21) {
			SyncAudibleAlert audibleAlert = new SyncAudibleAlert(context, newTasksMessage);
			audibleAlert.executeAudibleAlert();
		}
	}

	/**
	 * Package-private so that SyncMessageTask and SyncEndCallback can end the sync; it passes true
	 * as the third argument, while finishProcessAfterSync passes false.
	 */
	final void executeOnSyncEnd(SyncListener listener, boolean syncOk,
			SyncResult syncResult) {
		if (listener != null) {
			listener.onSyncEnd(syncOk, syncResult, true);

			if (listener.getActionBehavior() != null)
				listener.getActionBehavior().finishActivity();
		}
	}

	//retorna true caso tenha finalizado e false caso tenha ocorrido algum erro durante a extracao
	private boolean extractReceivedData() {
		// Package 0 signals that extraction has started, before any per-package callbacks arrive.
		onExtractingData(0);

		switch (syncHeader.getStat()) {
		case 10:
			try {
				// A parse failure adds the transfer error text instead of an online-query result.
				finishOnlineQuery(true, new ExtractionManager(context, false).extractDataOnlineQuery(onlineQueryData));
			} catch (Exception e) {
				finishOnlineQuery(false, null);
			}
			break;
		case 24:
			// Stat 24 clears its historicals and is marked successful without extracting any
			// packages.
			historicalManager.clearHistoricalsForBackgroundSyncOnlyReceiveData();
			syncOk = true;
			break;
		default:
			ExtractionService extractionService = new ExtractionService(getContext());
			// Passing this as the listener routes per-package progress through
			// onBeginExtractPackage.
			extractionService.startExtraction(historicalManager, syncHeader,
					syncResult, this);

			// An invalid login during stat 21 is still recorded as a result, and doSync continues;
			// onServerSyncResult adds no message for this case.
			if (invalidLoginOnChangeUser()) {
				onServerSyncResult(true, syncResult);
				return true;
			}

			// Returning false makes doSync stop without afterSync.
			if (syncResult.isExtractionError() || syncResult.isInvalidLoginFromInsideApplication()) {
				return false;
			} else {
				onServerSyncResult(true, syncResult);
			}
			break;
		}

		return true;
	}

	/**
	 * A query that reports an extractor exception adds only its message, and hasOnlineQuery stays
	 * false.
	 */
	private void finishOnlineQuery(boolean success, ResultTypeOnlineQuery resultTypeOnlineQuery) {
		if(success){
			if (resultTypeOnlineQuery.hasEntityExtractorException())
				messages.add(resultTypeOnlineQuery.getEntityExtractorException().getMessage());
			else {
				this.hasOnlineQuery = true;
				this.onlineQueryResult = resultTypeOnlineQuery;
			}
		} else {
			addTransferErrorMessages();
		}
	}

	/**
	 * Stat 10 shows the online-query result or message. Stats 23 and 24 end quietly. Other stats
	 * end directly when there is no text, or post a message that ends the sync after it is shown.
	 */
	private void finishProcessAfterSync() {
		String message = "";
		switch (syncHeader.getStat()) {
		case 10:
			// A cancelled sync shows no text.
			message = wasCanceled ? "" : getMessages();
			if (hasOnlineQuery)
				startOnlineQueryFlow();
			else
				showOnlineQueryMessage(message);
			showToastWithSuccessConnectionMessage(false);
			break;
		case 23:
		case 24:
			listener.onSyncEnd(syncOk, syncResult, false);
			break;
		default:
			// For stat 19 the success toast is always suppressed, because SyncMessageTask shows
			// that stat's message as a toast.
			boolean showErrorMessageAsToast = (syncHeader.getStat() == 19);
			message = wasCanceled ? "" : getMessages();
			if (TextUtils.isEmpty(message.trim())) {
				listener.onSyncEnd(syncOk, syncResult, false);
				if (listener.getActionBehavior() != null) {
					listener.getActionBehavior().finishActivity();
				}
			} else {
				showSyncMessage(message, listener, syncOk, syncResult, syncHeader.getStat());
			}
			showToastWithSuccessConnectionMessage(showErrorMessageAsToast);
			break;
		}
	}

	public static SyncController getCurrentSyncController() {
		return currentSyncController;
	}

	private boolean invalidLoginOnChangeUser() {
		return syncHeader.getStat() == 21
				&& syncResult.isInvalidLoginFromInsideApplication();
	}

	private boolean isDataCompressionEnable(final SystemParameters systemParameters, final int urlOperationId) {
		// data sent with operation 30 is never compressed
		return systemParameters.isDataCompressionEnable() && urlOperationId != 30;
	}

	public static boolean isSynchronizing() {
		return currentSyncController != null;
	}

	private boolean mustSendData(int packageIndex, String data) {
		return packageIndex == 1 && data != null && data.length() > 0;
	}

	/**
	 * False only for stat 0 when the login screen is set to be hidden; SyncMessageTask then ends
	 * the sync without a dialog.
	 */
	final boolean mustShowErrorDialog() {
		return !((syncHeader.getStat() == 0) && new SettingsPropertiesService(context).isNotShowLoginScreen());
	}

	/**
	 * Replaces the stored result. The server message is kept only for a successful sync that is
	 * not stat 23 or 24 and not an invalid login on stat 21; failures already added their own
	 * text.
	 */
	private void onServerSyncResult(final boolean ok, final SyncResult syncResult) {
		this.syncOk = ok;
		this.syncResult = syncResult;

		if (syncHeader.getStat() != 23 && syncHeader.getStat() != 24 && ok && !invalidLoginOnChangeUser()) {
			messages.add(syncResult.getMessage());
		}
	}

	private void releaseCurrentSyncController() {
		currentSyncController = null;
	}

	/**
	 * Skipped for stats 23 and 24. A cancelled count request is ignored, while a failed request or
	 * a non-OK extracted status throws and aborts executeConnections.
	 */
	private void requestPackagesCount(final int timeOut) throws Exception {
		if ((syncHeader.getStat() == 24) || (syncHeader.getStat() == 23)) {
			return;
		}

		HttpConnectorResult countResult = connect(urlSelector.buildSyncUrl(
								1, 60, syncHeader),
						null, timeOut, false);

		if (!countResult.wasCanceled()) {
			if (countResult.isSuccess()) {
				SyncPackage syncPackage = new SyncPackage();
				syncPackage.setData(countResult.getReceivedDataAsString());
				ExtractionService extractionService = new ExtractionService(context);
				extractionService.extractSinglePackage(syncPackage, syncHeader, syncResult);

				if (!syncResult.isStatusOk()) {
					throw new Exception(syncResult.getMessage());
				}

			} else {
				throw new Exception(countResult.getMessage());
			}
		}
	}

	/**
	 * Stores the current time in the internal date format in the database and in
	 * TaskExecutionManager's copy of the mobile parameters.
	 */
	private void setLastSyncDateAndTime(boolean syncOk) {

		if (syncOk) {
			MobileParameters mobileParameters = this.mobileParametersService.getMobileParameters();

			DateFormatter dateFormatter = new DateFormatter();
			String lastSyncDateAndTime = dateFormatter.convertDateAndTimeToStringInternalFormat(new Date());
			mobileParameters.setLastSyncDateAndTime(lastSyncDateAndTime);
			this.mobileParametersService.update(mobileParameters);
			TaskExecutionManager.getInstance().setMobileParameters(mobileParameters);
		}
	}

	/**
	 * Empty texts are skipped; onMessage is posted to the main looper because it shows UI.
	 */
	private void showOnlineQueryMessage(final String message) {
		if(!TextUtils.isEmpty(message))
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					onMessage(message);
				}
			});
	}

	private void showSyncMessage(final String message, final SyncListener listener,
			final boolean success, final SyncResult syncResult,
			final int stat) {
		// SyncMessageTask decides on the main thread between a toast, a dialog and a direct end.
		new Handler(Looper.getMainLooper()).post(new SyncMessageTask(this, stat, message, listener,
				success, syncResult));
	}

	private void showToastWithSuccessConnectionMessage(final boolean errorOccur) {
		// Shown only when both the connection and the extraction succeeded and the caller reported
		// no error.
		if (syncOk && syncResult.isStatusOk() && !errorOccur) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					onToastMessage(LanguageService.getValue(context, "general.messageSyncSuccessfully"));
				}
			});
		}
	}

	private void startMediaSyncService() {
		MediaSyncController mediaSyncController = MediaSyncController.getInstance(context);
		mediaSyncController.sendMediasAsynchronously();
	}

	private void startOnlineQueryFlow() {
		// Type 1 shows the form data as a message, type 0 opens the list activity with the result
		// as an extra, and any other type does nothing.
		switch (onlineQueryResult.getTypeOnlineQuery()) {
			case 1:
				showOnlineQueryMessage(onlineQueryResult.getFormOnlineQuery().getData());
				break;
			case 0:
				Intent intent = new Intent(context, ActivityOnlineQueryListNew.class);
				intent.putExtra("ID_EXTRA_RESULT_TYPE_ONLINE_QUERY", onlineQueryResult);
				context.startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * Example: the reply "ab+" stores "ab" and returns true; a final reply "cd#" stores "cd" and
	 * returns false. A null or empty reply stores nothing and returns false, which ends the page
	 * loop.
	 */
	private boolean storeReceivedDataAndVerifyIfNeedMorePackages(
			String receivedDataAsString) {
		if (!TextUtils.isEmpty(receivedDataAsString)) {
			int signalPlusIndex = receivedDataAsString.length() - 1;
			boolean hasMoreData = receivedDataAsString.endsWith("+");
			// the last character is a package marker and is always stripped
			receivedDataAsString = receivedDataAsString.substring(0, signalPlusIndex);
			SyncPackage syncPackage = new SyncPackage();
			syncPackage.setData(receivedDataAsString);
			syncPackageService.create(syncPackage);
			receivedDataAsString = null;
			System.gc();
			return hasMoreData;
		}

		return false;
	}

	private void transferData() throws Exception {
		String data;
		int urlOption;

		// Stat 24 sends basic data on operation 50, stat 10 sends the listener's query on
		// operation 30, which is never compressed, and other stats send the generated historical
		// data on operation 50.
		switch(syncHeader.getStat()){
			case 24 :
				data = historicalManager.generateBasicDataForBackgroundSyncOnlyReceiveData(this.syncHeader);
				urlOption = 50;
				break;
			case 10:
				data = listener != null ? listener.getDataOnlineQuery() : null;
				urlOption = 30;
				break;
			default :
				// Stat 2 first removes the saved task-list state.
				if (syncHeader.getStat() == 2) {
					new ExpandableTaskSection.TaskListState(getContext()).removeTaskListState();
				}
				data = historicalManager.generateData(this.syncHeader, this.syncOptions);
				urlOption = 50;
		}
		executeConnections(data, urlOption);
	}

	public void confirmTasks() {

		// A non-empty result queues a separate operation 21 connection. The historicals are
		// cleared only if that connection completes without throwing.
		final String conferenceData = historicalManager.generateConferenceData();
		
		if (!TextUtils.isEmpty(conferenceData.trim())) {

			addMessageToNewTasks();
			onEnding();
			UMovApplication.getInstance().executeSynchronized(
			new Runnable() {
				@Override
				public void run() {
					try {
						executeConnections(conferenceData, 21);
						historicalManager.clearHistoricalTaskConference();
					} catch (Exception e) {
						//Não exibe nenhuma mensagem para o usuário
					}
				}
			});
		}
	}

	public Context getContext() {
		return context;
	}

	public CancelableHttpConnector getCurrentConnector() {
		return currentConnector;
	}

	/**
	 * ["A", "B"] gives "A\n\nB"; an empty list gives "".
	 */
	public String getMessages() {
		StringBuffer messages = new StringBuffer();

		for (String message : this.messages) {
			if (messages.length() > 0)
				messages.append("\n\n");
			messages.append(message);
		}
		return messages.toString();
	}

	@Override
	public void onBeginExtractPackage(int packageNumber) {
		onExtractingData(packageNumber);
	}

	/**
	 * Returns at once while an extraction is running. Otherwise the three steps run in order
	 * inside executeSynchronized, and afterSync is skipped when doSync reports an extraction
	 * failure.
	 */
	public void sync() {
		if (ExtractionService.isExtracting())
			return;

		UMovApplication.getInstance().executeSynchronized(
				new Runnable() {
					@Override
					public void run() {
						beforeSync();
						boolean syncSuccess = doSync();
						if (syncSuccess) {
							afterSync();
						}
					}
				});
	}

}
