/*
 * Reads one parameters record from the stream into the single stored SystemParameters object and
 * saves it back. The object is loaded first, so fields never set here keep their stored values.
 * Every field this method does set is overwritten in the exact order the record lists them. Both
 * logo addresses are kept from before the record so that a changed address can raise the matching
 * download flag before the single update at the end.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.larepublica.TasksExhibitionType;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.GPSProviderType;

/**
 * Fills the stored system parameters from the stream. What the app keeps for itself (current
 * url, start time, incomplete extraction, new-task flag, downloaded logos) is left as it is.
 */
public class SystemParametersExtractor extends EntityExtractor {

    /**
     * The one service this extractor uses both to load the parameters and to write them back.
     */
    private SystemParametersService systemParametersService;

    public SystemParametersExtractor(Context context) {
        super();
        systemParametersService = new SystemParametersService(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        // Starts from the stored object rather than a new one, so the values this method never
        // touches carry over, and the final update writes the whole object.
        SystemParameters parameters = systemParametersService.getSystemParameters();
        // Captured before the stream overwrites them, because the comparison after the reads needs
        // the values the device had before this record.
        String oldUrlLogo1 = parameters.getUrlLogo1();
        String oldUrlLogo2 = parameters.getUrlLogo2();

        // Each getNext call consumes the next field of the record, so the order of these lines is
        // the record layout. Adding, removing or swapping one read shifts every later field onto
        // the wrong setter.
        parameters.setUrl1(recordData.getNextString());
        parameters.setPort1(recordData.getNextInt());
        parameters.setComplement1(recordData.getNextString());
        parameters.setUrl2(recordData.getNextString());
        parameters.setPort2(recordData.getNextInt());
        parameters.setComplement2(recordData.getNextString());
        parameters.setUrl3(recordData.getNextString());
        parameters.setPort3(recordData.getNextInt());
        parameters.setComplement3(recordData.getNextString());
        // Flags arrive as 1 or 0 and are turned into booleans by the reader.
        parameters.setSecureConnection(recordData.getNextBooleanAs1Or0());
        parameters.setDataCompressionEnable(recordData.getNextBooleanAs1Or0());
        parameters.setTimeTimeOutConnection(recordData.getNextInt());
        parameters.setAutomaticSyncPeriod(recordData.getNextInt());
        parameters.setMediaPartMaxSize(recordData.getNextInt());
        parameters.setUrlGeoPosition(recordData.getNextString());
        parameters.setUrlBusiness(recordData.getNextString());
        parameters.setWebRouterUrl(recordData.getNextString());
        parameters.setManagementPanelUrl(recordData.getNextString());
        parameters.setPaymentApiUrl(recordData.getNextString());
        parameters.setPaymentWebUrl(recordData.getNextString());
        parameters.setUrlBaseFromHistoricals(recordData.getNextString());
        parameters.setUrlLogo1(recordData.getNextString());
        parameters.setUrlLogo2(recordData.getNextString());
        parameters.setUrlItemImageDefault(recordData.getNextString());
        parameters.setUrlMasterGroupImageDefault(recordData.getNextString());
        parameters.setUrlSectionImageDefault(recordData.getNextString());
        parameters.setUrlToDownloadBarcodeScannerAPK(recordData.getNextString());
        parameters.setUrlToDownloadScanAPK(recordData.getNextString());
        parameters.setUrlToDownloadUMovMeLabelPrinter(recordData.getNextString());
        parameters.setApplicationDescription(recordData.getNextString());
        parameters.setAuthenticationTypes(recordData.getNextInt());
        parameters.setMinimalVersionSupported(recordData.getNextString());
        parameters.setLocale(recordData.getNextString());
        parameters.setActivitiesSourceForNewTasks(recordData.getNextInt());
        parameters.setBarcodeScannerModeItemSearch(recordData.getNextInt());
        parameters.setBarcodeScannerModeTaskSearch(recordData.getNextInt());
        // Read as a long, unlike the int sizes around it, so the reader kind on each line must
        // match what the server sends in that position.
        parameters.setDefaultItemId(recordData.getNextLong());
        parameters.setDocumentSectionFieldMaxSize(recordData.getNextInt());
        parameters.setPhotoSectionFieldMaxSize(recordData.getNextInt());
        parameters.setVideoSectionFieldMaxSize(recordData.getNextInt());
        parameters.setGpsExecutionMinimalCoordinatePrecision(recordData.getNextInt());
        parameters.setGpsExecutionNativeCaptureAccuracy(recordData.getNextInt());
        // The provider arrives as a numeric identifier and is mapped to the enum by
        // parseByIdentifier. What an identifier it does not know yields is decided there.
        parameters.setGpsProviderType(GPSProviderType.parseByIdentifier(recordData.getNextInt()));
        parameters.setGpsRetryAfterFinishActivityTimeInSeconds(recordData.getNextInt());
        parameters.setTimeOutGps(recordData.getNextInt());
        parameters.setImageDownloadMode(recordData.getNextInt());
        parameters.setImageLoaderThreadPoolSize(recordData.getNextInt());
        parameters.setImageMemoryCacheSize(recordData.getNextInt());
        parameters.setImageQuality(recordData.getNextInt());
        parameters.setImageSize(recordData.getNextInt());
        parameters.setLimitListItems(recordData.getNextInt());
        parameters.setLimitListTasks(recordData.getNextInt());
        parameters.setMaxPercentageExternalStorageUsage(recordData.getNextInt());
        parameters.setMaxRecordTimeForActivityTaskInMinutes(recordData.getNextInt());
        parameters.setOrdinationWayTask(recordData.getNextInt());
        parameters.setRadiusKmForRouting(recordData.getNextInt());
        // Same identifier-to-enum mapping as the GPS provider, through
        // TasksExhibitionType.parseByIdentifier.
        parameters.setTaskExhibitionType(TasksExhibitionType.parseByIdentifier(recordData.getNextInt()));
        parameters.setTaskExhibitionField1(recordData.getNextString());
        parameters.setTaskExhibitionField2(recordData.getNextString());
        parameters.setTaskExhibitionField3(recordData.getNextString());
        parameters.setTaskExhibitionField4(recordData.getNextString());
        parameters.setCanCreateLocation(recordData.getNextBooleanAs1Or0());
        parameters.setCanCreateTask(recordData.getNextBooleanAs1Or0());
        parameters.setCanEditLocation(recordData.getNextBooleanAs1Or0());
        parameters.setEnvironmentHasGpsTracking(recordData.getNextBooleanAs1Or0());
        parameters.setAllowsGoogleRouting(recordData.getNextBooleanAs1Or0());
        parameters.setAllowsManualRouting(recordData.getNextBooleanAs1Or0());
        parameters.setBackupPhotosInPublicDirectory(recordData.getNextBooleanAs1Or0());
        // Read as text even though the fields around it are 1 or 0 flags, so it keeps its string
        // reader to stay aligned with the record.
        parameters.setChangePassword(recordData.getNextString());
        parameters.setCreateSystemLog(recordData.getNextBooleanAs1Or0());
        parameters.setDisableSearchTasks(recordData.getNextBooleanAs1Or0());
        parameters.setGpsExecutionUsesGooglePlayService(recordData.getNextBooleanAs1Or0());
        parameters.setGpsTrackingUsesGooglePlayService(recordData.getNextBooleanAs1Or0());
        parameters.setOnlyDoAutomaticSyncWhenAgentIsActiveToWork(recordData.getNextBooleanAs1Or0());
        parameters.setOnlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork(recordData.getNextBooleanAs1Or0());
        parameters.setOrderByTasksForDesc(recordData.getNextBooleanAs1Or0());
        parameters.setRoutingFormTypeIsUntilCurrentDate(recordData.getNextBooleanAs1Or0());
        parameters.setSendAndReceiveDataInBackground(recordData.getNextBooleanAs1Or0());
        parameters.setShouldDoRoutingWithRadius(recordData.getNextBooleanAs1Or0());
        parameters.setShowActivityType(recordData.getNextBooleanAs1Or0());
        parameters.setShowAlertForNewTasks(recordData.getNextBooleanAs1Or0());
        parameters.setShowAlertIconOnTaskWithSomeExecution(recordData.getNextBooleanAs1Or0());
        parameters.setShowAnaliticalQueryOptionInTask(recordData.getNextBooleanAs1Or0());
        parameters.setShowDashboards(recordData.getNextBooleanAs1Or0());
        parameters.setShowEndDateInCreateTask(recordData.getNextBooleanAs1Or0());
        parameters.setShowFirstTaskOnlyData(recordData.getNextBooleanAs1Or0());
        parameters.setShowHeaderDataLocationAndTask(recordData.getNextBooleanAs1Or0());
        parameters.setShowMapOptionInTask(recordData.getNextBooleanAs1Or0());
        parameters.setShowPendingHistoricalsToDelete(recordData.getNextBooleanAs1Or0());
        parameters.setShowQueriesButton(recordData.getNextBooleanAs1Or0());
        parameters.setShowRoutesButton(recordData.getNextBooleanAs1Or0());

        // ImageSync downloads a logo again only when its address changed.
        if (!parameters.getUrlLogo1().equals(oldUrlLogo1)) {
            // The flag is only ever raised here. A flag still pending from an earlier sync stays
            // set when the address did not change this time.
            parameters.setMustDownloadLogo1(true);
        }
        // Checked separately from the first logo, so one logo can be marked for download without
        // the other.
        if (!parameters.getUrlLogo2().equals(oldUrlLogo2)) {
            parameters.setMustDownloadLogo2(true);
        }

        // One write after all reads and both flag checks, so the record is saved as a whole.
        systemParametersService.update(parameters);
    }

    /**
     * The parameters are one record updated in place; nothing is deleted by id.
     */
    @Override
    public CrudService getService() {
        return null;
    }
}
