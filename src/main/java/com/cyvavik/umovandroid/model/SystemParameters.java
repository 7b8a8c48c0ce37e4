/*
 * Holds the settings a sync delivers as one mutable bean on top of BaseEntity: server addresses,
 * connection and GPS behaviour, media and list limits, routing, task-list display, and a few state
 * flags. Every field starts with its Java default or the initializer shown, and every setter
 * stores its argument unchanged, so this class checks no range, unit or null. The only derived
 * value is isChangePassword, which turns the changePassword text into a boolean. Server endpoints
 * come as three numbered groups of url, port and complement, and currentUrlIndex chooses among
 * them.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.larepublica.TasksExhibitionType;
import com.cyvavik.umovandroid.type.GPSProviderType;

/**
 * Parametros do sistema que a sincronizacao entrega: enderecos do servidor (ate tres, com porta e
 * complemento), limites de midia e de listas, GPS, roteirizacao, o que mostrar nas telas. Sizes of
 * media fields are in kilobytes, timeTimeOutConnection in milliseconds, timeOutGps and
 * gpsRetryAfterFinishActivityTimeInSeconds in seconds, automaticSyncPeriod in minutes.
 */
public class SystemParameters extends BaseEntity {

	/**
	 * Pinned to 1L so Java serialization does not derive an id from the class shape, which would
	 * change whenever a setting is added here.
	 */
	private static final long serialVersionUID = 1L;

	/** authenticationTypes: login checked on the device, on the server when possible, or always on the server. */
	public static final int AUTHENTICATION_TYPE_OFFLINE = 0;
	/**
	 * No method in this class compares authenticationTypes with these constants; callers read
	 * getAuthenticationTypes() and compare it themselves, for example with
	 * AUTHENTICATION_TYPE_FORCED_ONLINE.
	 */
	public static final int AUTHENTICATION_TYPE_ONLINE = 1;
	public static final int AUTHENTICATION_TYPE_FORCED_ONLINE = 2;

	/**
	 * String settings here start as "" rather than null, so a getter returns "" until a setter
	 * runs. A setter given null stores null, and later getters return it.
	 */
	private String url1 = "";
	private String url2 = "";
	private String url3 = "";
	/**
	 * Ports start at 0, not at any protocol default, until a sync sets them.
	 */
	private int port1;
	private int port2;
	private int port3;
	private String complement1 = "";
	private String complement2 = "";
	private String complement3 = "";
	/**
	 * Defaults to false; nothing in this class turns it into a scheme or a port, so code building
	 * an address must read it on its own.
	 */
	private boolean secureConnection;
	/** Which of url1..url3 is in use (1 to 3). */
	private int currentUrlIndex = 1;
	private String urlGeoPosition = "";
	private String urlBusiness = "";
	private String urlBaseFromHistoricals = "";
	private String managementPanelUrl = "";
	private String paymentApiUrl = "";
	private String paymentWebUrl = "";
	private String webRouterUrl = "";
	private String urlToDownloadScanAPK = "";
	private String urlToDownloadBarcodeScannerAPK = "";
	private String urlToDownloadUMovMeLabelPrinter = "";
	private String urlLogo1 = "";
	private String urlLogo2 = "";
	/**
	 * Read through mustDownloadLogo1() and mustDownloadLogo2(), not is-prefixed getters, and set
	 * apart from urlLogo1 and urlLogo2, so a URL can be present while its flag stays false.
	 */
	private boolean mustDownloadLogo1;
	private boolean mustDownloadLogo2;
	private String urlActivityImageDefault = "";
	private String urlItemImageDefault = "";
	private String urlLocationImageDefault = "";
	private String urlLocationDataImageDefault = "";
	private String urlMapImageDefault = "";
	private int typeViewListTasks;
	private String urlMasterGroupImageDefault = "";
	private String urlSectionImageDefault = "";
	private String applicationDescription = "";
	private String minimalVersionSupported = "";
	/**
	 * Defaults to "pt_BR", language and country joined by an underscore the way Java's
	 * Locale.toString() prints them. It is kept as text, so nothing here checks that a stored
	 * value parses.
	 */
	private String locale = "pt_BR";
	/**
	 * Connection and GPS timeouts both start at one minute but in different units: 60000
	 * milliseconds here and 60 seconds in timeOutGps, so never copy one value into the other.
	 */
	private int timeTimeOutConnection = 60000;
	private boolean dataCompressionEnable;
	/** Bytes per package of a media upload. */
	private int mediaPartMaxSize = 65536;
	/**
	 * The default 0 equals AUTHENTICATION_TYPE_OFFLINE, so parameters that a sync has not filled
	 * in yet read as offline authentication.
	 */
	private int authenticationTypes;
	/** "1" when the agent must change the password. */
	private String changePassword = "0";
	/**
	 * For example, a period of 15 minutes is 900 seconds, the unit
	 * gpsRetryAfterFinishActivityTimeInSeconds and timeOutGps use. The default is 0, and this
	 * class gives 0 no special meaning.
	 */
	private int automaticSyncPeriod;
	private boolean sendAndReceiveDataInBackground;
	private boolean onlyDoAutomaticSyncWhenAgentIsActiveToWork;
	private boolean onlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork;
	/**
	 * Read through environmentHasGpsTracking(), a method with the same name as the field, which
	 * Java allows; search for that call rather than an is-prefixed getter.
	 */
	private boolean environmentHasGpsTracking;
	private boolean gpsExecutionUsesGooglePlayService;
	private boolean gpsTrackingUsesGooglePlayService;
	private int gpsExecutionMinimalCoordinatePrecision;
	/** 0 uses the single best high-accuracy provider. */
	private int gpsExecutionNativeCaptureAccuracy;
	/**
	 * Starts as GPS_PROVIDER_TYPE_DEFAULT, so the getter is non-null until setGpsProviderType
	 * stores null.
	 */
	private GPSProviderType gpsProviderType = GPSProviderType.GPS_PROVIDER_TYPE_DEFAULT;
	private int gpsRetryAfterFinishActivityTimeInSeconds;
	/**
	 * Seconds, unlike timeTimeOutConnection; 60 here and 60000 there describe the same minute.
	 */
	private int timeOutGps = 60;
	private int imageDownloadMode;
	private int imageLoaderThreadPoolSize;
	private int imageMemoryCacheSize;
	/**
	 * Starts at 80 while imageSize starts at 0; neither setter clamps its value.
	 */
	private int imageQuality = 80;
	private int imageSize;
	/**
	 * The three media limits are in kilobytes while mediaPartMaxSize is in bytes, so convert one
	 * side before comparing a limit with the package size.
	 */
	private int photoSectionFieldMaxSize;
	private int videoSectionFieldMaxSize;
	private int documentSectionFieldMaxSize;
	private int maxPercentageExternalStorageUsage;
	private int maxRecordTimeForActivityTaskInMinutes;
	private boolean backupPhotosInPublicDirectory;
	private boolean createSystemLog;
	/**
	 * Both list limits default to 0, and this class gives 0 no special meaning, so check the list
	 * code before treating 0 as no limit.
	 */
	private int limitListItems;
	private int limitListTasks;
	private int ordinationWayTask;
	private boolean orderByTasksForDesc;
	private boolean disableSearchTasks;
	private int barcodeScannerModeItemSearch;
	private int barcodeScannerModeTaskSearch;
	/**
	 * A plain id that is 0 until set, unlike Section, which holds its default item as an Item
	 * object.
	 */
	private long defaultItemId;
	private int activitiesSourceForNewTasks;
	/**
	 * canCreateLocation, canCreateTask and canEditLocation are read through methods of the same
	 * names as the fields, not through is-prefixed getters.
	 */
	private boolean canCreateLocation;
	private boolean canCreateTask;
	private boolean canEditLocation;
	private boolean showEndDateInCreateTask;
	private boolean showActivityType;
	private boolean showAlertForNewTasks;
	private boolean showAlertIconOnTaskWithSomeExecution;
	private boolean showAnaliticalQueryOptionInTask;
	private boolean showDashboards;
	private boolean showFirstTaskOnlyData;
	private boolean showHeaderDataLocationAndTask;
	private boolean showMapOptionInTask;
	private boolean showPendingHistoricalsToDelete;
	private boolean showQueriesButton;
	/**
	 * Read through mustShowRoutesButton(), which breaks the is-prefix used by the other show
	 * flags.
	 */
	private boolean showRoutesButton;
	private boolean allowsGoogleRouting;
	private boolean allowsManualRouting;
	private boolean shouldDoRoutingWithRadius;
	private boolean routingFormTypeIsUntilCurrentDate;
	private int radiusKmForRouting;
	private String taskExhibitionField1 = "";
	private String taskExhibitionField2 = "";
	private String taskExhibitionField3 = "";
	private String taskExhibitionField4 = "";
	/**
	 * Starts as LIST, so the getter is non-null until setTaskExhibitionType stores null.
	 */
	private TasksExhibitionType taskExhibitionType = TasksExhibitionType.LIST;
	/** Set when the last sync created a task, to alert the user. */
	private boolean hasCreateLeastOneTask;
	/** Set while an extraction has not finished. */
	private boolean incompleteExtraction;
	/**
	 * Kept as text; nothing here parses it or checks its format.
	 */
	private String appStartTime = "";
	/**
	 * Its accessors are getuMovActivityCreateTime and setuMovActivityCreateTime, with a lower-case
	 * u, so bean tools that capitalize the first letter look for a different name.
	 */
	private String uMovActivityCreateTime = "";
	private boolean mustSyncOnFirstDayOperation;

	public String getUrl1() {
		return url1;
	}

	public void setUrl1(String url1) {
		this.url1 = url1;
	}

	public String getUrl2() {
		return url2;
	}

	public void setUrl2(String url2) {
		this.url2 = url2;
	}

	public String getUrl3() {
		return url3;
	}

	public void setUrl3(String url3) {
		this.url3 = url3;
	}

	public int getPort1() {
		return port1;
	}

	public void setPort1(int port1) {
		this.port1 = port1;
	}

	public int getPort2() {
		return port2;
	}

	public void setPort2(int port2) {
		this.port2 = port2;
	}

	public int getPort3() {
		return port3;
	}

	public void setPort3(int port3) {
		this.port3 = port3;
	}

	public String getComplement1() {
		return complement1;
	}

	public void setComplement1(String complement1) {
		this.complement1 = complement1;
	}

	public String getComplement2() {
		return complement2;
	}

	public void setComplement2(String complement2) {
		this.complement2 = complement2;
	}

	public String getComplement3() {
		return complement3;
	}

	public void setComplement3(String complement3) {
		this.complement3 = complement3;
	}

	public boolean isSecureConnection() {
		return secureConnection;
	}

	public void setSecureConnection(boolean secureConnection) {
		this.secureConnection = secureConnection;
	}

	public int getCurrentUrlIndex() {
		return currentUrlIndex;
	}

	/**
	 * Stores any int without checking the 1-to-3 range in the field comment, so 0 or 4 is kept as
	 * given and reaches whatever reads getCurrentUrlIndex().
	 */
	public void setCurrentUrlIndex(int currentUrlIndex) {
		this.currentUrlIndex = currentUrlIndex;
	}

	public String getUrlGeoPosition() {
		return urlGeoPosition;
	}

	public void setUrlGeoPosition(String urlGeoPosition) {
		this.urlGeoPosition = urlGeoPosition;
	}

	public String getUrlBusiness() {
		return urlBusiness;
	}

	public void setUrlBusiness(String urlBusiness) {
		this.urlBusiness = urlBusiness;
	}

	public String getUrlBaseFromHistoricals() {
		return urlBaseFromHistoricals;
	}

	public void setUrlBaseFromHistoricals(String urlBaseFromHistoricals) {
		this.urlBaseFromHistoricals = urlBaseFromHistoricals;
	}

	public String getManagementPanelUrl() {
		return managementPanelUrl;
	}

	public void setManagementPanelUrl(String managementPanelUrl) {
		this.managementPanelUrl = managementPanelUrl;
	}

	public String getPaymentApiUrl() {
		return paymentApiUrl;
	}

	public void setPaymentApiUrl(String paymentApiUrl) {
		this.paymentApiUrl = paymentApiUrl;
	}

	public String getPaymentWebUrl() {
		return paymentWebUrl;
	}

	public void setPaymentWebUrl(String paymentWebUrl) {
		this.paymentWebUrl = paymentWebUrl;
	}

	public String getWebRouterUrl() {
		return webRouterUrl;
	}

	public void setWebRouterUrl(String webRouterUrl) {
		this.webRouterUrl = webRouterUrl;
	}

	public String getUrlToDownloadScanAPK() {
		return urlToDownloadScanAPK;
	}

	public void setUrlToDownloadScanAPK(String urlToDownloadScanAPK) {
		this.urlToDownloadScanAPK = urlToDownloadScanAPK;
	}

	public String getUrlToDownloadBarcodeScannerAPK() {
		return urlToDownloadBarcodeScannerAPK;
	}

	public void setUrlToDownloadBarcodeScannerAPK(String urlToDownloadBarcodeScannerAPK) {
		this.urlToDownloadBarcodeScannerAPK = urlToDownloadBarcodeScannerAPK;
	}

	public String getUrlToDownloadUMovMeLabelPrinter() {
		return urlToDownloadUMovMeLabelPrinter;
	}

	public void setUrlToDownloadUMovMeLabelPrinter(String urlToDownloadUMovMeLabelPrinter) {
		this.urlToDownloadUMovMeLabelPrinter = urlToDownloadUMovMeLabelPrinter;
	}

	public String getUrlLogo1() {
		return urlLogo1;
	}

	public void setUrlLogo1(String urlLogo1) {
		this.urlLogo1 = urlLogo1;
	}

	public String getUrlLogo2() {
		return urlLogo2;
	}

	public void setUrlLogo2(String urlLogo2) {
		this.urlLogo2 = urlLogo2;
	}

	public boolean mustDownloadLogo1() {
		return mustDownloadLogo1;
	}

	public void setMustDownloadLogo1(boolean mustDownloadLogo1) {
		this.mustDownloadLogo1 = mustDownloadLogo1;
	}

	public boolean mustDownloadLogo2() {
		return mustDownloadLogo2;
	}

	public void setMustDownloadLogo2(boolean mustDownloadLogo2) {
		this.mustDownloadLogo2 = mustDownloadLogo2;
	}

	public String getUrlActivityImageDefault() {
		return urlActivityImageDefault;
	}

	public void setUrlActivityImageDefault(String urlActivityImageDefault) {
		this.urlActivityImageDefault = urlActivityImageDefault;
	}

	public String getUrlItemImageDefault() {
		return urlItemImageDefault;
	}

	public void setUrlItemImageDefault(String urlItemImageDefault) {
		this.urlItemImageDefault = urlItemImageDefault;
	}

	public String getUrlLocationImageDefault() {
		return urlLocationImageDefault;
	}

	public void setUrlLocationImageDefault(String urlLocationImageDefault) {
		this.urlLocationImageDefault = urlLocationImageDefault;
	}

	public String getUrlLocationDataImageDefault() {
		return urlLocationDataImageDefault;
	}

	public void setUrlLocationDataImageDefault(String urlLocationDataImageDefault) {
		this.urlLocationDataImageDefault = urlLocationDataImageDefault;
	}

	public String getUrlMapImageDefault() {
		return urlMapImageDefault;
	}

	public void setUrlMapImageDefault(String urlMapImageDefault) {
		this.urlMapImageDefault = urlMapImageDefault;
	}

	/**
	 * 0 while the task list's header-only tasks have not been folded into the tasks yet, 1 after.
	 */
	public int getTypeViewListTasks() {
		return typeViewListTasks;
	}

	public void setTypeViewListTasks(int typeViewListTasks) {
		this.typeViewListTasks = typeViewListTasks;
	}

	public String getUrlMasterGroupImageDefault() {
		return urlMasterGroupImageDefault;
	}

	public void setUrlMasterGroupImageDefault(String urlMasterGroupImageDefault) {
		this.urlMasterGroupImageDefault = urlMasterGroupImageDefault;
	}

	public String getUrlSectionImageDefault() {
		return urlSectionImageDefault;
	}

	public void setUrlSectionImageDefault(String urlSectionImageDefault) {
		this.urlSectionImageDefault = urlSectionImageDefault;
	}

	public String getApplicationDescription() {
		return applicationDescription;
	}

	public void setApplicationDescription(String applicationDescription) {
		this.applicationDescription = applicationDescription;
	}

	public String getMinimalVersionSupported() {
		return minimalVersionSupported;
	}

	public void setMinimalVersionSupported(String minimalVersionSupported) {
		this.minimalVersionSupported = minimalVersionSupported;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		// The value is not checked against any locale format; "en-US" with a hyphen is stored just
		// as "en_US" would be.
		this.locale = locale;
	}

	public int getTimeTimeOutConnection() {
		return timeTimeOutConnection;
	}

	public void setTimeTimeOutConnection(int timeTimeOutConnection) {
		// Milliseconds: 30000 means thirty seconds, not thirty thousand seconds; 0 and negative
		// values are stored unchanged.
		this.timeTimeOutConnection = timeTimeOutConnection;
	}

	public boolean isDataCompressionEnable() {
		return dataCompressionEnable;
	}

	public void setDataCompressionEnable(boolean dataCompressionEnable) {
		this.dataCompressionEnable = dataCompressionEnable;
	}

	public int getMediaPartMaxSize() {
		return mediaPartMaxSize;
	}

	/**
	 * If each package is filled up to this size, the default 65536 splits a 200,000-byte upload
	 * into 4 packages: three of 65536 bytes and one of 3392. A value of 0 or less is stored
	 * unchanged.
	 */
	public void setMediaPartMaxSize(int mediaPartMaxSize) {
		this.mediaPartMaxSize = mediaPartMaxSize;
	}

	public int getAuthenticationTypes() {
		return authenticationTypes;
	}

	/**
	 * Values outside the three constants are stored unchanged, and none of them matches any
	 * constant.
	 */
	public void setAuthenticationTypes(int authenticationTypes) {
		this.authenticationTypes = authenticationTypes;
	}

	/**
	 * No getter returns the raw string; it is read back only through isChangePassword at the end
	 * of the class.
	 */
	public void setChangePassword(String changePassword) {
		this.changePassword = changePassword;
	}

	public int getAutomaticSyncPeriod() {
		return automaticSyncPeriod;
	}

	public void setAutomaticSyncPeriod(int automaticSyncPeriod) {
		this.automaticSyncPeriod = automaticSyncPeriod;
	}

	public boolean isSendAndReceiveDataInBackground() {
		return sendAndReceiveDataInBackground;
	}

	public void setSendAndReceiveDataInBackground(boolean sendAndReceiveDataInBackground) {
		this.sendAndReceiveDataInBackground = sendAndReceiveDataInBackground;
	}

	public boolean isOnlyDoAutomaticSyncWhenAgentIsActiveToWork() {
		return onlyDoAutomaticSyncWhenAgentIsActiveToWork;
	}

	public void setOnlyDoAutomaticSyncWhenAgentIsActiveToWork(boolean onlyDoAutomaticSyncWhenAgentIsActiveToWork) {
		this.onlyDoAutomaticSyncWhenAgentIsActiveToWork = onlyDoAutomaticSyncWhenAgentIsActiveToWork;
	}

	public boolean isOnlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork() {
		return onlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork;
	}

	public void setOnlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork(boolean onlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork) {
		this.onlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork = onlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork;
	}

	public boolean environmentHasGpsTracking() {
		return environmentHasGpsTracking;
	}

	public void setEnvironmentHasGpsTracking(boolean environmentHasGpsTracking) {
		this.environmentHasGpsTracking = environmentHasGpsTracking;
	}

	public boolean isGpsExecutionUsesGooglePlayService() {
		return gpsExecutionUsesGooglePlayService;
	}

	public void setGpsExecutionUsesGooglePlayService(boolean gpsExecutionUsesGooglePlayService) {
		this.gpsExecutionUsesGooglePlayService = gpsExecutionUsesGooglePlayService;
	}

	public boolean isGpsTrackingUsesGooglePlayService() {
		return gpsTrackingUsesGooglePlayService;
	}

	public void setGpsTrackingUsesGooglePlayService(boolean gpsTrackingUsesGooglePlayService) {
		this.gpsTrackingUsesGooglePlayService = gpsTrackingUsesGooglePlayService;
	}

	public int getGpsExecutionMinimalCoordinatePrecision() {
		return gpsExecutionMinimalCoordinatePrecision;
	}

	public void setGpsExecutionMinimalCoordinatePrecision(int gpsExecutionMinimalCoordinatePrecision) {
		this.gpsExecutionMinimalCoordinatePrecision = gpsExecutionMinimalCoordinatePrecision;
	}

	public int getGpsExecutionNativeCaptureAccuracy() {
		return gpsExecutionNativeCaptureAccuracy;
	}

	public void setGpsExecutionNativeCaptureAccuracy(int gpsExecutionNativeCaptureAccuracy) {
		this.gpsExecutionNativeCaptureAccuracy = gpsExecutionNativeCaptureAccuracy;
	}

	public GPSProviderType getGpsProviderType() {
		return gpsProviderType;
	}

	/**
	 * Passing null replaces the non-null default.
	 */
	public void setGpsProviderType(GPSProviderType gpsProviderType) {
		this.gpsProviderType = gpsProviderType;
	}

	public int getGpsRetryAfterFinishActivityTimeInSeconds() {
		return gpsRetryAfterFinishActivityTimeInSeconds;
	}

	public void setGpsRetryAfterFinishActivityTimeInSeconds(int gpsRetryAfterFinishActivityTimeInSeconds) {
		this.gpsRetryAfterFinishActivityTimeInSeconds = gpsRetryAfterFinishActivityTimeInSeconds;
	}

	public int getTimeOutGps() {
		return timeOutGps;
	}

	public void setTimeOutGps(int timeOutGps) {
		this.timeOutGps = timeOutGps;
	}

	public int getImageDownloadMode() {
		return imageDownloadMode;
	}

	public void setImageDownloadMode(int imageDownloadMode) {
		this.imageDownloadMode = imageDownloadMode;
	}

	public int getImageLoaderThreadPoolSize() {
		return imageLoaderThreadPoolSize;
	}

	public void setImageLoaderThreadPoolSize(int imageLoaderThreadPoolSize) {
		this.imageLoaderThreadPoolSize = imageLoaderThreadPoolSize;
	}

	public int getImageMemoryCacheSize() {
		return imageMemoryCacheSize;
	}

	public void setImageMemoryCacheSize(int imageMemoryCacheSize) {
		this.imageMemoryCacheSize = imageMemoryCacheSize;
	}

	public int getImageQuality() {
		return imageQuality;
	}

	public void setImageQuality(int imageQuality) {
		this.imageQuality = imageQuality;
	}

	public int getImageSize() {
		return imageSize;
	}

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}

	public int getPhotoSectionFieldMaxSize() {
		return photoSectionFieldMaxSize;
	}

	public void setPhotoSectionFieldMaxSize(int photoSectionFieldMaxSize) {
		this.photoSectionFieldMaxSize = photoSectionFieldMaxSize;
	}

	public int getVideoSectionFieldMaxSize() {
		return videoSectionFieldMaxSize;
	}

	public void setVideoSectionFieldMaxSize(int videoSectionFieldMaxSize) {
		this.videoSectionFieldMaxSize = videoSectionFieldMaxSize;
	}

	public int getDocumentSectionFieldMaxSize() {
		return documentSectionFieldMaxSize;
	}

	public void setDocumentSectionFieldMaxSize(int documentSectionFieldMaxSize) {
		this.documentSectionFieldMaxSize = documentSectionFieldMaxSize;
	}

	public int getMaxPercentageExternalStorageUsage() {
		return maxPercentageExternalStorageUsage;
	}

	public void setMaxPercentageExternalStorageUsage(int maxPercentageExternalStorageUsage) {
		this.maxPercentageExternalStorageUsage = maxPercentageExternalStorageUsage;
	}

	public int getMaxRecordTimeForActivityTaskInMinutes() {
		return maxRecordTimeForActivityTaskInMinutes;
	}

	public void setMaxRecordTimeForActivityTaskInMinutes(int maxRecordTimeForActivityTaskInMinutes) {
		this.maxRecordTimeForActivityTaskInMinutes = maxRecordTimeForActivityTaskInMinutes;
	}

	public boolean isBackupPhotosInPublicDirectory() {
		return backupPhotosInPublicDirectory;
	}

	public void setBackupPhotosInPublicDirectory(boolean backupPhotosInPublicDirectory) {
		this.backupPhotosInPublicDirectory = backupPhotosInPublicDirectory;
	}

	public boolean isCreateSystemLog() {
		return createSystemLog;
	}

	public void setCreateSystemLog(boolean createSystemLog) {
		this.createSystemLog = createSystemLog;
	}

	public int getLimitListItems() {
		return limitListItems;
	}

	public void setLimitListItems(int limitListItems) {
		this.limitListItems = limitListItems;
	}

	public int getLimitListTasks() {
		return limitListTasks;
	}

	public void setLimitListTasks(int limitListTasks) {
		this.limitListTasks = limitListTasks;
	}

	public int getOrdinationWayTask() {
		return ordinationWayTask;
	}

	public void setOrdinationWayTask(int ordinationWayTask) {
		this.ordinationWayTask = ordinationWayTask;
	}

	public boolean isOrderByTasksForDesc() {
		return orderByTasksForDesc;
	}

	public void setOrderByTasksForDesc(boolean orderByTasksForDesc) {
		this.orderByTasksForDesc = orderByTasksForDesc;
	}

	public boolean isDisableSearchTasks() {
		return disableSearchTasks;
	}

	public void setDisableSearchTasks(boolean disableSearchTasks) {
		this.disableSearchTasks = disableSearchTasks;
	}

	public int getBarcodeScannerModeItemSearch() {
		return barcodeScannerModeItemSearch;
	}

	public void setBarcodeScannerModeItemSearch(int barcodeScannerModeItemSearch) {
		this.barcodeScannerModeItemSearch = barcodeScannerModeItemSearch;
	}

	public int getBarcodeScannerModeTaskSearch() {
		return barcodeScannerModeTaskSearch;
	}

	public void setBarcodeScannerModeTaskSearch(int barcodeScannerModeTaskSearch) {
		this.barcodeScannerModeTaskSearch = barcodeScannerModeTaskSearch;
	}

	public long getDefaultItemId() {
		return defaultItemId;
	}

	/**
	 * 0 and negative ids are kept as given; nothing here checks that the id exists.
	 */
	public void setDefaultItemId(long defaultItemId) {
		this.defaultItemId = defaultItemId;
	}

	public int getActivitiesSourceForNewTasks() {
		return activitiesSourceForNewTasks;
	}

	public void setActivitiesSourceForNewTasks(int activitiesSourceForNewTasks) {
		this.activitiesSourceForNewTasks = activitiesSourceForNewTasks;
	}

	/**
	 * Returns the field of the same name; Java keeps fields and methods in separate namespaces, so
	 * the two can share it.
	 */
	public boolean canCreateLocation() {
		return canCreateLocation;
	}

	public void setCanCreateLocation(boolean canCreateLocation) {
		this.canCreateLocation = canCreateLocation;
	}

	public boolean canCreateTask() {
		return canCreateTask;
	}

	public void setCanCreateTask(boolean canCreateTask) {
		this.canCreateTask = canCreateTask;
	}

	public boolean canEditLocation() {
		return canEditLocation;
	}

	public void setCanEditLocation(boolean canEditLocation) {
		this.canEditLocation = canEditLocation;
	}

	public boolean isShowEndDateInCreateTask() {
		return showEndDateInCreateTask;
	}

	public void setShowEndDateInCreateTask(boolean showEndDateInCreateTask) {
		this.showEndDateInCreateTask = showEndDateInCreateTask;
	}

	public boolean isShowActivityType() {
		return showActivityType;
	}

	public void setShowActivityType(boolean showActivityType) {
		this.showActivityType = showActivityType;
	}

	public boolean isShowAlertForNewTasks() {
		return showAlertForNewTasks;
	}

	public void setShowAlertForNewTasks(boolean showAlertForNewTasks) {
		this.showAlertForNewTasks = showAlertForNewTasks;
	}

	public boolean isShowAlertIconOnTaskWithSomeExecution() {
		return showAlertIconOnTaskWithSomeExecution;
	}

	public void setShowAlertIconOnTaskWithSomeExecution(boolean showAlertIconOnTaskWithSomeExecution) {
		this.showAlertIconOnTaskWithSomeExecution = showAlertIconOnTaskWithSomeExecution;
	}

	public boolean isShowAnaliticalQueryOptionInTask() {
		return showAnaliticalQueryOptionInTask;
	}

	public void setShowAnaliticalQueryOptionInTask(boolean showAnaliticalQueryOptionInTask) {
		this.showAnaliticalQueryOptionInTask = showAnaliticalQueryOptionInTask;
	}

	public boolean isShowDashboards() {
		return showDashboards;
	}

	public void setShowDashboards(boolean showDashboards) {
		this.showDashboards = showDashboards;
	}

	public boolean isShowFirstTaskOnlyData() {
		return showFirstTaskOnlyData;
	}

	public void setShowFirstTaskOnlyData(boolean showFirstTaskOnlyData) {
		this.showFirstTaskOnlyData = showFirstTaskOnlyData;
	}

	public boolean isShowHeaderDataLocationAndTask() {
		return showHeaderDataLocationAndTask;
	}

	public void setShowHeaderDataLocationAndTask(boolean showHeaderDataLocationAndTask) {
		this.showHeaderDataLocationAndTask = showHeaderDataLocationAndTask;
	}

	public boolean isShowMapOptionInTask() {
		return showMapOptionInTask;
	}

	public void setShowMapOptionInTask(boolean showMapOptionInTask) {
		this.showMapOptionInTask = showMapOptionInTask;
	}

	public boolean isShowPendingHistoricalsToDelete() {
		return showPendingHistoricalsToDelete;
	}

	public void setShowPendingHistoricalsToDelete(boolean showPendingHistoricalsToDelete) {
		this.showPendingHistoricalsToDelete = showPendingHistoricalsToDelete;
	}

	public boolean isShowQueriesButton() {
		return showQueriesButton;
	}

	public void setShowQueriesButton(boolean showQueriesButton) {
		this.showQueriesButton = showQueriesButton;
	}

	public boolean isMustSyncOnFirstDayOperation() {
		return mustSyncOnFirstDayOperation;
	}

	public void setMustSyncOnFirstDayOperation(boolean mustSyncOnFirstDayOperation) {
		this.mustSyncOnFirstDayOperation = mustSyncOnFirstDayOperation;
	}

	/**
	 * The field is showRoutesButton, but the getter is mustShowRoutesButton; the setter keeps the
	 * field's name.
	 */
	public boolean mustShowRoutesButton() {
		return showRoutesButton;
	}

	public void setShowRoutesButton(boolean showRoutesButton) {
		this.showRoutesButton = showRoutesButton;
	}

	public boolean isAllowsGoogleRouting() {
		return allowsGoogleRouting;
	}

	public void setAllowsGoogleRouting(boolean allowsGoogleRouting) {
		this.allowsGoogleRouting = allowsGoogleRouting;
	}

	public boolean isAllowsManualRouting() {
		return allowsManualRouting;
	}

	public void setAllowsManualRouting(boolean allowsManualRouting) {
		this.allowsManualRouting = allowsManualRouting;
	}

	public boolean isShouldDoRoutingWithRadius() {
		return shouldDoRoutingWithRadius;
	}

	public void setShouldDoRoutingWithRadius(boolean shouldDoRoutingWithRadius) {
		this.shouldDoRoutingWithRadius = shouldDoRoutingWithRadius;
	}

	public boolean isRoutingFormTypeIsUntilCurrentDate() {
		return routingFormTypeIsUntilCurrentDate;
	}

	public void setRoutingFormTypeIsUntilCurrentDate(boolean routingFormTypeIsUntilCurrentDate) {
		this.routingFormTypeIsUntilCurrentDate = routingFormTypeIsUntilCurrentDate;
	}

	public int getRadiusKmForRouting() {
		return radiusKmForRouting;
	}

	public void setRadiusKmForRouting(int radiusKmForRouting) {
		this.radiusKmForRouting = radiusKmForRouting;
	}

	public String getTaskExhibitionField1() {
		return taskExhibitionField1;
	}

	public void setTaskExhibitionField1(String taskExhibitionField1) {
		this.taskExhibitionField1 = taskExhibitionField1;
	}

	public String getTaskExhibitionField2() {
		return taskExhibitionField2;
	}

	public void setTaskExhibitionField2(String taskExhibitionField2) {
		this.taskExhibitionField2 = taskExhibitionField2;
	}

	public String getTaskExhibitionField3() {
		return taskExhibitionField3;
	}

	public void setTaskExhibitionField3(String taskExhibitionField3) {
		this.taskExhibitionField3 = taskExhibitionField3;
	}

	public String getTaskExhibitionField4() {
		return taskExhibitionField4;
	}

	public void setTaskExhibitionField4(String taskExhibitionField4) {
		this.taskExhibitionField4 = taskExhibitionField4;
	}

	public TasksExhibitionType getTaskExhibitionType() {
		return taskExhibitionType;
	}

	/**
	 * Passing null replaces the LIST default.
	 */
	public void setTaskExhibitionType(TasksExhibitionType taskExhibitionType) {
		this.taskExhibitionType = taskExhibitionType;
	}

	public boolean isHasCreateLeastOneTask() {
		return hasCreateLeastOneTask;
	}

	/**
	 * Nothing in this class clears the flag, so once set true it stays true until a caller sets it
	 * false.
	 */
	public void setHasCreateLeastOneTask(boolean hasCreateLeastOneTask) {
		this.hasCreateLeastOneTask = hasCreateLeastOneTask;
	}

	public boolean isIncompleteExtraction() {
		return incompleteExtraction;
	}

	/**
	 * Like hasCreateLeastOneTask, it changes only through this setter, so the code that runs an
	 * extraction has to clear it when the extraction ends.
	 */
	public void setIncompleteExtraction(boolean incompleteExtraction) {
		this.incompleteExtraction = incompleteExtraction;
	}

	public String getAppStartTime() {
		return appStartTime;
	}

	public void setAppStartTime(String appStartTime) {
		this.appStartTime = appStartTime;
	}

	/**
	 * The lower-case u after get follows the field name as written.
	 */
	public String getuMovActivityCreateTime() {
		return uMovActivityCreateTime;
	}

	public void setuMovActivityCreateTime(String uMovActivityCreateTime) {
		this.uMovActivityCreateTime = uMovActivityCreateTime;
	}

	/**
	 * Calls equals on the constant, so a null changePassword gives false rather than throwing.
	 * Only the exact text "1" gives true: "0", "true", " 1" and "" all give false.
	 */
	public boolean isChangePassword() {
		return "1".equals(changePassword);
	}
}
