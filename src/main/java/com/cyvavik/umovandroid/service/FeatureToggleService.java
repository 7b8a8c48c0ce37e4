/*
 * Builds one in-memory FeatureToggle from the stored toggle rows and caches it in a static field
 * shared by every instance of the service. getFeatureToggle fills the cache on first use by
 * reading all rows and turning on one flag per recognised feature id. Later calls return the
 * cached object until releaseFeatureToogle clears it, after which the next call reloads from the
 * database. retrieveAllFeatureIds reads ids straight through the DAO without touching the cache.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.dao.FeatureToggleDAO;
import com.cyvavik.umovandroid.model.FeatureToggle;

import java.util.HashSet;

public class FeatureToggleService extends CrudService<FeatureToggle> {

	/**
	 * Initializers run after the super constructor, so getDAO already returns the FeatureToggleDAO
	 * passed to it.
	 */
	private FeatureToggleDAO toggleDao = (FeatureToggleDAO) getDAO();
	/**
	 * Static cache, one object for all instances; null means not yet loaded or released.
	 */
	private static FeatureToggle featureToggle;

	/**
	 * Falls back to the application context when no context is supplied.
	 */
	public FeatureToggleService() {
		this(UMovApplication.getInstance().getApplicationContext());
	}

	public FeatureToggleService(Context context) {
		super(new FeatureToggleDAO(context));
	}

	/**
	 * Each check is independent and each id matches at most one, so a row turns on one flag or,
	 * for an unknown id, none; the order of checks does not matter, as 1004 and 1068 placed out of
	 * sequence show. The checks here only set flags to true, so a flag goes back off only by
	 * releasing and rebuilding the cache. Requires featureToggle to be non-null, which
	 * getFeatureToggle ensures.
	 */
	private void loadFeatureToggle(FeatureToggle toggle) {

		if (toggle.getFeatureId() == 83L) {
			featureToggle.setDisableBlockActivityTaskExecutionEdit(true);
		}

		if (toggle.getFeatureId() == 997L) {
			featureToggle.setLegacyModeOnListExpressions(true);
		}

		if (toggle.getFeatureId() == 1000L) {
			featureToggle.setShowMenuTaskInExecutionActivity(true);
		}

		if (toggle.getFeatureId() == 1002L) {
			featureToggle.setEnableMessaging(true);
		}

		if (toggle.getFeatureId() == 1003L) {
			featureToggle.setEnableMaterialDesignInterface(true);
		}

		if (toggle.getFeatureId() == 1008L) {
			featureToggle.setEnableLaRepublicaInterface(true);
		}

		if (toggle.getFeatureId() == 1009L) {
			featureToggle.setDisableDeletePhotosAfterCapture(true);
		}

		if (toggle.getFeatureId() == 1010L) {
			featureToggle.setEnableBlockTaskExecutionByActivityType(true);
		}

		if (toggle.getFeatureId() == 1011L) {
			featureToggle.setEnableSearchItemsEverWithoutConsiderMasterGroupAndGroup(true);
		}

		if (toggle.getFeatureId() == 1014L) {
			featureToggle.setEnableLogoOnActivityTasks(true);
		}

		if (toggle.getFeatureId() == 1015L) {
			featureToggle.setEnableSoftTransitionOnImages(true);
		}

		if (toggle.getFeatureId() == 1017L) {
			featureToggle.setEnableTaskCreationAccordingToTheAgent(true);
		}

		if (toggle.getFeatureId() == 1018L) {
			featureToggle.setShowMediaSyncStatusOnTasksScreen(true);
		}

		if (toggle.getFeatureId() == 1019L) {
			featureToggle.setEnableChoiceImageViewer(true);
		}

		if (toggle.getFeatureId() == 1021L) {
			featureToggle.setHideSyncMenu(true);
		}

		if (toggle.getFeatureId() == 1022L) {
			featureToggle.setHideTrashIconFromFieldsScreen(true);
		}

		if (toggle.getFeatureId() == 1004L) {
			featureToggle.setEnableEmptyForegroundService(true);
		}

		if (toggle.getFeatureId() == 1024L) {
			featureToggle.setEnableLoadAndCaptureBigImages(true);
		}

		if (toggle.getFeatureId() == 1025L) {
			featureToggle.setForceUrlFromMultimediaUrlSectionFieldOpenOnExternalBrowser(true);
		}

		if (toggle.getFeatureId() == 1026L) {
			featureToggle.setDontAllowExitFromFieldsScreenWhileHasGpsOnGoing(true);
		}

		if (toggle.getFeatureId() == 1027L) {
			featureToggle.setUseQRDroidAppToReadQRCode(true);
		}

		if (toggle.getFeatureId() == 1028L) {
			featureToggle.setDisableValidationOfDeleteOrInsertSectionWithDependSection(true);
		}

		if (toggle.getFeatureId() == 1031L) {
			featureToggle.setEnableManagementPanel(true);
		}

		if (toggle.getFeatureId() == 1032L) {
			featureToggle.setShowThumbnailImageWithMoreQuality(true);
		}

		if (toggle.getFeatureId() == 1033L) {
			featureToggle.setShowLogoffButtonInSettingsMenu(true);
		}

		if (toggle.getFeatureId() == 1034L) {
			featureToggle.setEnableSaveAndRestoreAndroidContext(true);
		}

		if (toggle.getFeatureId() == 1035L) {
			featureToggle.setUseEmbeddedCamera(true);
		}

		if (toggle.getFeatureId() == 1036L) {
			featureToggle.setEnableValidationExpressionOnShowItemsBySql(true);
		}

		if (toggle.getFeatureId() == 1037L) {
			featureToggle.setShowItemsWithLimitedHeightOnMobileCommerceMode(true);
		}

		if (toggle.getFeatureId() == 1038L) {
			featureToggle.setDisableCropFromDrawField(true);
		}

		if (toggle.getFeatureId() == 1039L) {
			featureToggle.setEnableReceiveCustomFieldItemAsJson(true);
		}

		if (toggle.getFeatureId() == 1040L) {
			featureToggle.setUseCoordinatesBeforeAddressOnShowMap(true);
		}

		if (toggle.getFeatureId() == 1041L) {
			featureToggle.setEnableValidationExpressionOnShowListByCustomEntityBySql(true);
		}

		if (toggle.getFeatureId() == 1042L) {
			featureToggle.setEnableFinalizeActivityTaskOnFieldsScreenMenuItem(true);
		}

		if (toggle.getFeatureId() == 1044L) {
			featureToggle.setDisableCountItemsWhenGroupingMasterAndItemGroup(true);
		}

		if (toggle.getFeatureId() == 1047L) {
			featureToggle.setDisableQuantityItemsValidationOnOldUi(true);
		}

		if (toggle.getFeatureId() == 1048L) {
			featureToggle.setEnableDownloadOriginalEntityImages(true);
		}

		if (toggle.getFeatureId() == 1050L) {
			featureToggle.setDisableMultimediaUrlSectionFieldAsFullScreenMode(true);
		}

		if (toggle.getFeatureId() == 1051L) {
			featureToggle.setDisableDateFormatOnConcatenationExpressionValue(true);
		}

		if (toggle.getFeatureId() == 1052L) {
			featureToggle.setHideSettingsMenu(true);
		}

		if (toggle.getFeatureId() == 1053L) {
			featureToggle.setHideAppStatusMenu(true);
		}

		if (toggle.getFeatureId() == 1054L) {
			featureToggle.setEnableLoadManagementPanelByWebview(true);
		}

		if (toggle.getFeatureId() == 1055L) {
			featureToggle.setEnableScanditAsBarcodeReader(true);
		}

		if (toggle.getFeatureId() == 1056L) {
			featureToggle.setUseReadBarcodeWithBarcodeTypeEAN13(true);
		}

		if (toggle
				.getFeatureId() == 1057L) {
			featureToggle
					.setCheckIfCustomFieldHasCustomEntityRelationshipOnCustomEntityMultipleFilterFunction(true);
		}

		if (toggle.getFeatureId() == 1059L) {
			featureToggle.setEnableRemoveDuplicateDataOnCustomEntityListField(true);
		}

		if (toggle.getFeatureId() == 1060L) {
			featureToggle.setEnableWorkingJourney(true);
		}

		if (toggle.getFeatureId() == 1061L) {
			featureToggle.setEnableSolvilioAsBarcodeReader(true);
		}

		if (toggle.getFeatureId() == 1062L) {
			featureToggle.setEnableSolvilioHighResolution(true);
		}

		if (toggle.getFeatureId() == 1063L) {
			featureToggle.setAllowsExecuteItemOnExactSearchWhenSectionUsesDupicatedItem(true);
		}

		if (toggle.getFeatureId() == 1064L) {
			featureToggle.setEnableContainsLegacyMode(true);
		}

		if (toggle.getFeatureId() == 1065L) {
			featureToggle.setMustRetryGetGeocoordinatesWithAnotherProvider(true);
		}

		if (toggle.getFeatureId() == 1066L) {
			featureToggle.setEnableSyncGpsUsingLoginRoute(true);
		}

		if (toggle.getFeatureId() == 1067L) {
			featureToggle.setEnableSyncPhotoUsingLoginRoute(true);
		}

		if (toggle.getFeatureId() == 1069L) {
			featureToggle.setEnableOldResizePhotosStrategy(true);
		}

		if (toggle.getFeatureId() == 1070L) {
			featureToggle.setEnableFastestIntervalOnGooglePlayServicesGpsTracking(true);
		}

		if (toggle.getFeatureId() == 1071L) {
			featureToggle.setEnableWorkingJourneyLog(true);
		}

		if (toggle.getFeatureId() == 1072L) {
			featureToggle.setDisableCounterFooterOnGridSectionField(true);
		}

		if (toggle.getFeatureId() == 1073L) {
			featureToggle.setDisableQuickModeOfCreateViews(true);
		}

		if (toggle.getFeatureId() == 1068L) {
			featureToggle.setEnableValidateMandatoryFieldsOnActivityTask(true);
		}

		if (toggle.getFeatureId() == 1074L) {
			featureToggle.setIgnoreTrackingGpsPrecisionOnTraveledDistanceCalculation(true);
		}

		if (toggle.getFeatureId() == 1075L) {
			featureToggle.setEnableValidatePreviousSectionAllItemsFilledWhenMandatory(true);
		}

		// Runs once per stored row, after that row's flag; with no rows in the table it is never
		// reached.
		featureToggle.enableFeatureTogglesByDebugMode();
	}

	/**
	 * Synchronized on this instance while the cache is static. The first call builds a new
	 * FeatureToggle and applies each row: rows with ids 1002 and 1021 give an object with
	 * enableMessaging and hideSyncMenu set and everything else as the FeatureToggle constructor
	 * left it.
	 */
	public synchronized FeatureToggle getFeatureToggle() {
		if (featureToggle == null) {
			featureToggle = new FeatureToggle();

			for (FeatureToggle toggle : retrieveAll().getQueryResult()) {
				loadFeatureToggle(toggle);
			}
		}

		return featureToggle;
	}

	/**
	 * Only clears the reference; the reload happens lazily on the next getFeatureToggle.
	 * ExtractionService calls this after a successful extraction.
	 */
	public void releaseFeatureToogle() {
		featureToggle = null;
	}

	/**
	 * Returns the featureId values as a HashSet, so duplicate ids collapse into one entry.
	 */
	public HashSet<Long> retrieveAllFeatureIds() {
		return toggleDao.retrieveAllIds("featureId");
	}

}
