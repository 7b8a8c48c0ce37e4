/*
 * Holds a stored feature id and a long set of boolean flags, each with a getter and setter that
 * only read or write that one field. No flag is derived from the id or from another flag, so a
 * caller changes each one only through its own setter. The only computed method, isOldUIVersion,
 * negates the material design flag on every call, so a new instance reports the old interface.
 * enableFeatureTogglesByDebugMode has an empty body and changes nothing.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * Funcionalidades ligadas para o ambiente. Each stored row carries one feature id and
 * FeatureToggleService switches on the flag that id stands for; every flag starts off.
 */
public class FeatureToggle implements Serializable {

	/**
	 * Fixed at 1, so Java serialization accepts data written before flags were added or removed: a
	 * flag missing from the stream reads as false, and a value whose field no longer exists is
	 * dropped. Renaming a field therefore resets that flag to false when older data is read.
	 */
	private static final long serialVersionUID = 1L;

	/** The id of a stored row; the flags below are what the service derives from all rows. */
	private long featureId;
	/**
	 * Each flag from here down is a primitive boolean without an initializer, so it can never be
	 * null and callers need no null check; no flag is computed from any other field.
	 */
	private boolean allowsExecuteItemOnExactSearchWhenSectionUsesDupicatedItem;
	private boolean checkIfCustomFieldHasCustomEntityRelationshipOnCustomEntityMultipleFilterFunction;
	private boolean disableBlockActivityTaskExecutionEdit;
	private boolean disableCountItemsWhenGroupingMasterAndItemGroup;
	private boolean disableCounterFooterOnGridSectionField;
	private boolean disableCropFromDrawField;
	private boolean disableDateFormatOnConcatenationExpressionValue;
	private boolean disableDeletePhotosAfterCapture;
	private boolean disableMultimediaUrlSectionFieldAsFullScreenMode;
	private boolean disableQuantityItemsValidationOnOldUi;
	private boolean disableQuickModeOfCreateViews;
	private boolean disableValidationOfDeleteOrInsertSectionWithDependSection;
	private boolean dontAllowExitFromFieldsScreenWhileHasGpsOnGoing;
	private boolean enableBlockTaskExecutionByActivityType;
	private boolean enableChoiceImageViewer;
	private boolean enableContainsLegacyMode;
	private boolean enableDownloadOriginalEntityImages;
	private boolean enableEmptyForegroundService;
	private boolean enableFastestIntervalOnGooglePlayServicesGpsTracking;
	private boolean enableFinalizeActivityTaskOnFieldsScreenMenuItem;
	private boolean enableLaRepublicaInterface;
	private boolean enableLoadAndCaptureBigImages;
	private boolean enableLoadManagementPanelByWebview;
	private boolean enableLogoOnActivityTasks;
	private boolean enableManagementPanel;
	private boolean enableMaterialDesignInterface;
	private boolean enableMessaging;
	private boolean enableOldResizePhotosStrategy;
	private boolean enableReceiveCustomFieldItemAsJson;
	private boolean enableRemoveDuplicateDataOnCustomEntityListField;
	private boolean enableSaveAndRestoreAndroidContext;
	private boolean enableScanditAsBarcodeReader;
	private boolean enableSearchItemsEverWithoutConsiderMasterGroupAndGroup;
	private boolean enableSoftTransitionOnImages;
	private boolean enableSolvilioAsBarcodeReader;
	private boolean enableSolvilioHighResolution;
	private boolean enableSyncGpsUsingLoginRoute;
	private boolean enableSyncPhotoUsingLoginRoute;
	private boolean enableTaskCreationAccordingToTheAgent;
	private boolean enableValidateMandatoryFieldsOnActivityTask;
	private boolean enableValidatePreviousSectionAllItemsFilledWhenMandatory;
	private boolean enableValidationExpressionOnShowItemsBySql;
	private boolean enableValidationExpressionOnShowListByCustomEntityBySql;
	private boolean enableWorkingJourney;
	private boolean enableWorkingJourneyLog;
	private boolean forceUrlFromMultimediaUrlSectionFieldOpenOnExternalBrowser;
	private boolean hideAppStatusMenu;
	private boolean hideSettingsMenu;
	private boolean hideSyncMenu;
	private boolean hideTrashIconFromFieldsScreen;
	private boolean ignoreTrackingGpsPrecisionOnTraveledDistanceCalculation;
	private boolean legacyModeOnListExpressions;
	private boolean mustRetryGetGeocoordinatesWithAnotherProvider;
	private boolean showItemsWithLimitedHeightOnMobileCommerceMode;
	private boolean showLogoffButtonInSettingsMenu;
	private boolean showMediaSyncStatusOnTasksScreen;
	private boolean showMenuTaskInExecutionActivity;
	private boolean showThumbnailImageWithMoreQuality;
	private boolean useCoordinatesBeforeAddressOnShowMap;
	private boolean useEmbeddedCamera;
	private boolean useQRDroidAppToReadQRCode;
	private boolean useReadBarcodeWithBarcodeTypeEAN13;

	/**
	 * Returns the row id as last set, 0 on a new instance; no flag is read from it here, so a
	 * non-zero id does not mean that any flag is on.
	 */
	public long getFeatureId() {
		return featureId;
	}

	/**
	 * Stores the id only and switches on no flag; the flags change only through their own setters.
	 */
	public void setFeatureId(long featureId) {
		this.featureId = featureId;
	}

	public boolean isAllowsExecuteItemOnExactSearchWhenSectionUsesDupicatedItem() {
		return allowsExecuteItemOnExactSearchWhenSectionUsesDupicatedItem;
	}

	public void setAllowsExecuteItemOnExactSearchWhenSectionUsesDupicatedItem(boolean allowsExecuteItemOnExactSearchWhenSectionUsesDupicatedItem) {
		this.allowsExecuteItemOnExactSearchWhenSectionUsesDupicatedItem = allowsExecuteItemOnExactSearchWhenSectionUsesDupicatedItem;
	}

	public boolean isCheckIfCustomFieldHasCustomEntityRelationshipOnCustomEntityMultipleFilterFunction() {
		return checkIfCustomFieldHasCustomEntityRelationshipOnCustomEntityMultipleFilterFunction;
	}

	public void setCheckIfCustomFieldHasCustomEntityRelationshipOnCustomEntityMultipleFilterFunction(boolean checkIfCustomFieldHasCustomEntityRelationshipOnCustomEntityMultipleFilterFunction) {
		this.checkIfCustomFieldHasCustomEntityRelationshipOnCustomEntityMultipleFilterFunction = checkIfCustomFieldHasCustomEntityRelationshipOnCustomEntityMultipleFilterFunction;
	}

	/**
	 * This flag and enableBlockTaskExecutionByActivityType further down are separate fields, so
	 * both may be true at once; this class does not reconcile them.
	 */
	public boolean isDisableBlockActivityTaskExecutionEdit() {
		return disableBlockActivityTaskExecutionEdit;
	}

	public void setDisableBlockActivityTaskExecutionEdit(boolean disableBlockActivityTaskExecutionEdit) {
		this.disableBlockActivityTaskExecutionEdit = disableBlockActivityTaskExecutionEdit;
	}

	public boolean isDisableCountItemsWhenGroupingMasterAndItemGroup() {
		return disableCountItemsWhenGroupingMasterAndItemGroup;
	}

	public void setDisableCountItemsWhenGroupingMasterAndItemGroup(boolean disableCountItemsWhenGroupingMasterAndItemGroup) {
		this.disableCountItemsWhenGroupingMasterAndItemGroup = disableCountItemsWhenGroupingMasterAndItemGroup;
	}

	public boolean isDisableCounterFooterOnGridSectionField() {
		return disableCounterFooterOnGridSectionField;
	}

	public void setDisableCounterFooterOnGridSectionField(boolean disableCounterFooterOnGridSectionField) {
		this.disableCounterFooterOnGridSectionField = disableCounterFooterOnGridSectionField;
	}

	public boolean isDisableCropFromDrawField() {
		return disableCropFromDrawField;
	}

	public void setDisableCropFromDrawField(boolean disableCropFromDrawField) {
		this.disableCropFromDrawField = disableCropFromDrawField;
	}

	public boolean isDisableDateFormatOnConcatenationExpressionValue() {
		return disableDateFormatOnConcatenationExpressionValue;
	}

	public void setDisableDateFormatOnConcatenationExpressionValue(boolean disableDateFormatOnConcatenationExpressionValue) {
		this.disableDateFormatOnConcatenationExpressionValue = disableDateFormatOnConcatenationExpressionValue;
	}

	/**
	 * Like every disable-named flag here, its false default means the disable has not been asked
	 * for until setDisableDeletePhotosAfterCapture(true) runs.
	 */
	public boolean isDisableDeletePhotosAfterCapture() {
		return disableDeletePhotosAfterCapture;
	}

	public void setDisableDeletePhotosAfterCapture(boolean disableDeletePhotosAfterCapture) {
		this.disableDeletePhotosAfterCapture = disableDeletePhotosAfterCapture;
	}

	/**
	 * Stored apart from forceUrlFromMultimediaUrlSectionFieldOpenOnExternalBrowser, so both may be
	 * true at the same time.
	 */
	public boolean isDisableMultimediaUrlSectionFieldAsFullScreenMode() {
		return disableMultimediaUrlSectionFieldAsFullScreenMode;
	}

	public void setDisableMultimediaUrlSectionFieldAsFullScreenMode(boolean disableMultimediaUrlSectionFieldAsFullScreenMode) {
		this.disableMultimediaUrlSectionFieldAsFullScreenMode = disableMultimediaUrlSectionFieldAsFullScreenMode;
	}

	/**
	 * Reports only the stored flag. Whether the old interface is in use comes from isOldUIVersion,
	 * which this getter does not consult, so code that needs both must read both.
	 */
	public boolean isDisableQuantityItemsValidationOnOldUi() {
		return disableQuantityItemsValidationOnOldUi;
	}

	public void setDisableQuantityItemsValidationOnOldUi(boolean disableQuantityItemsValidationOnOldUi) {
		this.disableQuantityItemsValidationOnOldUi = disableQuantityItemsValidationOnOldUi;
	}

	public boolean isDisableQuickModeOfCreateViews() {
		return disableQuickModeOfCreateViews;
	}

	public void setDisableQuickModeOfCreateViews(boolean disableQuickModeOfCreateViews) {
		this.disableQuickModeOfCreateViews = disableQuickModeOfCreateViews;
	}

	public boolean isDisableValidationOfDeleteOrInsertSectionWithDependSection() {
		return disableValidationOfDeleteOrInsertSectionWithDependSection;
	}

	public void setDisableValidationOfDeleteOrInsertSectionWithDependSection(boolean disableValidationOfDeleteOrInsertSectionWithDependSection) {
		this.disableValidationOfDeleteOrInsertSectionWithDependSection = disableValidationOfDeleteOrInsertSectionWithDependSection;
	}

	public boolean isDontAllowExitFromFieldsScreenWhileHasGpsOnGoing() {
		return dontAllowExitFromFieldsScreenWhileHasGpsOnGoing;
	}

	public void setDontAllowExitFromFieldsScreenWhileHasGpsOnGoing(boolean dontAllowExitFromFieldsScreenWhileHasGpsOnGoing) {
		this.dontAllowExitFromFieldsScreenWhileHasGpsOnGoing = dontAllowExitFromFieldsScreenWhileHasGpsOnGoing;
	}

	/**
	 * Independent of disableBlockActivityTaskExecutionEdit above; setting one leaves the other as
	 * it was.
	 */
	public boolean isEnableBlockTaskExecutionByActivityType() {
		return enableBlockTaskExecutionByActivityType;
	}

	public void setEnableBlockTaskExecutionByActivityType(boolean enableBlockTaskExecutionByActivityType) {
		this.enableBlockTaskExecutionByActivityType = enableBlockTaskExecutionByActivityType;
	}

	public boolean isEnableChoiceImageViewer() {
		return enableChoiceImageViewer;
	}

	public void setEnableChoiceImageViewer(boolean enableChoiceImageViewer) {
		this.enableChoiceImageViewer = enableChoiceImageViewer;
	}

	/**
	 * This legacy flag and legacyModeOnListExpressions are separate fields; turning one on does
	 * not turn on the other.
	 */
	public boolean isEnableContainsLegacyMode() {
		return enableContainsLegacyMode;
	}

	public void setEnableContainsLegacyMode(boolean enableContainsLegacyMode) {
		this.enableContainsLegacyMode = enableContainsLegacyMode;
	}

	public boolean isEnableDownloadOriginalEntityImages() {
		return enableDownloadOriginalEntityImages;
	}

	public void setEnableDownloadOriginalEntityImages(boolean enableDownloadOriginalEntityImages) {
		this.enableDownloadOriginalEntityImages = enableDownloadOriginalEntityImages;
	}

	public boolean isEnableEmptyForegroundService() {
		return enableEmptyForegroundService;
	}

	public void setEnableEmptyForegroundService(boolean enableEmptyForegroundService) {
		this.enableEmptyForegroundService = enableEmptyForegroundService;
	}

	public boolean isEnableFastestIntervalOnGooglePlayServicesGpsTracking() {
		return enableFastestIntervalOnGooglePlayServicesGpsTracking;
	}

	public void setEnableFastestIntervalOnGooglePlayServicesGpsTracking(boolean enableFastestIntervalOnGooglePlayServicesGpsTracking) {
		this.enableFastestIntervalOnGooglePlayServicesGpsTracking = enableFastestIntervalOnGooglePlayServicesGpsTracking;
	}

	public boolean isEnableFinalizeActivityTaskOnFieldsScreenMenuItem() {
		return enableFinalizeActivityTaskOnFieldsScreenMenuItem;
	}

	public void setEnableFinalizeActivityTaskOnFieldsScreenMenuItem(boolean enableFinalizeActivityTaskOnFieldsScreenMenuItem) {
		this.enableFinalizeActivityTaskOnFieldsScreenMenuItem = enableFinalizeActivityTaskOnFieldsScreenMenuItem;
	}

	public boolean isEnableLaRepublicaInterface() {
		return enableLaRepublicaInterface;
	}

	public void setEnableLaRepublicaInterface(boolean enableLaRepublicaInterface) {
		this.enableLaRepublicaInterface = enableLaRepublicaInterface;
	}

	public boolean isEnableLoadAndCaptureBigImages() {
		return enableLoadAndCaptureBigImages;
	}

	public void setEnableLoadAndCaptureBigImages(boolean enableLoadAndCaptureBigImages) {
		this.enableLoadAndCaptureBigImages = enableLoadAndCaptureBigImages;
	}

	/**
	 * Read without regard to enableManagementPanel: this can be true while that flag is false, so
	 * code that needs both must check both.
	 */
	public boolean isEnableLoadManagementPanelByWebview() {
		return enableLoadManagementPanelByWebview;
	}

	public void setEnableLoadManagementPanelByWebview(boolean enableLoadManagementPanelByWebview) {
		this.enableLoadManagementPanelByWebview = enableLoadManagementPanelByWebview;
	}

	public boolean isEnableLogoOnActivityTasks() {
		return enableLogoOnActivityTasks;
	}

	public void setEnableLogoOnActivityTasks(boolean enableLogoOnActivityTasks) {
		this.enableLogoOnActivityTasks = enableLogoOnActivityTasks;
	}

	public boolean isEnableManagementPanel() {
		return enableManagementPanel;
	}

	public void setEnableManagementPanel(boolean enableManagementPanel) {
		this.enableManagementPanel = enableManagementPanel;
	}

	/**
	 * isOldUIVersion is built on this getter, so the two always return opposite values; changing
	 * this getter changes that one too.
	 */
	public boolean isEnableMaterialDesignInterface() {
		return enableMaterialDesignInterface;
	}

	/**
	 * isOldUIVersion reads the field on every call and caches nothing, so setting true here makes
	 * isOldUIVersion return false from the next call on.
	 */
	public void setEnableMaterialDesignInterface(boolean enableMaterialDesignInterface) {
		this.enableMaterialDesignInterface = enableMaterialDesignInterface;
	}

	public boolean isEnableMessaging() {
		return enableMessaging;
	}

	public void setEnableMessaging(boolean enableMessaging) {
		this.enableMessaging = enableMessaging;
	}

	/**
	 * Independent of enableLoadAndCaptureBigImages above; the class lets both be true at once.
	 */
	public boolean isEnableOldResizePhotosStrategy() {
		return enableOldResizePhotosStrategy;
	}

	public void setEnableOldResizePhotosStrategy(boolean enableOldResizePhotosStrategy) {
		this.enableOldResizePhotosStrategy = enableOldResizePhotosStrategy;
	}

	public boolean isEnableReceiveCustomFieldItemAsJson() {
		return enableReceiveCustomFieldItemAsJson;
	}

	public void setEnableReceiveCustomFieldItemAsJson(boolean enableReceiveCustomFieldItemAsJson) {
		this.enableReceiveCustomFieldItemAsJson = enableReceiveCustomFieldItemAsJson;
	}

	public boolean isEnableRemoveDuplicateDataOnCustomEntityListField() {
		return enableRemoveDuplicateDataOnCustomEntityListField;
	}

	public void setEnableRemoveDuplicateDataOnCustomEntityListField(boolean enableRemoveDuplicateDataOnCustomEntityListField) {
		this.enableRemoveDuplicateDataOnCustomEntityListField = enableRemoveDuplicateDataOnCustomEntityListField;
	}

	public boolean isEnableSaveAndRestoreAndroidContext() {
		return enableSaveAndRestoreAndroidContext;
	}

	public void setEnableSaveAndRestoreAndroidContext(boolean enableSaveAndRestoreAndroidContext) {
		this.enableSaveAndRestoreAndroidContext = enableSaveAndRestoreAndroidContext;
	}

	/**
	 * This reader flag and enableSolvilioAsBarcodeReader below are separate fields and may both be
	 * true; this class does not choose between them.
	 */
	public boolean isEnableScanditAsBarcodeReader() {
		return enableScanditAsBarcodeReader;
	}

	public void setEnableScanditAsBarcodeReader(boolean enableScanditAsBarcodeReader) {
		this.enableScanditAsBarcodeReader = enableScanditAsBarcodeReader;
	}

	public boolean isEnableSearchItemsEverWithoutConsiderMasterGroupAndGroup() {
		return enableSearchItemsEverWithoutConsiderMasterGroupAndGroup;
	}

	public void setEnableSearchItemsEverWithoutConsiderMasterGroupAndGroup(boolean enableSearchItemsEverWithoutConsiderMasterGroupAndGroup) {
		this.enableSearchItemsEverWithoutConsiderMasterGroupAndGroup = enableSearchItemsEverWithoutConsiderMasterGroupAndGroup;
	}

	public boolean isEnableSoftTransitionOnImages() {
		return enableSoftTransitionOnImages;
	}

	public void setEnableSoftTransitionOnImages(boolean enableSoftTransitionOnImages) {
		this.enableSoftTransitionOnImages = enableSoftTransitionOnImages;
	}

	public boolean isEnableSolvilioAsBarcodeReader() {
		return enableSolvilioAsBarcodeReader;
	}

	public void setEnableSolvilioAsBarcodeReader(boolean enableSolvilioAsBarcodeReader) {
		this.enableSolvilioAsBarcodeReader = enableSolvilioAsBarcodeReader;
	}

	/**
	 * Stands apart from the reader flag just above: it may be true while that one is false, and
	 * setting it does not turn that one on.
	 */
	public boolean isEnableSolvilioHighResolution() {
		return enableSolvilioHighResolution;
	}

	public void setEnableSolvilioHighResolution(boolean enableSolvilioHighResolution) {
		this.enableSolvilioHighResolution = enableSolvilioHighResolution;
	}

	/**
	 * This sync-route flag and the photo one below are set separately; turning one on leaves the
	 * other as it was.
	 */
	public boolean isEnableSyncGpsUsingLoginRoute() {
		return enableSyncGpsUsingLoginRoute;
	}

	public void setEnableSyncGpsUsingLoginRoute(boolean enableSyncGpsUsingLoginRoute) {
		this.enableSyncGpsUsingLoginRoute = enableSyncGpsUsingLoginRoute;
	}

	public boolean isEnableSyncPhotoUsingLoginRoute() {
		return enableSyncPhotoUsingLoginRoute;
	}

	public void setEnableSyncPhotoUsingLoginRoute(boolean enableSyncPhotoUsingLoginRoute) {
		this.enableSyncPhotoUsingLoginRoute = enableSyncPhotoUsingLoginRoute;
	}

	public boolean isEnableTaskCreationAccordingToTheAgent() {
		return enableTaskCreationAccordingToTheAgent;
	}

	public void setEnableTaskCreationAccordingToTheAgent(boolean enableTaskCreationAccordingToTheAgent) {
		this.enableTaskCreationAccordingToTheAgent = enableTaskCreationAccordingToTheAgent;
	}

	/**
	 * Separate from enableValidatePreviousSectionAllItemsFilledWhenMandatory below; each must be
	 * set on its own.
	 */
	public boolean isEnableValidateMandatoryFieldsOnActivityTask() {
		return enableValidateMandatoryFieldsOnActivityTask;
	}

	public void setEnableValidateMandatoryFieldsOnActivityTask(boolean enableValidateMandatoryFieldsOnActivityTask) {
		this.enableValidateMandatoryFieldsOnActivityTask = enableValidateMandatoryFieldsOnActivityTask;
	}

	public boolean isEnableValidatePreviousSectionAllItemsFilledWhenMandatory() {
		return enableValidatePreviousSectionAllItemsFilledWhenMandatory;
	}

	public void setEnableValidatePreviousSectionAllItemsFilledWhenMandatory(boolean enableValidatePreviousSectionAllItemsFilledWhenMandatory) {
		this.enableValidatePreviousSectionAllItemsFilledWhenMandatory = enableValidatePreviousSectionAllItemsFilledWhenMandatory;
	}

	/**
	 * Similar in name to the custom entity list flag below but stored apart; setting one changes
	 * neither the other nor any default.
	 */
	public boolean isEnableValidationExpressionOnShowItemsBySql() {
		return enableValidationExpressionOnShowItemsBySql;
	}

	public void setEnableValidationExpressionOnShowItemsBySql(boolean enableValidationExpressionOnShowItemsBySql) {
		this.enableValidationExpressionOnShowItemsBySql = enableValidationExpressionOnShowItemsBySql;
	}

	public boolean isEnableValidationExpressionOnShowListByCustomEntityBySql() {
		return enableValidationExpressionOnShowListByCustomEntityBySql;
	}

	public void setEnableValidationExpressionOnShowListByCustomEntityBySql(boolean enableValidationExpressionOnShowListByCustomEntityBySql) {
		this.enableValidationExpressionOnShowListByCustomEntityBySql = enableValidationExpressionOnShowListByCustomEntityBySql;
	}

	public boolean isEnableWorkingJourney() {
		return enableWorkingJourney;
	}

	public void setEnableWorkingJourney(boolean enableWorkingJourney) {
		this.enableWorkingJourney = enableWorkingJourney;
	}

	/**
	 * May be true while enableWorkingJourney is false, since nothing here ties the log flag to the
	 * journey flag.
	 */
	public boolean isEnableWorkingJourneyLog() {
		return enableWorkingJourneyLog;
	}

	public void setEnableWorkingJourneyLog(boolean enableWorkingJourneyLog) {
		this.enableWorkingJourneyLog = enableWorkingJourneyLog;
	}

	public boolean isForceUrlFromMultimediaUrlSectionFieldOpenOnExternalBrowser() {
		return forceUrlFromMultimediaUrlSectionFieldOpenOnExternalBrowser;
	}

	public void setForceUrlFromMultimediaUrlSectionFieldOpenOnExternalBrowser(boolean forceUrlFromMultimediaUrlSectionFieldOpenOnExternalBrowser) {
		this.forceUrlFromMultimediaUrlSectionFieldOpenOnExternalBrowser = forceUrlFromMultimediaUrlSectionFieldOpenOnExternalBrowser;
	}

	public boolean isHideAppStatusMenu() {
		return hideAppStatusMenu;
	}

	public void setHideAppStatusMenu(boolean hideAppStatusMenu) {
		this.hideAppStatusMenu = hideAppStatusMenu;
	}

	/**
	 * Separate from showLogoffButtonInSettingsMenu, so the class allows both to be true at once.
	 */
	public boolean isHideSettingsMenu() {
		return hideSettingsMenu;
	}

	public void setHideSettingsMenu(boolean hideSettingsMenu) {
		this.hideSettingsMenu = hideSettingsMenu;
	}

	/**
	 * Each of the menu-hiding flags is its own field; hiding one menu here hides no other.
	 */
	public boolean isHideSyncMenu() {
		return hideSyncMenu;
	}

	public void setHideSyncMenu(boolean hideSyncMenu) {
		this.hideSyncMenu = hideSyncMenu;
	}

	public boolean isHideTrashIconFromFieldsScreen() {
		return hideTrashIconFromFieldsScreen;
	}

	public void setHideTrashIconFromFieldsScreen(boolean hideTrashIconFromFieldsScreen) {
		this.hideTrashIconFromFieldsScreen = hideTrashIconFromFieldsScreen;
	}

	public boolean isIgnoreTrackingGpsPrecisionOnTraveledDistanceCalculation() {
		return ignoreTrackingGpsPrecisionOnTraveledDistanceCalculation;
	}

	public void setIgnoreTrackingGpsPrecisionOnTraveledDistanceCalculation(boolean ignoreTrackingGpsPrecisionOnTraveledDistanceCalculation) {
		this.ignoreTrackingGpsPrecisionOnTraveledDistanceCalculation = ignoreTrackingGpsPrecisionOnTraveledDistanceCalculation;
	}

	public boolean isLegacyModeOnListExpressions() {
		return legacyModeOnListExpressions;
	}

	public void setLegacyModeOnListExpressions(boolean legacyModeOnListExpressions) {
		this.legacyModeOnListExpressions = legacyModeOnListExpressions;
	}

	public boolean isMustRetryGetGeocoordinatesWithAnotherProvider() {
		return mustRetryGetGeocoordinatesWithAnotherProvider;
	}

	public void setMustRetryGetGeocoordinatesWithAnotherProvider(boolean mustRetryGetGeocoordinatesWithAnotherProvider) {
		this.mustRetryGetGeocoordinatesWithAnotherProvider = mustRetryGetGeocoordinatesWithAnotherProvider;
	}

	public boolean isShowItemsWithLimitedHeightOnMobileCommerceMode() {
		return showItemsWithLimitedHeightOnMobileCommerceMode;
	}

	public void setShowItemsWithLimitedHeightOnMobileCommerceMode(boolean showItemsWithLimitedHeightOnMobileCommerceMode) {
		this.showItemsWithLimitedHeightOnMobileCommerceMode = showItemsWithLimitedHeightOnMobileCommerceMode;
	}

	public boolean isShowLogoffButtonInSettingsMenu() {
		return showLogoffButtonInSettingsMenu;
	}

	public void setShowLogoffButtonInSettingsMenu(boolean showLogoffButtonInSettingsMenu) {
		this.showLogoffButtonInSettingsMenu = showLogoffButtonInSettingsMenu;
	}

	public boolean isShowMediaSyncStatusOnTasksScreen() {
		return showMediaSyncStatusOnTasksScreen;
	}

	public void setShowMediaSyncStatusOnTasksScreen(boolean showMediaSyncStatusOnTasksScreen) {
		this.showMediaSyncStatusOnTasksScreen = showMediaSyncStatusOnTasksScreen;
	}

	public boolean isShowMenuTaskInExecutionActivity() {
		return showMenuTaskInExecutionActivity;
	}

	public void setShowMenuTaskInExecutionActivity(boolean showMenuTaskInExecutionActivity) {
		this.showMenuTaskInExecutionActivity = showMenuTaskInExecutionActivity;
	}

	public boolean isShowThumbnailImageWithMoreQuality() {
		return showThumbnailImageWithMoreQuality;
	}

	public void setShowThumbnailImageWithMoreQuality(boolean showThumbnailImageWithMoreQuality) {
		this.showThumbnailImageWithMoreQuality = showThumbnailImageWithMoreQuality;
	}

	public boolean isUseCoordinatesBeforeAddressOnShowMap() {
		return useCoordinatesBeforeAddressOnShowMap;
	}

	public void setUseCoordinatesBeforeAddressOnShowMap(boolean useCoordinatesBeforeAddressOnShowMap) {
		this.useCoordinatesBeforeAddressOnShowMap = useCoordinatesBeforeAddressOnShowMap;
	}

	/**
	 * Plain read. The camera, QR code and barcode flags that follow are each independent of this
	 * one, so any combination of them can be stored.
	 */
	public boolean isUseEmbeddedCamera() {
		return useEmbeddedCamera;
	}

	public void setUseEmbeddedCamera(boolean useEmbeddedCamera) {
		this.useEmbeddedCamera = useEmbeddedCamera;
	}

	public boolean isUseQRDroidAppToReadQRCode() {
		return useQRDroidAppToReadQRCode;
	}

	public void setUseQRDroidAppToReadQRCode(boolean useQRDroidAppToReadQRCode) {
		this.useQRDroidAppToReadQRCode = useQRDroidAppToReadQRCode;
	}

	public boolean isUseReadBarcodeWithBarcodeTypeEAN13() {
		return useReadBarcodeWithBarcodeTypeEAN13;
	}

	/**
	 * Like every setter here, a plain assignment with no check and no side effect; calling it
	 * twice with the same value leaves the object as it was.
	 */
	public void setUseReadBarcodeWithBarcodeTypeEAN13(boolean useReadBarcodeWithBarcodeTypeEAN13) {
		this.useReadBarcodeWithBarcodeTypeEAN13 = useReadBarcodeWithBarcodeTypeEAN13;
	}

	/**
	 * The old interface is the one without material design.
	 */
	public boolean isOldUIVersion() {
		// On a new instance the material design flag is false, so this returns true; after
		// setEnableMaterialDesignInterface(true) it returns false. The result is computed again on
		// each call and never stored.
		return !isEnableMaterialDesignInterface();
	}

	/**
	 * Debug builds may switch on toggles under development here. This is a release build
	 * (Version.DEBUG is false), so the stored rows alone decide.
	 */
	public void enableFeatureTogglesByDebugMode() {
	}
}
