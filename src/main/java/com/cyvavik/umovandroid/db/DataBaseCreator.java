/*
 * Turns the TABLES list into SQL for both ways a database can reach this schema.
 * createTableStatement is the only place that builds DDL text. For an empty database,
 * createDatabase issues one plain CREATE TABLE per entry. For an older database,
 * createMissingTablesAndColumns first issues a CREATE TABLE IF NOT EXISTS per entry. It then asks
 * DataBaseManager.isColumnExists about each column and adds the absent ones with ALTER TABLE. No
 * state is kept between calls besides the static TABLES array, so both methods always see the same
 * list. Adding a table or column to TABLES reaches both fresh installs and upgrades without
 * further code.
 */
package com.cyvavik.umovandroid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the whole schema of the app's database. Each table is listed once, by name and column
 * definitions, and both a new database and the upgrade of an old one are built from that list.
 * Booleans are INTEGER 1 or 0, dates and times TEXT in the app's formats, ids INTEGER; rows
 * created on the device get negative ids (DAO.getNextMinorNegativeValue). A table whose DAO
 * leaves id out of a new row has id as INTEGER PRIMARY KEY, so the database gives the id and the
 * row id of the insert is that id; AUTOINCREMENT where the rows move on to a table of their own
 * (executions, answers, media ready to be sent), so an id is never given again once its row has
 * left.
 */
public class DataBaseCreator {

	/**
	 * Version of the schema this class creates; VersionService reports it to DataBaseManager.
	 */
	public static final int CURRENT_DB_VERSION = 600;

	/**
	 * Each entry: the table name, then the definitions of its columns.
	 */
	private static final String[][] TABLES = {
		// Tables of the DAOs in dao/: the columns their DAOs write and read.
		{ "ACTIVITYHISTORICAL", "id INTEGER PRIMARY KEY AUTOINCREMENT", "taskId INTEGER", "taskUsingInternalId INTEGER",
				"activityId INTEGER", "dateAndTimeStart TEXT", "dateAndTimeFinish TEXT", "photoIdentifier TEXT",
				"changeStatusToReturnedFromField INTEGER", "syncCounter INTEGER", "completedSectionsIdsList TEXT",
				"activityTaskDescription TEXT", "activityTaskAlternativeId TEXT", "completedItemGroupsIdsList TEXT",
				"waitingForMandatorySync INTEGER", "locationDescription TEXT", "backgroundExecution INTEGER",
				"blockActivityTaskExecutionEdit INTEGER", "completed INTEGER", "requestHistoricalApproval INTEGER",
				"hasAudioByActivityTask INTEGER", "downloadedActivityHistoricalId INTEGER" },
		{ "ACTIVITYHISTORICALREADYTOBESENT", "id INTEGER PRIMARY KEY", "taskId INTEGER", "activityId INTEGER",
				"dateAndTimeStart TEXT", "dateAndTimeFinish TEXT", "photoIdentifier TEXT",
				"changeStatusToReturnedFromField INTEGER", "syncCounter INTEGER", "completedSectionsIdsList TEXT",
				"taskUsingInternalId INTEGER", "activityTaskDescription TEXT", "activityTaskAlternativeId TEXT",
				"completedItemGroupsIdsList TEXT", "waitingForMandatorySync INTEGER", "locationDescription TEXT",
				"backgroundExecution INTEGER", "requestHistoricalApproval INTEGER", "hasAudioByActivityTask INTEGER",
				"downloadedActivityHistoricalId INTEGER" },
		{ "ACTIVITYLOCATIONMIX", "id INTEGER PRIMARY KEY", "activityTaskId INTEGER", "locationId INTEGER",
				"mixId INTEGER" },
		{ "ACTIVITYTASK", "id INTEGER PRIMARY KEY", "activated INTEGER", "inactivationTime INTEGER",
				"description TEXT", "exhibitionOrder INTEGER", "confirmClosure INTEGER", "mandatory INTEGER",
				"exclusive INTEGER", "executionType INTEGER", "communicationType INTEGER", "loopExecution INTEGER",
				"photosMinCount INTEGER", "photosMaxCount INTEGER", "photoTips TEXT", "takePhotos INTEGER",
				"previousActivityId INTEGER", "alternativeId TEXT", "accelerated INTEGER",
				"showGpsNotCapturedConfirmationMessage INTEGER", "gpsMandatory INTEGER", "captureGps INTEGER",
				"activityTypeId INTEGER", "showShareDataOfDataCheckingButton INTEGER", "canSuspendExecution INTEGER",
				"urlIconDownload TEXT", "showCodeForCancellation INTEGER", "ancestorActivityValidationType INTEGER",
				"activityTaskTemplate INTEGER", "activityTaskTemplateType TEXT",
				"recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit INTEGER",
				"obstructiveActivityValidationType INTEGER", "retroalimentation TEXT", "showCancelMessageOnExit INTEGER",
				"showSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection INTEGER", "messageOfFinalizeTask TEXT",
				"considerWorkingJourney INTEGER", "negativeExecution INTEGER", "workingJourneyControl INTEGER",
				"sideMenu INTEGER", "sideMenuMandatoryAsFirstExecution INTEGER",
				"sideMenuMandatoryFirstExecutionMessage TEXT", "showExecutionsOnDashboard INTEGER" },
		{ "ACTIVITYTYPE", "id INTEGER PRIMARY KEY", "description TEXT", "showTaskList INTEGER",
				"urlIconDownload TEXT", "taskExhibitionField1 TEXT", "taskExhibitionField2 TEXT",
				"taskExhibitionField3 TEXT", "taskExhibitionField4 TEXT", "showHeaderDataLocationAndTask INTEGER",
				"viewTypeTaskOnListOrGrid INTEGER", "structuralFunction TEXT", "viewTaskType INTEGER",
				"exhibitionOrder INTEGER", "activityTaskViewType INTEGER", "tasksCanBeScripted INTEGER",
				"showCountTasksByActivityType INTEGER", "calculateTraveledDistance INTEGER",
				"showMapOptionInTask INTEGER", "showAnaliticalQueryOptionInTask INTEGER" },
		{ "ADDITIONALITEMINFO", "id INTEGER", "locationId INTEGER", "sectionId INTEGER", "itemId INTEGER",
				"info TEXT" },
		{ "AGENT", "centralId INTEGER", "centralClientId INTEGER", "login TEXT", "password TEXT", "token TEXT",
				"jwtToken TEXT", "passwordValidation TEXT", "loginType TEXT", "loginMode INTEGER", "visitor INTEGER", "memorizePassword INTEGER",
				"name TEXT", "email TEXT", "alternativeIdentifier TEXT", "appVersion TEXT", "urlImageAgent TEXT",
				"cellphoneIDD TEXT", "cellphoneDDD TEXT", "cellphone TEXT", "idd TEXT", "ddd TEXT", "phone TEXT",
				"activeToWork INTEGER", "lastDateSituation TEXT", "lastHourSituation TEXT", "streetType TEXT",
				"street TEXT", "streetNumber TEXT", "neighborhood TEXT", "city TEXT", "addressGeocoordinate TEXT",
				"addressComplement TEXT", "zipCode TEXT", "state TEXT", "country TEXT",
				"currentWorkingJourneyStatus INTEGER", "lastCapturedLatitude TEXT", "lastCapturedLongitude TEXT",
				"lastDateAndTimeGeocoordinatesCapture TEXT", "customField1 TEXT", "customField2 TEXT",
				"customField3 TEXT", "customField4 TEXT", "customField5 TEXT", "customField6 TEXT", "customField7 TEXT",
				"customField8 TEXT", "customField9 TEXT", "customField10 TEXT" },
		{ "CUSTOMENTITY", "id INTEGER PRIMARY KEY", "description TEXT", "customFieldsAsString TEXT" },
		{ "CUSTOMENTITYENTRY", "id INTEGER PRIMARY KEY", "customEntityId INTEGER", "description TEXT",
				"alternativeId TEXT" },
		{ "CUSTOMFIELD", "centralId INTEGER PRIMARY KEY", "description TEXT", "type TEXT", "allowedToView INTEGER",
				"entityRelationship INTEGER", "customEntityId INTEGER", "displayOrder INTEGER", "internalListField TEXT",
				"externalListField TEXT", "defaultValue TEXT", "alternativeId TEXT", "mandatory INTEGER", "size INTEGER",
				"structural INTEGER", "structuralFunction TEXT", "function TEXT", "active INTEGER", "editable INTEGER",
				"subType TEXT", "showAsSearchCriteria INTEGER" },
		{ "CUSTOMFIELDVALUE", "id INTEGER PRIMARY KEY", "customFieldId INTEGER", "entityType INTEGER",
				"entityId INTEGER", "customEntityId INTEGER", "internalValue TEXT", "externalValue TEXT",
				"centralId INTEGER" },
		{ "FEATURETOGGLE", "featureId INTEGER PRIMARY KEY" },
		{ "FIELD", "id INTEGER PRIMARY KEY", "sectionId INTEGER", "description TEXT", "fieldSize INTEGER",
				"fieldType TEXT", "inputMethod INTEGER", "subType TEXT", "listType TEXT", "visible INTEGER",
				"editable INTEGER", "listData TEXT", "page INTEGER", "orderIndex INTEGER", "trueBooleanValue TEXT",
				"falseBooleanValue TEXT", "decimalSize INTEGER", "acceptNull INTEGER",
				"datasetColumnOrderOnListField INTEGER", "showAtItemList INTEGER", "showAtCheckData INTEGER",
				"mustSaveHistorical INTEGER", "persistenceRules INTEGER", "shareField INTEGER",
				"shuffleListField INTEGER", "dialingShortcut INTEGER", "showNoneOfPreviousOption INTEGER",
				"showSingleValueValidationAsToast INTEGER", "openCameraWithScanApp INTEGER",
				"roundingNumericField INTEGER", "referenceSectionForSectionFieldType INTEGER",
				"userMustWaitForGeopositionToLeaveFieldsScreen INTEGER", "keepsLeadingZeros INTEGER",
				"validateOnlyIfVisible INTEGER", "hideIfWithoutContent INTEGER", "lineBreak INTEGER",
				"labelOfSectionField TEXT", "fieldOrdinationOnGrid TEXT", "fontTypeLabelField INTEGER",
				"fontSizeLabelField TEXT", "connectorId INTEGER", "applyMask INTEGER", "additionalSettings TEXT",
				"fieldSizeMinimum INTEGER", "singleValue INTEGER", "hasEditPhoto INTEGER", "alternativeId TEXT",
				"structuralFunction TEXT", "webOpeningMode TEXT", "showAsEditableOnItemsList INTEGER",
				"executeExpressionsFromSectionFieldOnItemsList INTEGER", "tip TEXT" },
		{ "FIELDHISTORICAL", "id INTEGER PRIMARY KEY AUTOINCREMENT", "activityHistoricalId INTEGER", "sectionId INTEGER",
				"fieldId INTEGER", "itemId INTEGER", "value TEXT", "listValue TEXT", "listIndexesValue TEXT",
				"lastValueSettedByValueExpressions TEXT", "mediaIdentifier TEXT", "mediaAnswer INTEGER",
				"itemDescription TEXT", "itemAlternativeId TEXT", "sectionDescription TEXT", "sectionAlternativeId TEXT",
				"fieldDescription TEXT", "fieldFieldType TEXT", "fieldVisible INTEGER", "fieldShowAtCheckData INTEGER",
				"syncCounter INTEGER", "fieldAlternativeId TEXT", "lastModificationTimestamp INTEGER",
				"mustSaveHistorical INTEGER", "itemGroupId INTEGER", "jsonValue TEXT", "fieldFieldUnique INTEGER",
				"multimediaType TEXT", "fieldShowAtItemsList INTEGER", "fieldListType TEXT",
				"groupingDuplicateItem INTEGER", "formattedListElementsWithAnswer TEXT",
				"exhibitionOrderSection INTEGER", "customEntityId INTEGER", "applyMask INTEGER", "masterGroupId INTEGER",
				"sectionAllowsMultipleSameItemExecutions INTEGER", "dateTimeOnInsertOrUpdateItem INTEGER" },
		{ "FIELDHISTORICALREADYTOBESENT", "id INTEGER PRIMARY KEY", "activityHistoricalId INTEGER",
				"sectionId INTEGER", "fieldId INTEGER", "itemId INTEGER", "value TEXT", "listValue TEXT",
				"listIndexesValue TEXT", "lastValueSettedByValueExpressions TEXT", "mediaIdentifier TEXT",
				"mediaAnswer INTEGER", "itemDescription TEXT", "itemAlternativeId TEXT", "sectionDescription TEXT",
				"sectionAlternativeId TEXT", "fieldDescription TEXT", "fieldFieldType TEXT", "fieldVisible INTEGER",
				"fieldShowAtCheckData INTEGER", "syncCounter INTEGER", "fieldAlternativeId TEXT",
				"lastModificationTimestamp INTEGER", "mustSaveHistorical INTEGER", "itemGroupId INTEGER",
				"jsonValue TEXT", "fieldFieldUnique INTEGER", "multimediaType TEXT", "fieldShowAtItemsList INTEGER",
				"fieldListType TEXT", "groupingDuplicateItem INTEGER", "formattedListElementsWithAnswer TEXT",
				"applyMask INTEGER", "masterGroupId INTEGER", "sectionAllowsMultipleSameItemExecutions INTEGER",
				"dateTimeOnInsertOrUpdateItem INTEGER" },
		{ "GEOCOORDINATECAPTUREPOLICY", "dayOfWeek INTEGER", "startTime TEXT", "endTime TEXT" },
		{ "GEOPOSITIONHISTORICAL", "id INTEGER PRIMARY KEY", "activitySynchronized INTEGER", "taskId INTEGER",
				"date TEXT", "hour TEXT", "latitude REAL", "longitude REAL", "locationLatitude REAL",
				"locationLongitude REAL", "action INTEGER", "activityTaskId INTEGER", "identifier TEXT",
				"complete INTEGER", "observation TEXT", "onGoing INTEGER", "provider TEXT", "hasGPS INTEGER",
				"gpsEnabled INTEGER", "networkEnabled INTEGER", "phoneBatteryLevel INTEGER", "numberOfRetries INTEGER",
				"precision INTEGER", "distanceLastGeocoordinate REAL", "distanceLastExecution REAL",
				"geocoordinateValid INTEGER" },
		{ "ITEMMIX", "id INTEGER", "mixId INTEGER", "itemId INTEGER", "ordination INTEGER" },
		{ "ITEMSTAGS", "itemId INTEGER", "tag TEXT" },
		{ "LOCATIONFIELD", "fieldId INTEGER", "visible INTEGER", "showOnEdit INTEGER", "mandatory INTEGER",
				"value TEXT", "exhibitionIndex INTEGER" },
		{ "LOCATIONITEM", "id INTEGER", "locationId INTEGER", "itemId INTEGER" },
		{ "MEDIAHISTORICALREADYTOBESENT", "id INTEGER PRIMARY KEY", "taskId INTEGER", "activityId INTEGER",
				"activityHistoricalId INTEGER", "syncCounter INTEGER", "mediaIdentifier TEXT", "photoNumber INTEGER",
				"imageByFieldImage INTEGER", "bytesSent INTEGER", "lastPackageSent INTEGER", "mediaType INTEGER",
				"fileNameWithPath TEXT" },
		{ "MESSAGE", "id INTEGER PRIMARY KEY", "message TEXT", "senderAgent TEXT", "senderAgentId INTEGER",
				"dateAndHourSend TEXT", "alreadyRead INTEGER", "messageOriginId INTEGER", "notCanReply INTEGER" },
		{ "MOBILEPARAMETERS", "tasksKeyboardLayout TEXT", "itemsKeyboardLayout TEXT", "keyboardType INTEGER",
				"additionalSearchType INTEGER", "additionalSearchTypeByItems INTEGER", "optionSearchItems INTEGER",
				"arrangeFieldsOrientationHorizontal INTEGER", "nextLoginNeedsToBeOnline INTEGER",
				"userLoggedOut INTEGER", "sizeDashTypeOfDrawField INTEGER", "lastSyncDateAndTime TEXT" },
		{ "MULTIMEDIALINKS", "id TEXT PRIMARY KEY", "url TEXT", "dateTime TEXT", "originalImageSize INTEGER" },
		{ "PHOTOHISTORICAL", "id INTEGER PRIMARY KEY AUTOINCREMENT", "taskId INTEGER", "activityId INTEGER", "photo BLOB",
				"photoIdentifier TEXT", "photoNumber INTEGER", "activityHistoricalId INTEGER",
				"imageByFieldImage INTEGER", "bytesSent INTEGER", "lastPackageSent INTEGER", "mediaType INTEGER",
				"fileNameWithPath TEXT", "completed INTEGER" },
		{ "SEARCHITEMSSETTINGS", "id INTEGER", "recordId TEXT", "sectionId INTEGER", "toConsult INTEGER",
				"isCustomField INTEGER" },
		{ "SECTION", "id INTEGER PRIMARY KEY", "description TEXT", "activityId INTEGER", "mandatory INTEGER",
				"itemCompletionMode INTEGER", "previousSectionId INTEGER", "itemSearchMode INTEGER",
				"exhibitionOrder INTEGER", "alternativeId TEXT", "mustFilterItems INTEGER",
				"useCollectedItemsList INTEGER", "quizMode INTEGER", "numberFieldsQuiz INTEGER", "typeLinkItems INTEGER",
				"executeItemOnlyBySearch INTEGER", "mustCleanSearchCriteriaAfterItemNotLocalized INTEGER",
				"acceleratedImplementationOfItems INTEGER", "urlIconDownload TEXT", "consultationSection INTEGER",
				"soundAudibleAlertItems INTEGER", "mixId INTEGER",
				"removeItemGroupsThroughItemValidationExpressions INTEGER", "focusOnFirstEditableField INTEGER",
				"itemGrouping INTEGER", "allowDuplicateItems INTEGER", "activityFinisher INTEGER",
				"showSingleItem INTEGER", "goForwardAfterCompleted INTEGER", "sectionStructuralFunction INTEGER",
				"sectionStructuralFunctionType TEXT", "mustExecuteAutomatically INTEGER", "itemExhibitionType INTEGER",
				"isCanChangeExibitionType INTEGER", "canAlternateItemsOnFieldsScreen INTEGER", "itemsOrderType INTEGER",
				"finalizationSectionIcon INTEGER", "groupAndSubgroupCheckCompletionMode INTEGER",
				"additionalItemsSearchValue INTEGER",
				"enableItemIdsCacheWhenHasValidationExpressionItemsFilter INTEGER" },
		{ "SUSPENDEDACTIVITYANDTASK", "activityId INTEGER", "taskId INTEGER", "incompletedSectionId INTEGER",
				"incompletedItemGroupId INTEGER", "incompletedItemId INTEGER" },
		{ "SYNCPACKAGE", "id INTEGER PRIMARY KEY", "data TEXT" },
		{ "TASK", "id INTEGER PRIMARY KEY", "locationId INTEGER", "dateAndTime TEXT", "observation TEXT",
				"priority INTEGER", "customField1 TEXT", "customField2 TEXT", "customField3 TEXT", "customField4 TEXT",
				"customField5 TEXT", "customField6 TEXT", "customField7 TEXT", "customField8 TEXT", "customField9 TEXT",
				"customField10 TEXT", "description TEXT", "ordination TEXT", "hasBeginExecutionHistorical INTEGER",
				"recreateTaskAfterFinish INTEGER", "usingInternalId INTEGER", "acceleratedActivityTaskId INTEGER",
				"locationDescription TEXT", "locationAddress TEXT", "locationAlternativeId TEXT", "urlIconDownload TEXT",
				"minutesOfToleranceBeforeDateTime TEXT", "minutesOfToleranceAfterDateTime TEXT",
				"validateDateTime INTEGER", "hasMandatoryActivity INTEGER", "groupingField TEXT",
				"searchableColumnWithoutAccentsAndCedilla TEXT", "startDateAndTime TEXT",
				"searchableLocationAlternativeIdColumn TEXT", "searchableLocationDescriptionColumn TEXT",
				"searchableLocationAddressColumn TEXT", "searchableObservationColumn TEXT",
				"expectedEndingDateAndTime TEXT", "taskTypeId INTEGER", "alternativeId TEXT",
				"locationCorporateName TEXT", "minutesOfToleranceBeforeEnd TEXT", "minutesOfToleranceAfterEnd TEXT",
				"taskRoutingByRadius INTEGER DEFAULT 1" },
		{ "TASKACTIVITYTASKRELATIONSHIP", "id INTEGER", "taskId INTEGER", "executed INTEGER", "finalized INTEGER",
				"activityTaskKeepOnMobile INTEGER", "activityTaskId INTEGER",
				"mandatoryActivityTaskOnTaskRelationship INTEGER" },
		{ "TASKEXECUTIONHISTORICAL", "id INTEGER PRIMARY KEY", "completed INTEGER", "syncCounter INTEGER",
				"taskId INTEGER", "historicalType INTEGER", "dateAndTime TEXT", "activityHistoricalId INTEGER",
				"backgroundExecution INTEGER" },
		{ "TASKFIELD", "fieldId INTEGER", "defaultValue TEXT", "editable INTEGER", "mandatory INTEGER" },
		{ "TASKITEM", "id INTEGER", "taskId INTEGER", "itemId INTEGER" },
		{ "TASKTYPE", "centralId INTEGER PRIMARY KEY", "description TEXT", "hasEarlyStart INTEGER",
				"hasLateStart INTEGER", "hasEarlyEnd INTEGER", "hasLateEnd INTEGER" },
		{ "TIMEWORKINTERVALS", "sequence INTEGER", "agentId INTEGER", "date TEXT", "initialHour TEXT",
				"finalHour TEXT", "type TEXT", "description TEXT", "traveledDistance REAL", "timeWithoutExecution TEXT" },
		{ "VALIDATIONEXPRESSION", "id INTEGER PRIMARY KEY", "objectType INTEGER", "objectId INTEGER",
				"moment INTEGER", "expression TEXT", "whatDoIfReturnsFalse INTEGER", "validationMessage TEXT",
				"playAlertOnError INTEGER", "ordination INTEGER", "executeOnlyIfFieldIsVisible INTEGER",
				"clearFieldsOfLastShowedPageWhenValidationIsFalse INTEGER", "showMessageAsToast INTEGER",
				"negativeOrPositiveSentence TEXT" },
		{ "VALUEEXPRESSION", "objectType INTEGER", "objectId INTEGER", "moment INTEGER", "fieldId INTEGER",
				"expression TEXT", "convertEmptyValuesToZero INTEGER", "ordination INTEGER" },
		{ "WORKINGJOURNEY", "taskId INTEGER", "date TEXT", "clientId INTEGER", "agentId INTEGER",
				"dateHourFirstExecution TEXT", "dateHourLastExecution TEXT", "totalTaskTime TEXT",
				"totalWorkedTime TEXT", "totalNotWorkedTime TEXT", "totalTimeWithoutExecution TEXT",
				"totalTraveledDistance REAL", "negativeExecution TEXT", "totalExecutedActivities INTEGER",
				"activitiesIds TEXT", "fromDuplicatedTaskWithoutCentralIdYet INTEGER", "nonconformities TEXT" },
		{ "WORKINGJOURNEYREADYTOBESENT", "taskId INTEGER", "date TEXT", "clientId INTEGER", "agentId INTEGER",
				"dateHourFirstExecution TEXT", "dateHourLastExecution TEXT", "totalTaskTime TEXT",
				"totalWorkedTime TEXT", "totalNotWorkedTime TEXT", "totalTimeWithoutExecution TEXT",
				"totalTraveledDistance REAL", "negativeExecution TEXT", "totalExecutedActivities INTEGER",
				"activitiesIds TEXT", "fromDuplicatedTaskWithoutCentralIdYet INTEGER", "nonconformities TEXT" },
		// Tables read and written by services and the sync: the columns of their models.
		{ "ACTION", "id INTEGER PRIMARY KEY", "platformEventId INTEGER", "connectorId INTEGER", "description TEXT",
				"executionOrder INTEGER" },
		{ "ANCESTORACTIVITYTASK", "activityTaskId INTEGER", "ancestorActivityTaskId INTEGER" },
		{ "CHECKINCHECKOUTDATA", "taskId INTEGER", "activityTaskId INTEGER", "checkinDateAndTime TEXT",
				"checkoutDateAndTime TEXT" },
		{ "CONFIRMREADMESSAGE", "messageId INTEGER", "dateAndHourRead TEXT", "syncCounter INTEGER" },
		{ "CONNECTOR", "id INTEGER PRIMARY KEY", "description TEXT", "type TEXT", "uri TEXT",
				"apkAccessMode INTEGER", "retryNumber INTEGER", "timeout INTEGER", "entryParameterFree TEXT",
				"authenticationData TEXT", "hashTokenParsingEnable INTEGER", "useAuthorizationCode INTEGER",
				"returnType TEXT", "successfulReturnCode INTEGER", "defaultReturnError TEXT", "errorMessage TEXT",
				"callErrorMessage TEXT", "actionEntryParameter TEXT", "entryParameterWho INTEGER",
				"entryParameterWhat INTEGER", "entryParameterWhen INTEGER", "entryParameterWhere INTEGER",
				"entryParameterMobileAppearance INTEGER", "successfulMessage TEXT", "treatmentSuccess TEXT",
				"treatmentError TEXT", "callErrorHandling TEXT", "timeoutErrorMessage TEXT", "timeoutHandlingError TEXT" },
		{ "CONVERSATIONMESSAGE", "id INTEGER PRIMARY KEY", "messageOriginId INTEGER", "message TEXT",
				"senderAgent TEXT", "senderAgentId INTEGER", "dateAndHourSend TEXT" },
		{ "CUSTOMTHEME", "componentsPrimaryColor INTEGER", "buttonsIconsGroup INTEGER",
				"showFieldTypeIcon INTEGER" },
		{ "DASHBOARD", "id INTEGER PRIMARY KEY", "description TEXT", "url TEXT", "exhibitionOrder INTEGER" },
		{ "DELETEDTASKS", "taskId INTEGER", "syncCounter INTEGER" },
		{ "DUPLICATEDTASKHISTORICAL", "id INTEGER PRIMARY KEY", "taskId INTEGER", "originalTaskId INTEGER",
				"dateAndTime TEXT", "syncCounter INTEGER" },
		{ "ENABLEDACTIVITY", "id INTEGER", "description TEXT", "locationTypeId INTEGER" },
		{ "EXECUTIONSTATE", "id INTEGER PRIMARY KEY", "incompleteItemTaskId INTEGER", "incompleteItemActivityId INTEGER",
				"incompleteActivityHistoricalId INTEGER",
				"incompleteItemSectionId INTEGER", "incompleteItemGroupId INTEGER", "incompleteItemId INTEGER",
				"incompleteGroupingDuplicateItemId INTEGER" },
		{ "INFOHISTORICAL", "id INTEGER PRIMARY KEY", "dateAndTime TEXT", "info TEXT", "syncCounter INTEGER" },
		{ "ITEM", "id INTEGER PRIMARY KEY", "description TEXT", "alternativeId TEXT", "groupId INTEGER",
				"masterGroupId INTEGER", "urlIconDownload TEXT", "tags TEXT" },
		{ "ITEMGROUP", "id INTEGER PRIMARY KEY", "description TEXT", "alternativeId TEXT", "masterGroupId INTEGER",
				"urlIconDownload TEXT" },
		{ "LANGUAGE", "key TEXT PRIMARY KEY", "value TEXT" },
		{ "LOCATION", "centralId INTEGER PRIMARY KEY", "description TEXT", "alternativeId TEXT",
				"corporateName TEXT", "locationTypeId INTEGER", "streetType TEXT", "street TEXT", "streetNumber TEXT",
				"streetComplement TEXT", "neighborhood TEXT", "city TEXT", "state TEXT", "country TEXT", "zipCode TEXT",
				"geoCoordinate TEXT", "denyEdition INTEGER", "usingInternalId INTEGER" },
		{ "LOCATIONDATAHISTORICAL", "id INTEGER PRIMARY KEY", "locationId INTEGER", "fieldId INTEGER",
				"value TEXT", "syncCounter INTEGER" },
		{ "LOCATIONFIELDVALUE", "locationId INTEGER", "fieldId INTEGER", "value TEXT" },
		{ "LOCATIONTYPE", "id INTEGER PRIMARY KEY", "description TEXT" },
		{ "MASTERGROUP", "id INTEGER PRIMARY KEY", "description TEXT", "alternativeId TEXT",
				"urlIconDownload TEXT" },
		{ "MESSAGEHISTORICAL", "id INTEGER PRIMARY KEY", "messageOriginId INTEGER", "message TEXT",
				"dateAndHourSend TEXT", "syncCounter INTEGER" },
		{ "PLATFORMEVENT", "id INTEGER PRIMARY KEY", "eventType INTEGER", "objectId INTEGER", "description TEXT" },
		{ "SECTIONITEM", "sectionId INTEGER", "itemId INTEGER", "mandatory INTEGER" },
		{ "SECTIONITEMGROUP", "sectionId INTEGER", "itemGroupId INTEGER" },
		{ "SYSTEMPARAMETERS", "activitiesSourceForNewTasks INTEGER", "appStartTime INTEGER",
				"automaticSyncPeriod INTEGER", "barcodeScannerModeItemSearch INTEGER",
				"barcodeScannerModeTaskSearch INTEGER", "currentUrlIndex INTEGER", "defaultItemId INTEGER",
				"documentSectionFieldMaxSize INTEGER", "gpsExecutionMinimalCoordinatePrecision INTEGER",
				"gpsExecutionNativeCaptureAccuracy INTEGER", "gpsProviderType INTEGER",
				"gpsRetryAfterFinishActivityTimeInSeconds INTEGER", "imageDownloadMode INTEGER",
				"imageLoaderThreadPoolSize INTEGER", "imageMemoryCacheSize INTEGER", "imageQuality INTEGER",
				"imageSize INTEGER", "limitListItems INTEGER", "limitListTasks INTEGER",
				"maxPercentageExternalStorageUsage INTEGER", "maxRecordTimeForActivityTaskInMinutes INTEGER",
				"mediaPartMaxSize INTEGER", "ordinationWayTask INTEGER", "photoSectionFieldMaxSize INTEGER",
				"port1 INTEGER", "port2 INTEGER", "port3 INTEGER", "radiusKmForRouting INTEGER",
				"taskExhibitionType INTEGER", "timeOutGps INTEGER", "timeTimeOutConnection INTEGER",
				"videoSectionFieldMaxSize INTEGER", "uMovActivityCreateTime INTEGER", "canCreateLocation INTEGER",
				"canCreateTask INTEGER", "canEditLocation INTEGER", "environmentHasGpsTracking INTEGER",
				"allowsGoogleRouting INTEGER", "allowsManualRouting INTEGER", "backupPhotosInPublicDirectory INTEGER",
				"changePassword INTEGER", "createSystemLog INTEGER", "dataCompressionEnable INTEGER",
				"disableSearchTasks INTEGER", "gpsExecutionUsesGooglePlayService INTEGER",
				"gpsTrackingUsesGooglePlayService INTEGER", "hasCreateLeastOneTask INTEGER",
				"incompleteExtraction INTEGER", "onlyDoAutomaticSyncWhenAgentIsActiveToWork INTEGER",
				"onlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork INTEGER", "orderByTasksForDesc INTEGER",
				"routingFormTypeIsUntilCurrentDate INTEGER", "secureConnection INTEGER",
				"sendAndReceiveDataInBackground INTEGER", "shouldDoRoutingWithRadius INTEGER",
				"showActivityType INTEGER", "showAlertForNewTasks INTEGER",
				"showAlertIconOnTaskWithSomeExecution INTEGER", "showAnaliticalQueryOptionInTask INTEGER",
				"showDashboards INTEGER", "showEndDateInCreateTask INTEGER", "showFirstTaskOnlyData INTEGER",
				"showHeaderDataLocationAndTask INTEGER", "showMapOptionInTask INTEGER",
				"showPendingHistoricalsToDelete INTEGER", "showQueriesButton INTEGER", "mustDownloadLogo1 INTEGER",
				"mustDownloadLogo2 INTEGER", "mustShowRoutesButton INTEGER", "applicationDescription TEXT",
				"authenticationTypes TEXT", "complement1 TEXT", "complement2 TEXT", "complement3 TEXT", "locale TEXT",
				"managementPanelUrl TEXT", "minimalVersionSupported TEXT", "paymentApiUrl TEXT", "paymentWebUrl TEXT",
				"taskExhibitionField1 TEXT", "taskExhibitionField2 TEXT", "taskExhibitionField3 TEXT",
				"taskExhibitionField4 TEXT", "url1 TEXT", "url2 TEXT", "url3 TEXT", "urlBusiness TEXT",
				"urlGeoPosition TEXT", "urlItemImageDefault TEXT", "urlLogo1 TEXT", "urlLogo2 TEXT",
				"urlMasterGroupImageDefault TEXT", "urlSectionImageDefault TEXT", "urlToDownloadBarcodeScannerAPK TEXT",
				"urlToDownloadScanAPK TEXT", "webRouterUrl TEXT", "urlBaseFromHistoricals TEXT",
				"urlToDownloadUMovMeLabelPrinter TEXT", "urlActivityImageDefault TEXT", "urlLocationImageDefault TEXT", "urlLocationDataImageDefault TEXT", "urlMapImageDefault TEXT", "typeViewListTasks INTEGER",
				"mustSyncOnFirstDayOperation INTEGER", "logo1 BLOB", "logo2 BLOB" },
		{ "TASKCONFERENCE", "taskId INTEGER" },
		{ "TaskExceededExecutionTime", "taskId INTEGER" },
	};

	/**
	 * @param context context of the caller; the schema itself needs none.
	 */
	public DataBaseCreator(Context context) {
	}

	/**
	 * Joins one TABLES entry into a CREATE TABLE statement: the name, then every definition
	 * exactly as written, between parentheses. For example, {"TASKCONFERENCE", "taskId INTEGER"}
	 * gives "CREATE TABLE TASKCONFERENCE (taskId INTEGER)". With onlyIfMissing it gives "CREATE
	 * TABLE IF NOT EXISTS TASKCONFERENCE (taskId INTEGER)". Constraints such as PRIMARY KEY,
	 * AUTOINCREMENT or DEFAULT 1 pass through untouched here, unlike the ALTER path. Each entry in
	 * TABLES has at least one definition, which matters because an empty column list would give
	 * "()" and SQLite rejects that.
	 */
	private static String createTableStatement(String[] table, boolean onlyIfMissing) {
		// The keyword is written first so the optional IF NOT EXISTS clause can be inserted
		// between it and the table name.
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		// The two callers differ only in this flag: createDatabase passes false and
		// createMissingTablesAndColumns passes true.
		if (onlyIfMissing) {
			// With this clause, SQLite does nothing when the table already exists, so the upgrade
			// can run this statement for every entry. Without it, execSQL would throw on the first
			// table the old database already has, and the column pass would never run.
			sql.append("IF NOT EXISTS ");
		}
		// Element 0 of every entry is the table name, used unquoted. The rest of the array holds
		// only column definitions, which is why the loop below starts at 1.
		sql.append(table[0]).append(" (");
		// Index 1 is the first column definition. Ending at table.length includes the last
		// definition, so single-column tables such as FEATURETOGGLE or TASKCONFERENCE still get
		// their one column.
		for (int i = 1; i < table.length; i++) {
			// The separator is written before every definition except the first. For {"ITEMSTAGS",
			// "itemId INTEGER", "tag TEXT"}, i = 1 appends "itemId INTEGER" and i = 2 appends ",
			// tag TEXT", with no trailing comma left before the closing parenthesis.
			sql.append(i > 1 ? ", " : "").append(table[i]);
		}
		// Closes the column list. The statement has no trailing semicolon, since execSQL takes a
		// single statement.
		return sql.append(')').toString();
	}

	/**
	 * Creates every table of the schema in an empty database.
	 */
	public void createDatabase(SQLiteDatabase database, int version) {
		// Tables are created in the order they appear in TABLES. No definition refers to another
		// table, so the order does not change the result. execSQL throws on any failed statement,
		// which ends the loop with only the earlier tables created.
		for (String[] table : TABLES) {
			// The plain CREATE TABLE here expects an empty database. If a table of the same name
			// already exists, execSQL throws instead of skipping it, so databases that already
			// hold tables go through createMissingTablesAndColumns.
			database.execSQL(createTableStatement(table, false));
		}
	}

	/**
	 * Brings a database made by an older version to this schema: creates the tables it lacks and
	 * adds the columns missing from the tables it has. Rows and columns already there are kept.
	 * A column added this way is never a primary key (SQLite cannot add one), so its
	 * PRIMARY KEY (AUTOINCREMENT) is left out.
	 */
	static void createMissingTablesAndColumns(SQLiteDatabase database) {
		// Each table is handled completely before the next one: it is created if absent, then its
		// columns are completed. This works per table and by name, so running it twice on the same
		// database changes nothing the second time.
		for (String[] table : TABLES) {
			// For a table the old database lacks, this creates it with its full definitions,
			// primary keys and AUTOINCREMENT included, so the column check below then finds every
			// column present and adds nothing. For a table the database already has, this does
			// nothing, and the column loop is what brings it up to date.
			database.execSQL(createTableStatement(table, true));

			// Walks the column definitions only, skipping element 0, which is the table name.
			for (int i = 1; i < table.length; i++) {
				// The column name is the text before the first space of its definition. For
				// example, "taskRoutingByRadius INTEGER DEFAULT 1" gives "taskRoutingByRadius" and
				// "id TEXT PRIMARY KEY" gives "id". Every definition in TABLES has a name followed
				// by a type, so a space is always found. A definition made of a bare name would
				// make indexOf return -1 and substring throw.
				String column = table[i].substring(0, table[i].indexOf(' '));
				// Only columns reported absent are added, so existing columns keep their data and
				// their declared type even where TABLES now declares a different type. Columns
				// present in the database but not listed in TABLES are not touched.
				if (!DataBaseManager.isColumnExists(database, table[0], column)) {
					// The new column gets its definition minus the key keywords. "id INTEGER
					// PRIMARY KEY AUTOINCREMENT" becomes "id INTEGER" and "centralId INTEGER
					// PRIMARY KEY" becomes "centralId INTEGER", because ALTER TABLE ADD COLUMN
					// cannot add a primary key. Any other clause is kept. "taskRoutingByRadius
					// INTEGER DEFAULT 1" is added with its default, so existing TASK rows read 1
					// in that column. Columns without a default read NULL in rows that existed
					// before the upgrade.
					database.execSQL("ALTER TABLE " + table[0] + " ADD COLUMN "
							+ table[i].replace(" PRIMARY KEY", "").replace(" AUTOINCREMENT", ""));
				}
			}
		}
	}
}
