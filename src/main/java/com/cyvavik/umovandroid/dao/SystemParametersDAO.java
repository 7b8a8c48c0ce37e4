/*
 * Holds the server's parameters as one SYSTEMPARAMETERS row. readFromCursor turns the row into a
 * SystemParameters object and setContentValuesToCreateOrUpdate turns one back, column for column
 * under the same names, so a new parameter needs a line in both. Comparison uses an empty
 * Criteria, so matching never depends on the object's values. Text columns hold URLs and labels,
 * integer columns hold ports, sizes, limits and modes, flags are integers where 1 means true, and
 * two enum types are stored by identifier. retrieveOldLogo and clearOldLogo work through
 * getCursorFromSQL and update instead of the two mapping methods.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.larepublica.TasksExhibitionType;
import com.cyvavik.umovandroid.type.GPSProviderType;

/**
 * Maps the single row of the SYSTEMPARAMETERS table, the parameters the server delivers on sync.
 * The old logo1 and logo2 BLOB columns are read and cleared on their own, outside the model.
 */
public class SystemParametersDAO extends DAO<SystemParameters> {

	public SystemParametersDAO(Context context) {
		super("SYSTEMPARAMETERS", context);
	}

	/**
	 * There is one row at most, so every row matches.
	 */
	@Override
	protected Criteria getDefaultCriteriaToCompare(SystemParameters data) {
		return new Criteria();
	}

	/**
	 * Returns the bytes of an old logo column ("logo1" or "logo2"), or null when the column is empty
	 * or there is no row. The column name is one of those two constants, never user input.
	 */
	public byte[] retrieveOldLogo(String logoColumn) {
		// Starts as null so the empty-table and NULL-column paths both fall through to the final
		// return with no extra branch.
		byte[] logo = null;
		// Only the requested column is selected, so its value is column 0 of the result;
		// readFromCursor cannot serve here because it reads no logo column.
		Cursor cursor = getCursorFromSQL("SELECT " + logoColumn + " FROM SYSTEMPARAMETERS");

		try {
			// The checks run in order and each can end the read: getCursorFromSQL may give null,
			// moveToFirst fails on an empty table, and isNull spots a column already emptied by
			// clearOldLogo. With several rows only the first is read.
			if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
				logo = cursor.getBlob(0);
			}
		} finally {
			// Runs even when getBlob throws, so the cursor is closed on every path; by then
			// getBlob has already returned its own array.
			closeCursor(cursor);
		}

		// Null whenever one of the three checks above failed, otherwise the bytes of the first
		// row.
		return logo;
	}

	/**
	 * Empties an old logo column ("logo1" or "logo2") once its image went to the file system.
	 */
	public DataResult<SystemParameters> clearOldLogo(String logoColumn) {
		ContentValues values = new ContentValues();
		// putNull writes SQL NULL, which the isNull check in retrieveOldLogo turns into a null
		// result, so a second call for this column finds nothing.
		values.putNull(logoColumn);
		// The values hold only this one column, and the empty Criteria is the same match
		// getDefaultCriteriaToCompare uses for the single row.
		return update(values, new Criteria());
	}

	@Override
	protected SystemParameters readFromCursor(Cursor cursor) {
		// Each line copies one column by name. getColumnIndex gives -1 for a column the query did
		// not select, so the cursor must come from a query that selects every column named here,
		// such as select * on the table.
		SystemParameters result = new SystemParameters();

		// The text columns go to the setters as the cursor returns them, with no trimming,
		// defaulting or URL checking.
		result.setUrl1(cursor.getString(cursor.getColumnIndex("url1")));
		result.setUrl2(cursor.getString(cursor.getColumnIndex("url2")));
		result.setUrl3(cursor.getString(cursor.getColumnIndex("url3")));
		result.setComplement1(cursor.getString(cursor.getColumnIndex("complement1")));
		result.setComplement2(cursor.getString(cursor.getColumnIndex("complement2")));
		result.setComplement3(cursor.getString(cursor.getColumnIndex("complement3")));
		result.setUrlGeoPosition(cursor.getString(cursor.getColumnIndex("urlGeoPosition")));
		result.setUrlBusiness(cursor.getString(cursor.getColumnIndex("urlBusiness")));
		result.setUrlLogo1(cursor.getString(cursor.getColumnIndex("urlLogo1")));
		result.setUrlLogo2(cursor.getString(cursor.getColumnIndex("urlLogo2")));
		result.setUrlActivityImageDefault(cursor.getString(cursor.getColumnIndex("urlActivityImageDefault")));
		result.setUrlItemImageDefault(cursor.getString(cursor.getColumnIndex("urlItemImageDefault")));
		result.setUrlLocationImageDefault(cursor.getString(cursor.getColumnIndex("urlLocationImageDefault")));
		result.setUrlLocationDataImageDefault(cursor.getString(cursor.getColumnIndex("urlLocationDataImageDefault")));
		result.setUrlMapImageDefault(cursor.getString(cursor.getColumnIndex("urlMapImageDefault")));
		// typeViewListTasks is kept as its raw integer, and this reader does no range check.
		result.setTypeViewListTasks(cursor.getInt(cursor.getColumnIndex("typeViewListTasks")));
		result.setUrlMasterGroupImageDefault(cursor.getString(cursor.getColumnIndex("urlMasterGroupImageDefault")));
		result.setUrlSectionImageDefault(cursor.getString(cursor.getColumnIndex("urlSectionImageDefault")));
		result.setUrlToDownloadBarcodeScannerAPK(cursor.getString(cursor.getColumnIndex("urlToDownloadBarcodeScannerAPK")));
		result.setUrlToDownloadScanAPK(cursor.getString(cursor.getColumnIndex("urlToDownloadScanAPK")));
		result.setManagementPanelUrl(cursor.getString(cursor.getColumnIndex("managementPanelUrl")));
		result.setPaymentApiUrl(cursor.getString(cursor.getColumnIndex("paymentApiUrl")));
		result.setPaymentWebUrl(cursor.getString(cursor.getColumnIndex("paymentWebUrl")));
		result.setWebRouterUrl(cursor.getString(cursor.getColumnIndex("webRouterUrl")));
		result.setUrlBaseFromHistoricals(cursor.getString(cursor.getColumnIndex("urlBaseFromHistoricals")));
		result.setLocale(cursor.getString(cursor.getColumnIndex("locale")));
		result.setMinimalVersionSupported(cursor.getString(cursor.getColumnIndex("minimalVersionSupported")));
		result.setAppStartTime(cursor.getString(cursor.getColumnIndex("appStartTime")));
		result.setuMovActivityCreateTime(cursor.getString(cursor.getColumnIndex("uMovActivityCreateTime")));
		result.setApplicationDescription(cursor.getString(cursor.getColumnIndex("applicationDescription")));
		result.setTaskExhibitionField1(cursor.getString(cursor.getColumnIndex("taskExhibitionField1")));
		result.setTaskExhibitionField2(cursor.getString(cursor.getColumnIndex("taskExhibitionField2")));
		result.setTaskExhibitionField3(cursor.getString(cursor.getColumnIndex("taskExhibitionField3")));
		result.setTaskExhibitionField4(cursor.getString(cursor.getColumnIndex("taskExhibitionField4")));
		result.setPort1(cursor.getInt(cursor.getColumnIndex("port1")));
		result.setPort2(cursor.getInt(cursor.getColumnIndex("port2")));
		result.setPort3(cursor.getInt(cursor.getColumnIndex("port3")));
		result.setCurrentUrlIndex(cursor.getInt(cursor.getColumnIndex("currentUrlIndex")));
		result.setAuthenticationTypes(cursor.getInt(cursor.getColumnIndex("authenticationTypes")));
		result.setAutomaticSyncPeriod(cursor.getInt(cursor.getColumnIndex("automaticSyncPeriod")));
		// The barcode scanner modes for item search and task search are separate integer columns,
		// each read as stored.
		result.setBarcodeScannerModeItemSearch(cursor.getInt(cursor.getColumnIndex("barcodeScannerModeItemSearch")));
		result.setBarcodeScannerModeTaskSearch(cursor.getInt(cursor.getColumnIndex("barcodeScannerModeTaskSearch")));
		// The size limits for document, photo and video fields, like mediaPartMaxSize below, are
		// integers taken as stored, in whatever unit they were saved.
		result.setDocumentSectionFieldMaxSize(cursor.getInt(cursor.getColumnIndex("documentSectionFieldMaxSize")));
		result.setPhotoSectionFieldMaxSize(cursor.getInt(cursor.getColumnIndex("photoSectionFieldMaxSize")));
		result.setVideoSectionFieldMaxSize(cursor.getInt(cursor.getColumnIndex("videoSectionFieldMaxSize")));
		result.setGpsExecutionMinimalCoordinatePrecision(cursor.getInt(cursor.getColumnIndex("gpsExecutionMinimalCoordinatePrecision")));
		result.setGpsExecutionNativeCaptureAccuracy(cursor.getInt(cursor.getColumnIndex("gpsExecutionNativeCaptureAccuracy")));
		result.setImageDownloadMode(cursor.getInt(cursor.getColumnIndex("imageDownloadMode")));
		result.setImageLoaderThreadPoolSize(cursor.getInt(cursor.getColumnIndex("imageLoaderThreadPoolSize")));
		result.setImageMemoryCacheSize(cursor.getInt(cursor.getColumnIndex("imageMemoryCacheSize")));
		result.setImageSize(cursor.getInt(cursor.getColumnIndex("imageSize")));
		// limitListItems and limitListTasks come through as raw integers; what zero or a negative
		// number means is left to the code that reads them.
		result.setLimitListItems(cursor.getInt(cursor.getColumnIndex("limitListItems")));
		result.setLimitListTasks(cursor.getInt(cursor.getColumnIndex("limitListTasks")));
		result.setMaxPercentageExternalStorageUsage(cursor.getInt(cursor.getColumnIndex("maxPercentageExternalStorageUsage")));
		result.setMaxRecordTimeForActivityTaskInMinutes(cursor.getInt(cursor.getColumnIndex("maxRecordTimeForActivityTaskInMinutes")));
		result.setMediaPartMaxSize(cursor.getInt(cursor.getColumnIndex("mediaPartMaxSize")));
		result.setOrdinationWayTask(cursor.getInt(cursor.getColumnIndex("ordinationWayTask")));
		result.setTimeOutGps(cursor.getInt(cursor.getColumnIndex("timeOutGps")));
		result.setTimeTimeOutConnection(cursor.getInt(cursor.getColumnIndex("timeTimeOutConnection")));
		result.setActivitiesSourceForNewTasks(cursor.getInt(cursor.getColumnIndex("activitiesSourceForNewTasks")));
		result.setRadiusKmForRouting(cursor.getInt(cursor.getColumnIndex("radiusKmForRouting")));
		// defaultItemId is the only column read with getLong, so an id above the int range
		// survives; getInt would cut it.
		result.setDefaultItemId(cursor.getLong(cursor.getColumnIndex("defaultItemId")));
		// From here on the flags are integers where only 1 reads as true. The writer stores them
		// as ContentValues booleans, which SQLite keeps as 1 or 0.
		result.setAllowsGoogleRouting(cursor.getInt(cursor.getColumnIndex("allowsGoogleRouting")) == 1);
		result.setAllowsManualRouting(cursor.getInt(cursor.getColumnIndex("allowsManualRouting")) == 1);
		result.setBackupPhotosInPublicDirectory(cursor.getInt(cursor.getColumnIndex("backupPhotosInPublicDirectory")) == 1);
		result.setCreateSystemLog(cursor.getInt(cursor.getColumnIndex("createSystemLog")) == 1);
		result.setDataCompressionEnable(cursor.getInt(cursor.getColumnIndex("dataCompressionEnable")) == 1);
		result.setDisableSearchTasks(cursor.getInt(cursor.getColumnIndex("disableSearchTasks")) == 1);
		result.setGpsExecutionUsesGooglePlayService(cursor.getInt(cursor.getColumnIndex("gpsExecutionUsesGooglePlayService")) == 1);
		result.setGpsTrackingUsesGooglePlayService(cursor.getInt(cursor.getColumnIndex("gpsTrackingUsesGooglePlayService")) == 1);
		result.setHasCreateLeastOneTask(cursor.getInt(cursor.getColumnIndex("hasCreateLeastOneTask")) == 1);
		result.setIncompleteExtraction(cursor.getInt(cursor.getColumnIndex("incompleteExtraction")) == 1);
		result.setOnlyDoAutomaticSyncWhenAgentIsActiveToWork(cursor.getInt(cursor.getColumnIndex("onlyDoAutomaticSyncWhenAgentIsActiveToWork")) == 1);
		result.setOnlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork(cursor.getInt(cursor.getColumnIndex("onlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork")) == 1);
		result.setOrderByTasksForDesc(cursor.getInt(cursor.getColumnIndex("orderByTasksForDesc")) == 1);
		result.setRoutingFormTypeIsUntilCurrentDate(cursor.getInt(cursor.getColumnIndex("routingFormTypeIsUntilCurrentDate")) == 1);
		result.setSecureConnection(cursor.getInt(cursor.getColumnIndex("secureConnection")) == 1);
		result.setSendAndReceiveDataInBackground(cursor.getInt(cursor.getColumnIndex("sendAndReceiveDataInBackground")) == 1);
		result.setShouldDoRoutingWithRadius(cursor.getInt(cursor.getColumnIndex("shouldDoRoutingWithRadius")) == 1);
		result.setShowActivityType(cursor.getInt(cursor.getColumnIndex("showActivityType")) == 1);
		result.setShowAlertForNewTasks(cursor.getInt(cursor.getColumnIndex("showAlertForNewTasks")) == 1);
		result.setShowAlertIconOnTaskWithSomeExecution(cursor.getInt(cursor.getColumnIndex("showAlertIconOnTaskWithSomeExecution")) == 1);
		result.setShowAnaliticalQueryOptionInTask(cursor.getInt(cursor.getColumnIndex("showAnaliticalQueryOptionInTask")) == 1);
		result.setShowDashboards(cursor.getInt(cursor.getColumnIndex("showDashboards")) == 1);
		result.setShowEndDateInCreateTask(cursor.getInt(cursor.getColumnIndex("showEndDateInCreateTask")) == 1);
		result.setShowFirstTaskOnlyData(cursor.getInt(cursor.getColumnIndex("showFirstTaskOnlyData")) == 1);
		result.setShowHeaderDataLocationAndTask(cursor.getInt(cursor.getColumnIndex("showHeaderDataLocationAndTask")) == 1);
		result.setShowMapOptionInTask(cursor.getInt(cursor.getColumnIndex("showMapOptionInTask")) == 1);
		result.setShowPendingHistoricalsToDelete(cursor.getInt(cursor.getColumnIndex("showPendingHistoricalsToDelete")) == 1);
		result.setShowQueriesButton(cursor.getInt(cursor.getColumnIndex("showQueriesButton")) == 1);
		result.setMustSyncOnFirstDayOperation(cursor.getInt(cursor.getColumnIndex("mustSyncOnFirstDayOperation")) == 1);
		result.setMustDownloadLogo1(cursor.getInt(cursor.getColumnIndex("mustDownloadLogo1")) == 1);
		result.setMustDownloadLogo2(cursor.getInt(cursor.getColumnIndex("mustDownloadLogo2")) == 1);
		result.setCanCreateLocation(cursor.getInt(cursor.getColumnIndex("canCreateLocation")) == 1);
		result.setCanCreateTask(cursor.getInt(cursor.getColumnIndex("canCreateTask")) == 1);
		result.setCanEditLocation(cursor.getInt(cursor.getColumnIndex("canEditLocation")) == 1);
		result.setEnvironmentHasGpsTracking(cursor.getInt(cursor.getColumnIndex("environmentHasGpsTracking")) == 1);
		// The column is mustShowRoutesButton while the setter is setShowRoutesButton. The writer
		// uses the same column name, so renaming the column on one side alone breaks the round
		// trip.
		result.setShowRoutesButton(cursor.getInt(cursor.getColumnIndex("mustShowRoutesButton")) == 1);
		// The integer settings resume after the flags: a retry time in seconds and an image
		// quality value, both taken as stored.
		result.setGpsRetryAfterFinishActivityTimeInSeconds(cursor.getInt(cursor.getColumnIndex("gpsRetryAfterFinishActivityTimeInSeconds")));
		result.setImageQuality(cursor.getInt(cursor.getColumnIndex("imageQuality")));
		result.setUrlToDownloadUMovMeLabelPrinter(cursor.getString(cursor.getColumnIndex("urlToDownloadUMovMeLabelPrinter")));
		// Stored as "1" or "0", the form its setter takes.
		result.setChangePassword(cursor.getString(cursor.getColumnIndex("changePassword")));
		// The integer identifier that the writer stores through getIdentifier is turned back into
		// a GPSProviderType by parseByIdentifier.
		result.setGpsProviderType(GPSProviderType.parseByIdentifier(cursor.getInt(cursor.getColumnIndex("gpsProviderType"))));
		// Same identifier round trip, for TasksExhibitionType.
		result.setTaskExhibitionType(TasksExhibitionType.parseByIdentifier(cursor.getInt(cursor.getColumnIndex("taskExhibitionType"))));

		return result;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(SystemParameters data, ContentValues values) {
		// Column names mirror readFromCursor one for one. logo1 and logo2 are absent from these
		// values; only clearOldLogo writes them.
		values.put("url1", data.getUrl1());
		values.put("url2", data.getUrl2());
		values.put("url3", data.getUrl3());
		values.put("complement1", data.getComplement1());
		values.put("complement2", data.getComplement2());
		values.put("complement3", data.getComplement3());
		values.put("urlGeoPosition", data.getUrlGeoPosition());
		values.put("urlBusiness", data.getUrlBusiness());
		values.put("urlLogo1", data.getUrlLogo1());
		values.put("urlLogo2", data.getUrlLogo2());
		values.put("urlActivityImageDefault", data.getUrlActivityImageDefault());
		values.put("urlItemImageDefault", data.getUrlItemImageDefault());
		values.put("urlLocationImageDefault", data.getUrlLocationImageDefault());
		values.put("urlLocationDataImageDefault", data.getUrlLocationDataImageDefault());
		values.put("urlMapImageDefault", data.getUrlMapImageDefault());
		values.put("typeViewListTasks", data.getTypeViewListTasks());
		values.put("urlMasterGroupImageDefault", data.getUrlMasterGroupImageDefault());
		values.put("urlSectionImageDefault", data.getUrlSectionImageDefault());
		values.put("urlToDownloadBarcodeScannerAPK", data.getUrlToDownloadBarcodeScannerAPK());
		values.put("urlToDownloadScanAPK", data.getUrlToDownloadScanAPK());
		values.put("managementPanelUrl", data.getManagementPanelUrl());
		values.put("paymentApiUrl", data.getPaymentApiUrl());
		values.put("paymentWebUrl", data.getPaymentWebUrl());
		values.put("webRouterUrl", data.getWebRouterUrl());
		values.put("urlBaseFromHistoricals", data.getUrlBaseFromHistoricals());
		values.put("locale", data.getLocale());
		values.put("minimalVersionSupported", data.getMinimalVersionSupported());
		values.put("appStartTime", data.getAppStartTime());
		values.put("uMovActivityCreateTime", data.getuMovActivityCreateTime());
		values.put("applicationDescription", data.getApplicationDescription());
		values.put("taskExhibitionField1", data.getTaskExhibitionField1());
		values.put("taskExhibitionField2", data.getTaskExhibitionField2());
		values.put("taskExhibitionField3", data.getTaskExhibitionField3());
		values.put("taskExhibitionField4", data.getTaskExhibitionField4());
		// Ports, indexes, limits, sizes and modes are put as the Java ints they hold, with no
		// range check here.
		values.put("port1", data.getPort1());
		values.put("port2", data.getPort2());
		values.put("port3", data.getPort3());
		values.put("currentUrlIndex", data.getCurrentUrlIndex());
		values.put("authenticationTypes", data.getAuthenticationTypes());
		values.put("automaticSyncPeriod", data.getAutomaticSyncPeriod());
		values.put("barcodeScannerModeItemSearch", data.getBarcodeScannerModeItemSearch());
		values.put("barcodeScannerModeTaskSearch", data.getBarcodeScannerModeTaskSearch());
		values.put("documentSectionFieldMaxSize", data.getDocumentSectionFieldMaxSize());
		values.put("photoSectionFieldMaxSize", data.getPhotoSectionFieldMaxSize());
		values.put("videoSectionFieldMaxSize", data.getVideoSectionFieldMaxSize());
		values.put("gpsExecutionMinimalCoordinatePrecision", data.getGpsExecutionMinimalCoordinatePrecision());
		values.put("gpsExecutionNativeCaptureAccuracy", data.getGpsExecutionNativeCaptureAccuracy());
		values.put("imageDownloadMode", data.getImageDownloadMode());
		values.put("imageLoaderThreadPoolSize", data.getImageLoaderThreadPoolSize());
		values.put("imageMemoryCacheSize", data.getImageMemoryCacheSize());
		values.put("imageSize", data.getImageSize());
		values.put("limitListItems", data.getLimitListItems());
		values.put("limitListTasks", data.getLimitListTasks());
		values.put("maxPercentageExternalStorageUsage", data.getMaxPercentageExternalStorageUsage());
		values.put("maxRecordTimeForActivityTaskInMinutes", data.getMaxRecordTimeForActivityTaskInMinutes());
		values.put("mediaPartMaxSize", data.getMediaPartMaxSize());
		values.put("ordinationWayTask", data.getOrdinationWayTask());
		values.put("timeOutGps", data.getTimeOutGps());
		values.put("timeTimeOutConnection", data.getTimeTimeOutConnection());
		values.put("activitiesSourceForNewTasks", data.getActivitiesSourceForNewTasks());
		values.put("radiusKmForRouting", data.getRadiusKmForRouting());
		// defaultItemId goes in as a long, matching the getLong read, so no digits are lost either
		// way.
		values.put("defaultItemId", data.getDefaultItemId());
		// Booleans are put as Boolean values; SQLite stores them as 1 or 0, which the == 1 tests
		// in readFromCursor turn back into the same flags.
		values.put("allowsGoogleRouting", data.isAllowsGoogleRouting());
		values.put("allowsManualRouting", data.isAllowsManualRouting());
		values.put("backupPhotosInPublicDirectory", data.isBackupPhotosInPublicDirectory());
		values.put("createSystemLog", data.isCreateSystemLog());
		values.put("dataCompressionEnable", data.isDataCompressionEnable());
		values.put("disableSearchTasks", data.isDisableSearchTasks());
		values.put("gpsExecutionUsesGooglePlayService", data.isGpsExecutionUsesGooglePlayService());
		values.put("gpsTrackingUsesGooglePlayService", data.isGpsTrackingUsesGooglePlayService());
		values.put("hasCreateLeastOneTask", data.isHasCreateLeastOneTask());
		values.put("incompleteExtraction", data.isIncompleteExtraction());
		values.put("onlyDoAutomaticSyncWhenAgentIsActiveToWork", data.isOnlyDoAutomaticSyncWhenAgentIsActiveToWork());
		values.put("onlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork", data.isOnlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork());
		values.put("orderByTasksForDesc", data.isOrderByTasksForDesc());
		values.put("routingFormTypeIsUntilCurrentDate", data.isRoutingFormTypeIsUntilCurrentDate());
		values.put("secureConnection", data.isSecureConnection());
		values.put("sendAndReceiveDataInBackground", data.isSendAndReceiveDataInBackground());
		values.put("shouldDoRoutingWithRadius", data.isShouldDoRoutingWithRadius());
		values.put("showActivityType", data.isShowActivityType());
		values.put("showAlertForNewTasks", data.isShowAlertForNewTasks());
		values.put("showAlertIconOnTaskWithSomeExecution", data.isShowAlertIconOnTaskWithSomeExecution());
		values.put("showAnaliticalQueryOptionInTask", data.isShowAnaliticalQueryOptionInTask());
		values.put("showDashboards", data.isShowDashboards());
		values.put("showEndDateInCreateTask", data.isShowEndDateInCreateTask());
		values.put("showFirstTaskOnlyData", data.isShowFirstTaskOnlyData());
		values.put("showHeaderDataLocationAndTask", data.isShowHeaderDataLocationAndTask());
		values.put("showMapOptionInTask", data.isShowMapOptionInTask());
		values.put("showPendingHistoricalsToDelete", data.isShowPendingHistoricalsToDelete());
		values.put("showQueriesButton", data.isShowQueriesButton());
		values.put("mustSyncOnFirstDayOperation", data.isMustSyncOnFirstDayOperation());
		// These flag getters lack the is prefix of the ones above but are put the same way, under
		// the column names the reader uses.
		values.put("mustDownloadLogo1", data.mustDownloadLogo1());
		values.put("mustDownloadLogo2", data.mustDownloadLogo2());
		values.put("canCreateLocation", data.canCreateLocation());
		values.put("canCreateTask", data.canCreateTask());
		values.put("canEditLocation", data.canEditLocation());
		values.put("environmentHasGpsTracking", data.environmentHasGpsTracking());
		// Written under mustShowRoutesButton, the column name the reader uses, not the
		// showRoutesButton form of the setter.
		values.put("mustShowRoutesButton", data.mustShowRoutesButton());
		values.put("gpsRetryAfterFinishActivityTimeInSeconds", data.getGpsRetryAfterFinishActivityTimeInSeconds());
		values.put("imageQuality", data.getImageQuality());
		values.put("urlToDownloadUMovMeLabelPrinter", data.getUrlToDownloadUMovMeLabelPrinter());
		// isChangePassword gives a boolean, and this line turns it into text for the reader to
		// pass back to setChangePassword: true becomes "1" and false becomes "0".
		values.put("changePassword", data.isChangePassword() ? "1" : "0");
		// A null provider type leaves the column out of the values rather than writing NULL, so
		// getIdentifier is never called on null.
		if (data.getGpsProviderType() != null) values.put("gpsProviderType", data.getGpsProviderType().getIdentifier());
		// Same null guard for the exhibition type: the column is put only when a type is set.
		if (data.getTaskExhibitionType() != null) values.put("taskExhibitionType", data.getTaskExhibitionType().getIdentifier());
	}
}
