package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import me.zenromex.auth.client.XmlEntityBuilder;
import me.zenromex.auth.client.XmlEntityBuilderXStream;
import me.zenromex.auth.client.model.Agent;
import me.zenromex.auth.client.model.AuthResponse;
import me.zenromex.auth.client.model.ChangePasswordRequest;
import me.zenromex.auth.client.model.ChangePasswordResponse;
import me.zenromex.auth.client.model.LoginRequest;
import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.model.PasswordRecoverRequest;
import me.zenromex.auth.client.model.PasswordRecoverResponse;
import me.zenromex.auth.client.model.SignUpRequest;
import me.zenromex.auth.client.model.SignUpResponse;
import me.zenromex.auth.client.model.TwoFactorRequest;
import me.zenromex.auth.client.model.UpgradeGuestUserRequest;
import me.zenromex.auth.client.model.UpgradeGuestUserResponse;
import me.zenromex.auth.client.types.PasswordResetFormType;
import me.zenromex.auth.client.types.SendType;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's server, which can't be had: a small HTTP server on the loopback address
 * (JDK com.sun.net.httpserver) that answers the app from one workspace's data and from what the
 * app sends, and keeps what the app sends so a run can show it. Under its base address
 * (http://127.0.0.1:port, what the settings keys ip / port / urlUMovAuth / graphql.url / api.url
 * and the system parameters it delivers point at):
 * <ul>
 * <li>/auth/login, /login/sms, /login/sms/code, /signUp/guest, /authorizationCode, /authorize,
 * /changePassword, /passwordRecover, /upgradeGuestUser: the auth client's XML
 * (XmlEntityBuilderXStream, see service/AuthService); a refusal is HTTP 401 with the response's
 * status 401 and a message. The code of an SMS login is sent to the request log.</li>
 * <li>/FieldSuiteServer/FieldSuiteServer.exe/{op}: the sync, in the format of docs/sync-format.md
 * (50 data in pages, 60 page count, 21 task confirmations, 30 online query, 99 network test), and
 * the media upload of service/MediaHistoricalReadyToBeSentService (70 one part, answered "S|bytes"
 * or "N|bytes|reason"; 71 mounts the parts into the media).</li>
 * <li>/gps/...: geo positions (GeoPositionSyncController), answered "S|..." once kept.</li>
 * <li>/business/task/computeDailyResume and /business/agent/computeJourneySchedules: working
 * journeys and work intervals, answered per record (model BusinessResponse).</li>
 * <li>/graphql: the activity history ("history(clientId, id)") from the answers it kept.</li>
 * <li>/connector/...: a remote connector; it answers the connector XML (ParserResult) with code 1
 * and one entry per answer of the context it received (or the connector parameter).</li>
 * <li>/download/{name}: small bytes (a 16x16 PNG for an image name); /download/media/{identifier}
 * a mounted media.</li>
 * <li>/api/...: the posts of service/api/ApiService, kept and answered 200; /api/agent.xml (a
 * sign-up) makes its agent an agent of the workspace.</li>
 * <li>/payment/...: a billing service, the payment API and page of service/payment/PaymentService
 * (docs/sync-format.md, "Payment"): a payment is unpaid unless a test's own call marks it made
 * (markPaymentMade).</li>
 * <li>/push/{operation}: the push server of br/com/fenvilix/PushServerClient (JSON posts with the
 * device's token): it keeps each device's registration, tags, tracked events and apps, and answers
 * the inbox from the messages given to it (givePushMessage) with that device's read and hidden
 * marks.</li>
 * </ul>
 * <p>
 * The data file, the classpath resource /server/workspace-data.json (read with Gson):
 * {"workspace": name, "version": data version, "recordsPerPage": n, "messages": {"invalidLogin",
 * "invalidToken", "invalidCode", "noOnlineQueryResult"}, "records": [{"entity": "TASK", "agent": "ana.demo",
 * "id": 1001, ...}, ...]}. A record names its entity and gives its fields by the names of LAYOUTS
 * (docs/sync-format.md), in any order; a field left out is sent empty, true / false as 1 / 0, an
 * array or object as its JSON text. A record with "agent" goes only to the agent of that login,
 * the others to every agent. The AGENT records are the agents: their login ("user.workspace") and
 * password are what login and sync check; an AGENT's "facebookUserId" (never sent to the app) lets
 * a Facebook login "id.workspace" sync with the token of the sign-in. In any text, {base} becomes
 * the base address, {host} and {port} its parts, {today} today's date as yyyyMMdd.
 */
public class FieldServerStandIn {

	private static final String SYNC_PATH = "/FieldSuiteServer/FieldSuiteServer.exe/";

	private static final String TEXT = "text/plain; charset=ISO-8859-1";

	private static final String BYTES = "application/octet-stream";

	/**
	 * The fields of each entity the data file may hold, in the order the app's extractor reads
	 * them; "-" is a position the app skips.
	 */
	private static final Map<String, List<String>> LAYOUTS = new HashMap<>();

	/**
	 * Fields the app URL-encodes in what it sends, by entity: positions from 1 after the entity.
	 */
	private static final Map<String, List<Integer>> ENCODED = Map.of("HISTORICOPESQUISA", List.of(6),
			"HISTORICOCAMPO", List.of(6, 7, 8, 9, 14, 17, 18, 19), "HISTORICODADOSLOCAL", List.of(4),
			"HISTORICOINFO", List.of(3));

	private static final XmlEntityBuilder XML = new XmlEntityBuilderXStream();

	static {
		layout("AGENT", "customField1 customField2 customField3 customField4 customField5 customField6 customField7"
				+ " customField8 customField9 customField10 - login password - centralId centralClientId appVersion email"
				+ " memorizePassword passwordValidation alternativeIdentifier name urlImageAgent cellphoneIDD cellphoneDDD"
				+ " cellphone idd ddd phone activeToWork lastDateSituation lastHourSituation streetType street streetNumber"
				+ " neighborhood city addressGeocoordinate addressComplement zipCode state country"
				+ " currentWorkingJourneyStatus");
		layout("SYSTEMPARAMETERS", "url1 port1 complement1 url2 port2 complement2 url3 port3 complement3"
				+ " secureConnection dataCompressionEnable timeTimeOutConnection automaticSyncPeriod mediaPartMaxSize"
				+ " urlGeoPosition urlBusiness webRouterUrl managementPanelUrl paymentApiUrl paymentWebUrl"
				+ " urlBaseFromHistoricals urlLogo1 urlLogo2 urlItemImageDefault urlMasterGroupImageDefault"
				+ " urlSectionImageDefault urlToDownloadBarcodeScannerAPK urlToDownloadScanAPK"
				+ " urlToDownloadUMovMeLabelPrinter applicationDescription authenticationTypes minimalVersionSupported"
				+ " locale activitiesSourceForNewTasks barcodeScannerModeItemSearch barcodeScannerModeTaskSearch"
				+ " defaultItemId documentSectionFieldMaxSize photoSectionFieldMaxSize videoSectionFieldMaxSize"
				+ " gpsExecutionMinimalCoordinatePrecision gpsExecutionNativeCaptureAccuracy gpsProviderType"
				+ " gpsRetryAfterFinishActivityTimeInSeconds timeOutGps imageDownloadMode imageLoaderThreadPoolSize"
				+ " imageMemoryCacheSize imageQuality imageSize limitListItems limitListTasks"
				+ " maxPercentageExternalStorageUsage maxRecordTimeForActivityTaskInMinutes ordinationWayTask"
				+ " radiusKmForRouting taskExhibitionType taskExhibitionField1 taskExhibitionField2 taskExhibitionField3"
				+ " taskExhibitionField4 canCreateLocation canCreateTask canEditLocation environmentHasGpsTracking"
				+ " allowsGoogleRouting allowsManualRouting backupPhotosInPublicDirectory changePassword createSystemLog"
				+ " disableSearchTasks gpsExecutionUsesGooglePlayService gpsTrackingUsesGooglePlayService"
				+ " onlyDoAutomaticSyncWhenAgentIsActiveToWork onlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork"
				+ " orderByTasksForDesc routingFormTypeIsUntilCurrentDate sendAndReceiveDataInBackground"
				+ " shouldDoRoutingWithRadius showActivityType showAlertForNewTasks showAlertIconOnTaskWithSomeExecution"
				+ " showAnaliticalQueryOptionInTask showDashboards showEndDateInCreateTask showFirstTaskOnlyData"
				+ " showHeaderDataLocationAndTask showMapOptionInTask showPendingHistoricalsToDelete showQueriesButton"
				+ " mustShowRoutesButton");
		layout("LANGUAGE", "key value");
		layout("ACTIVITYTYPE", "id description showTaskList urlIconDownload taskExhibitionField1 taskExhibitionField2"
				+ " taskExhibitionField3 taskExhibitionField4 showHeaderDataLocationAndTask viewTypeTaskOnListOrGrid"
				+ " structuralFunction viewTaskType exhibitionOrder activityTaskViewType tasksCanBeScripted"
				+ " showCountTasksByActivityType calculateTraveledDistance showMapOptionInTask"
				+ " showAnaliticalQueryOptionInTask");
		layout("LOCATION", "centralId description alternativeId corporateName locationTypeId streetType street"
				+ " streetNumber streetComplement neighborhood city state country zipCode geoCoordinate denyEdition");
		layout("TASK", "id locationId dateAndTime observation priority customField1 customField2 customField3"
				+ " customField4 customField5 customField6 customField7 customField8 customField9 customField10"
				+ " description ordination expectedEndingDateAndTime minutesOfToleranceBeforeDateTime"
				+ " minutesOfToleranceAfterDateTime - - minutesOfToleranceAfterEnd minutesOfToleranceBeforeEnd - - - -"
				+ " recreateTaskAfterFinish acceleratedActivityTaskId - - - - locationDescription locationAddress"
				+ " locationAlternativeId urlIconDownload validateDateTime groupingField - taskTypeId alternativeId"
				+ " locationCorporateName");
		layout("TASKCONFERENCE", "taskId");
		layout("ACTIVITYTASK", "id description exhibitionOrder confirmClosure mandatory exclusive executionType"
				+ " communicationType loopExecution takePhotos photosMinCount photosMaxCount photoTips - -"
				+ " previousActivityId alternativeId accelerated showGpsNotCapturedConfirmationMessage gpsMandatory"
				+ " captureGps activityTypeId showShareDataOfDataCheckingButton canSuspendExecution - urlIconDownload"
				+ " showCodeForCancellation ancestorActivityValidationType activityTaskTemplate activityTaskTemplateType"
				+ " recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit obstructiveAncestorActivityValidationType"
				+ " retroalimentation showCancelMessageOnExit"
				+ " showSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection - messageOfFinalizeTask"
				+ " considerWorkingJourney negativeExecution workingJourneyControl sideMenu sideMenuOptionExecution"
				+ " sideMenuMandatoryFirstExecutionMessage showExecutionsOnDashboard");
		layout("TASKACTIVITYTASKRELATIONSHIP", "taskId activityTaskId executed finalized"
				+ " mandatoryActivityTaskOnTaskRelationship id delete");
		layout("SECTION", "id description activityId mandatory itemCompletionMode previousSectionId itemSearchMode"
				+ " exhibitionOrder alternativeId mustFilterItems useCollectedItemsList quizMode numberFieldsQuiz"
				+ " typeLinkItems executeItemOnlyBySearch mustCleanSearchCriteriaAfterItemNotLocalized"
				+ " acceleratedImplementationOfItems urlIconDownload consultationSection soundAudibleAlertItems mixId"
				+ " removeItemGroupsThroughItemValidationExpressions focusOnFirstEditableField itemGrouping"
				+ " allowDuplicateItems activityFinisher showSingleItem goForwardAfterCompleted sectionStructuralFunction"
				+ " sectionStructuralFunctionType mustExecuteAutomatically itemExhibitionType isCanChangeExibitionType"
				+ " canAlternateItemsOnFieldsScreen itemsOrderType finalizationSectionIcon"
				+ " groupAndSubgroupCheckCompletionMode additionalItemsSearchValue"
				+ " enableItemIdsCacheWhenHasValidationExpressionItemsFilter");
		layout("FIELD", "id sectionId description fieldSize fieldType inputMethod subType listType visible editable"
				+ " listData page orderIndex trueBooleanValue falseBooleanValue decimalSize acceptNull"
				+ " datasetColumnOrderOnListField showAtItemList showAtCheckData mustSaveHistorical persistenceRules"
				+ " shareField shuffleListField dialingShortcut showNoneOfPreviousOption showSingleValueValidationAsToast"
				+ " openCameraWithScanApp roundingNumericField referenceSectionForSectionFieldType"
				+ " userMustWaitForGeopositionToLeaveFieldsScreen keepsLeadingZeros validateOnlyIfVisible"
				+ " hideIfWithoutContent lineBreak labelOfSectionField fieldOrdinationOnGrid fontTypeLabelField"
				+ " fontSizeLabelField connectorId applyMask additionalSettings fieldSizeMinimum singleValue hasEditPhoto"
				+ " alternativeId structuralFunction webOpeningMode showAsEditableOnItemsList"
				+ " executeExpressionsFromSectionFieldOnItemsList tip");
		layout("VALIDATIONEXPRESSION", "id objectType objectId moment expression whatDoIfReturnsFalse validationMessage"
				+ " playAlertOnError ordination executeOnlyIfFieldIsVisible clearFieldsOfLastShowedPageWhenValidationIsFalse"
				+ " showMessageAsToast negativeOrPositiveSentence");
		layout("VALUEEXPRESSION", "objectType objectId moment fieldId expression convertEmptyValuesToZero ordination");
		layout("MASTERGROUP", "id description alternativeId urlIconDownload");
		layout("ITEMGROUP", "id description alternativeId masterGroupId urlIconDownload");
		layout("ITEM", "id description alternativeId itemGroupId masterGroupId urlIconDownload");
		layout("SECTIONITEM", "sectionId itemId mandatory");
		layout("MESSAGE", "id message senderAgent senderAgentId dateAndHourSend messageOriginId notCanReply");
		layout("MOBILEPARAMETERS", "keyboardType additionalSearchType additionalSearchTypeByItems"
				+ " arrangeFieldsOrientationHorizontal");
		layout("FEATURETOGGLE", "featureId");
		layout("CUSTOMTHEME", "- - componentsPrimaryColor - - - - buttonsIconsGroup showFieldTypeIcon");
		layout("GEOCOORDINATECAPTUREPOLICY", "dayOfWeek startTime endTime");
		layout("TASKTYPE", "centralId description delete hasEarlyStart hasLateStart hasEarlyEnd hasLateEnd");
		layout("LOCATIONFIELD", "fieldId showOnView showOnEdit mandatory value exhibitionIndex");
		layout("TASKFIELD", "fieldId defaultValue editable mandatory");
		layout("ENABLEDACTIVITY", "activityTaskId description locationTypeId");
		layout("SECTIONITEMGROUP", "sectionId itemGroupId");
		layout("ITEMMIX", "id mixId itemId ordination");
		layout("ACTIVITYLOCATIONMIX", "id activityTaskId locationId mixId");
		layout("LOCATIONITEM", "id locationId itemId");
		layout("TASKITEM", "id taskId itemId");
		layout("ADDITIONALITEMINFO", "id locationId sectionId itemId info");
		layout("CUSTOMENTITY", "id description customFieldsAsString delete");
		layout("CUSTOMENTITYENTRY", "id customEntityId description alternativeId");
		layout("CUSTOMFIELD", "centralId description type allowedToView entityRelationship customEntityId displayOrder"
				+ " internalListField externalListField defaultValue alternativeId mandatory size structural"
				+ " structuralFunction function active editable subType showAsSearchCriteria");
		layout("CUSTOMFIELDVALUE", "centralId customFieldId entityType entityId customEntityId internalValue externalValue");
		layout("CONNECTOR", "id description type uri returnType defaultReturnError authenticationData timeout retryNumber"
				+ " actionEntryParameter entryParameterWho entryParameterWhat entryParameterWhen entryParameterWhere"
				+ " entryParameterMobileAppearance entryParameterFree apkAccessMode successfulMessage treatmentSuccess"
				+ " successfulReturnCode errorMessage treatmentError callErrorMessage callErrorHandling timeoutErrorMessage"
				+ " timeoutHandlingError hashTokenParsingEnable useAuthorizationCode delete");
		layout("ACTION", "id platformEventId connectorId description executionOrder delete");
		layout("PLATFORMEVENT", "id eventType objectId description delete");
		layout("GUIDE", "id description alternativeId");
	}

	private final JsonObject data;
	/** The AGENT records of the data and the guests signed up since the start. */
	private final List<JsonObject> agents = new CopyOnWriteArrayList<>();
	private final Map<String, JsonObject> accessTokens = new ConcurrentHashMap<>();
	private final Map<String, JsonObject> authorizationCodes = new ConcurrentHashMap<>();
	private final Map<String, JsonObject> jwtTokens = new ConcurrentHashMap<>();
	/** The agents of the SMS logins' conversations, and the last code sent to each login. */
	private final Map<String, JsonObject> smsConversations = new ConcurrentHashMap<>();
	private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	/** The pages of the sync each agent is in, built when its page 1 is asked. */
	private final Map<String, List<String>> pagesByLogin = new ConcurrentHashMap<>();
	private final AtomicLong nextId = new AtomicLong(900000);

	private final Map<String, List<String[]>> receivedRecords = new ConcurrentHashMap<>();
	private final List<JsonObject> geoPositions = new CopyOnWriteArrayList<>();
	private final List<JsonObject> workingJourneys = new CopyOnWriteArrayList<>();
	private final List<JsonObject> workIntervals = new CopyOnWriteArrayList<>();
	private final Map<String, ByteArrayOutputStream> mediaParts = new ConcurrentHashMap<>();
	private final Map<String, byte[]> medias = new ConcurrentHashMap<>();
	private final List<String> connectorContexts = new CopyOnWriteArrayList<>();
	private final List<String> apiPosts = new CopyOnWriteArrayList<>();
	private final List<JsonObject> paymentOrders = new CopyOnWriteArrayList<>();
	private final List<String> requests = new CopyOnWriteArrayList<>();
	/** The push server's devices by token, and the messages given to them, oldest first. */
	private final Map<String, JsonObject> pushDevices = new ConcurrentHashMap<>();
	private final List<JsonObject> pushMessages = new CopyOnWriteArrayList<>();

	private HttpServer server;
	private ExecutorService executor;
	private String host;
	private int port;

	/**
	 * Reads the data file; a record of an entity or with a field that LAYOUTS does not know is
	 * refused here.
	 */
	public FieldServerStandIn() throws IOException {
		try (InputStream in = FieldServerStandIn.class.getResourceAsStream("/server/workspace-data.json")) {
			if (in == null) {
				throw new IOException("The data file /server/workspace-data.json is not on the classpath.");
			}
			data = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
		}
		for (JsonElement element : data.getAsJsonArray("records")) {
			check(element.getAsJsonObject());
		}
	}

	private void check(JsonObject record) {
		List<String> layout = LAYOUTS.get(text(record, "entity"));
		for (String name : record.keySet()) {
			// An agent's Facebook user id is the stand-in's own: it is never sent to the app.
			boolean facebook = name.equals("facebookUserId") && text(record, "entity").equals("AGENT");
			if (layout == null || !(layout.contains(name) || name.equals("entity") || name.equals("agent") || facebook)) {
				throw new IllegalArgumentException("Unknown entity or field in the data: " + record);
			}
		}
		if (text(record, "entity").equals("AGENT")) {
			agents.add(record);
		}
	}

	/**
	 * Adds a record, written as in the data file, and makes a new data version: the next sync of
	 * an app that holds the older one receives the agent's data again, with the record.
	 */
	public synchronized void addRecord(String json) {
		JsonObject record = JsonParser.parseString(json).getAsJsonObject();
		check(record);
		data.getAsJsonArray("records").add(record);
		data.addProperty("version", data.get("version").getAsLong() + 1);
	}

	/**
	 * Starts `java server.FieldServerStandIn [port]` (8080 by default, the port settings.properties
	 * names).
	 */
	public static void main(String[] args) throws IOException {
		FieldServerStandIn standIn = new FieldServerStandIn();
		standIn.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Server stand-in at " + standIn.getBaseUrl());
	}

	/**
	 * @param port 0 for a free port
	 * @return the port it listens on
	 */
	public int start(int port) throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
		this.host = loopback.getHostAddress();
		this.port = server.getAddress().getPort();
		return this.port;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public int getPort() {
		return port;
	}

	public String getBaseUrl() {
		return "http://" + host + ":" + port;
	}

	/**
	 * The records of an entity the app sent (HISTORICOCAMPO, CONFIRMACAOTAREFA, ...), each as its
	 * fields after the entity name, decoded and unescaped.
	 */
	public List<String[]> getReceivedRecords(String entity) {
		return receivedRecords.getOrDefault(entity, List.of());
	}

	public List<JsonObject> getGeoPositions() {
		return geoPositions;
	}

	public List<JsonObject> getWorkingJourneys() {
		return workingJourneys;
	}

	public List<JsonObject> getWorkIntervals() {
		return workIntervals;
	}

	/**
	 * The mounted medias, by identifier (by id when the app gave none; a photo of the activity by
	 * identifier, "_" and its number).
	 */
	public Map<String, byte[]> getMedias() {
		return medias;
	}

	public List<String> getConnectorContexts() {
		return connectorContexts;
	}

	/**
	 * Gives a push message to every device: the inbox of each holds it, unread, newest first.
	 *
	 * @return its id
	 */
	public String givePushMessage(String title, String message, JsonObject extra) {
		JsonObject given = new JsonObject();
		given.addProperty("id", String.valueOf(nextId.incrementAndGet()));
		given.addProperty("title", title);
		given.addProperty("message", message);
		given.add("extra", extra == null ? new JsonObject() : extra);
		pushMessages.add(given);
		return given.get("id").getAsString();
	}

	/**
	 * What the push server keeps of each device, by token: its registration, tags, events, apps,
	 * and the ids of the messages it read or hid.
	 */
	public Map<String, JsonObject> getPushDevices() {
		return pushDevices;
	}

	/**
	 * Each request received, as its method, a space and its address without the host
	 * ("GET /FieldSuiteServer/FieldSuiteServer.exe/99"), and each SMS sent ("SMS 123456 to
	 * ana.demo").
	 */
	public List<String> getRequests() {
		return requests;
	}

	/**
	 * Each post as its path, a line feed and its body.
	 */
	public List<String> getApiPosts() {
		return apiPosts;
	}

	/**
	 * The payment orders the app asked a payment token for, oldest first: the order it sent
	 * (paymentRequestId, callbackUrl, payment, split) with the paymentToken given, paid and, once
	 * paid, transactionId.
	 */
	public List<JsonObject> getPaymentOrders() {
		return paymentOrders;
	}

	/**
	 * The customer pays the order: from now on its page's result is a payment made.
	 */
	public void markPaymentMade(String paymentRequestId) {
		for (JsonObject order : paymentOrders) {
			if (text(order, "paymentRequestId").equals(paymentRequestId)) {
				order.addProperty("paid", true);
				order.addProperty("transactionId", "TX-" + nextId.incrementAndGet());
			}
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			String path = exchange.getRequestURI().getPath();
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (path.startsWith(SYNC_PATH)) {
				reply = sync(Integer.parseInt(path.substring(SYNC_PATH.length())), exchange.getRequestURI().getRawQuery(), body);
			} else if (path.startsWith("/auth/")) {
				reply = auth(path.substring("/auth".length()), XML.build(new String(body, UTF_8)));
			} else if (path.startsWith("/gps/")) {
				reply = geoPositions(new String(body, UTF_8));
			} else if (path.startsWith("/business/")) {
				reply = business(path.substring("/business".length()), authorization, new String(body, UTF_8));
			} else if (path.equals("/graphql")) {
				reply = graphQL(authorization, new String(body, UTF_8));
			} else if (path.startsWith("/connector")) {
				reply = connector(body);
			} else if (path.startsWith("/download/")) {
				reply = download(path.substring("/download/".length()));
			} else if (path.startsWith("/push/")) {
				reply = push(path.substring("/push/".length()), new String(body, UTF_8));
			} else if (path.startsWith("/payment/")) {
				reply = payment(exchange.getRequestMethod(), authorization, exchange.getRequestURI().getRawQuery(), new String(body, UTF_8));
			} else if (path.startsWith("/api/")) {
				apiPosts.add(path + "\n" + new String(body, UTF_8));
				reply = path.equals("/api/agent.xml") ? signUp(body) : text(200, "");
			} else {
				reply = text(404, "Not found: " + path);
			}
		} catch (Exception e) {
			reply = text(500, e.toString());
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		// One request a connection: a stand-in started again on a port an earlier one had leaves
		// the app no kept-alive connection to the closed one.
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		if (reply.body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply.body);
			}
		}
		exchange.close();
	}

	// ---- sync ----

	private Reply sync(int operation, String query, byte[] body) throws IOException {
		if (operation == 99) {
			return text(200, "OK");
		}
		if (operation == 70 || operation == 71) {
			return media(operation, parameters(query, true), body);
		}
		Map<String, String> header = parameters(query, false);
		String content = new String(body, ISO_8859_1);
		JsonObject agent = authenticate(header);
		switch (operation) {
			case 21:
				keepRecords(content);
				return text(200, "");
			case 30:
				return text(200, agent == null ? refusal() : onlineQuery(agent, content.trim()));
			case 50:
				return page(agent, header, content);
			case 60:
				List<String> pages = agent == null ? null : pagesByLogin.get(login(agent));
				return text(200, agent == null ? refusal() : "STATUS|1||0|||\nPACKAGECOUNT|" + (pages == null ? 1 : pages.size()));
			default:
				return text(404, "Unknown operation " + operation);
		}
	}

	/**
	 * The page asked for; page 1 keeps what the app sent and builds the pages of this sync.
	 */
	private Reply page(JsonObject agent, Map<String, String> header, String content) throws IOException {
		String answer;
		if (agent == null) {
			answer = refusal() + "\n.";
		} else {
			int number = (int) number(header.get("pacote"));
			if (number == 1) {
				Map<String, List<String[]>> received = keepRecords(content);
				List<String> records = new ArrayList<>();
				records.add("STATUS|1||0|||" + data.get("version").getAsLong());
				for (String[] duplicated : received.getOrDefault("HISTORICOTAREFADUPLICADA", List.of())) {
					if (number(field(duplicated, 1)) < 0) {
						records.add("TASKIDCHANGE|" + field(duplicated, 1) + "|" + nextId.incrementAndGet());
					}
				}
				records.addAll(agentRecords(agent, (int) number(header.get("stat")), number(header.get("verbas"))));
				pagesByLogin.put(login(agent), paginate(records));
			}
			List<String> pages = pagesByLogin.getOrDefault(login(agent), List.of());
			answer = number >= 1 && number <= pages.size() ? pages.get(number - 1) : "";
		}
		byte[] bytes = answer.getBytes(ISO_8859_1);
		if ("S".equals(header.get("compacta")) && bytes.length > 0) {
			return new Reply(200, BYTES, gzip(bytes));
		}
		return new Reply(200, TEXT, bytes);
	}

	/**
	 * Stat 17 gets the guides only, stat 23 nothing but the status; stats 0 and 21, and an app
	 * whose verbas is not the data's version, get all of the agent's data; the others nothing.
	 */
	private List<String> agentRecords(JsonObject agent, int stat, long verbas) {
		List<String> records = new ArrayList<>();
		boolean everything = stat != 23 && stat != 17 && (stat == 0 || stat == 21 || verbas != data.get("version").getAsLong());
		if (everything) {
			records.add(toRecord(agent));
		}
		for (JsonElement element : data.getAsJsonArray("records")) {
			JsonObject record = element.getAsJsonObject();
			String entity = text(record, "entity");
			boolean wanted = stat == 17 ? entity.equals("GUIDE") : everything && !entity.equals("GUIDE") && !entity.equals("AGENT");
			if (wanted && (!record.has("agent") || text(record, "agent").equalsIgnoreCase(login(agent)))) {
				records.add(toRecord(record));
			}
		}
		return records;
	}

	/**
	 * Whole records in pages of recordsPerPage; each page ends with '+' but the last, with '.'.
	 */
	private List<String> paginate(List<String> records) {
		int size = data.get("recordsPerPage").getAsInt();
		List<String> pages = new ArrayList<>();
		for (int start = 0; start < records.size(); start += size) {
			int end = Math.min(start + size, records.size());
			pages.add(String.join("\n", records.subList(start, end)) + "\n" + (end < records.size() ? "+" : "."));
		}
		return pages;
	}

	private String toRecord(JsonObject record) {
		String entity = text(record, "entity");
		List<String> layout = LAYOUTS.get(entity);
		List<String> fields = new ArrayList<>();
		fields.add(entity);
		int last = 0;
		for (int i = 0; i < layout.size(); i++) {
			String value = fill(text(record, layout.get(i)));
			fields.add(escape(value));
			if (!value.isEmpty()) {
				last = i + 1;
			}
		}
		return String.join("|", fields.subList(0, last + 1));
	}

	/**
	 * Splits the records the app sent, keeps them and gives them by entity.
	 */
	private Map<String, List<String[]>> keepRecords(String content) {
		Map<String, List<String[]>> records = new LinkedHashMap<>();
		for (String line : content.split("\r?\n")) {
			if (line.isEmpty()) {
				continue;
			}
			String[] parts = line.split("\\|", -1);
			List<Integer> encoded = ENCODED.getOrDefault(parts[0], List.of());
			String[] fields = new String[parts.length - 1];
			for (int i = 1; i < parts.length; i++) {
				fields[i - 1] = unescape(encoded.contains(i) ? URLDecoder.decode(parts[i], UTF_8) : parts[i]);
			}
			records.computeIfAbsent(parts[0], k -> new ArrayList<>()).add(fields);
			receivedRecords.computeIfAbsent(parts[0], k -> new CopyOnWriteArrayList<>()).add(fields);
		}
		return records;
	}

	/**
	 * The agent's tasks that hold the query text in one of their values.
	 */
	private String onlineQuery(JsonObject agent, String query) {
		StringBuilder answer = new StringBuilder();
		for (JsonElement element : data.getAsJsonArray("records")) {
			JsonObject task = element.getAsJsonObject();
			if (!text(task, "entity").equals("TASK") || !text(task, "agent").equalsIgnoreCase(login(agent))) {
				continue;
			}
			boolean matches = false;
			for (String name : task.keySet()) {
				matches |= fill(text(task, name)).toLowerCase().contains(query.toLowerCase());
			}
			if (matches) {
				String id = text(task, "id");
				answer.append("ONLINEQUERYITEM|").append(id).append('|').append(escape(text(task, "description")))
						.append('|').append(id).append("||||").append(id).append('\n');
			}
		}
		return answer.length() > 0 ? answer.toString() : "ONLINEQUERYFORM|" + escape(message("noOnlineQueryResult"));
	}

	/**
	 * The agent of agelogin ("user" or "user.workspace"), when agesen is its password or token one
	 * of its access tokens; null otherwise. A Facebook login ("facebook user id.workspace" of an
	 * agent's facebookUserId) comes with the sign-in's token, which stands for the agent from then on.
	 */
	private JsonObject authenticate(Map<String, String> header) {
		String login = header.getOrDefault("agelogin", "");
		JsonObject agent = findAgent(login);
		String token = header.getOrDefault("token", "");
		if (agent == null) {
			for (JsonObject linked : agents) {
				String facebook = text(linked, "facebookUserId");
				if (!facebook.isEmpty() && !token.isEmpty() && login.equalsIgnoreCase(facebook + "." + workspace())) {
					accessTokens.put(token, linked);
					return linked;
				}
			}
			return null;
		}
		String password = text(agent, "password");
		boolean byPassword = !password.isEmpty() && password.equals(header.get("agesen"));
		return byPassword || agent == accessTokens.get(token) ? agent : null;
	}

	private String refusal() {
		return "STATUS|0|" + escape(message("invalidLogin")) + "|1|||";
	}

	/**
	 * Op 70 appends one part (offset, length and checksum as the app computes it, the plain sum
	 * of the signed bytes); op 71 mounts the parts when they make the size the app gives.
	 */
	private Reply media(int operation, Map<String, String> parameters, byte[] body) {
		String identifier = parameters.getOrDefault("identifier", "");
		// The photos of an execution share its identifier: each is told apart by its number.
		String number = parameters.getOrDefault("number", "-1");
		String key = identifier.isEmpty() ? parameters.get("id") : number(number) > 0 ? identifier + "_" + number : identifier;
		ByteArrayOutputStream parts = mediaParts.computeIfAbsent(key, k -> new ByteArrayOutputStream());
		synchronized (parts) {
			if (operation == 71) {
				long size = number(parameters(new String(body, UTF_8), true).get("size"));
				if (parts.size() != size) {
					return text(200, "N|" + parts.size() + "|the parts make " + parts.size() + " bytes");
				}
				medias.put(key, parts.toByteArray());
				mediaParts.remove(key);
				return text(200, "S|" + size);
			}
			long checksum = 0;
			for (byte b : body) {
				checksum += b;
			}
			int offset = (int) number(parameters.get("offset"));
			if (body.length != number(parameters.get("length"))) {
				return text(200, "N|" + body.length + "|incomplete part");
			}
			if (checksum != number(parameters.get("checksum")) || offset > parts.size()) {
				return text(200, "N|0|" + (offset > parts.size() ? "bytes missing before the part" : "checksum differs"));
			}
			byte[] kept = Arrays.copyOf(parts.toByteArray(), offset);
			parts.reset();
			parts.writeBytes(kept);
			parts.writeBytes(body);
			return text(200, "S|" + body.length);
		}
	}

	// ---- auth ----

	private Reply auth(String operation, Object request) {
		if (request == null) {
			return text(400, "Unreadable request");
		}
		switch (operation) {
			case "/login": {
				LoginRequest login = (LoginRequest) request;
				JsonObject agent = workspaceAgent(login.getDomain(), login.getLogin());
				String password = agent == null ? "" : text(agent, "password");
				if (password.isEmpty() || !password.equals(login.getPassword())) {
					return refuse(new LoginResponse(), "invalidLogin");
				}
				return accept(loggedIn(agent, new LoginResponse()));
			}
			case "/login/sms": {
				LoginRequest login = (LoginRequest) request;
				JsonObject agent = workspaceAgent(login.getDomain(), login.getLogin());
				if (agent == null) {
					return refuse(new LoginResponse(), "invalidLogin");
				}
				// The SMS sent: a new code for the agent, shown in the request log.
				String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
				smsCodes.put(login(agent), code);
				requests.add("SMS " + code + " to " + login(agent));
				LoginResponse response = new LoginResponse(issue(smsConversations, agent));
				response.setSendType(SendType.SMS);
				return accept(response);
			}
			case "/login/sms/code": {
				TwoFactorRequest confirm = (TwoFactorRequest) request;
				JsonObject agent = smsConversations.get(String.valueOf(confirm.getConversationToken()));
				if (agent == null || !smsCodes.getOrDefault(login(agent), "").equals(confirm.getCode())) {
					return refuse(new LoginResponse(), agent == null ? "invalidToken" : "invalidCode");
				}
				smsCodes.remove(login(agent));
				return accept(loggedIn(agent, new LoginResponse()));
			}
			case "/signUp/guest": {
				SignUpRequest signUp = (SignUpRequest) request;
				if (!workspace().equalsIgnoreCase(signUp.getDomain())) {
					return refuse(new SignUpResponse(), "invalidLogin");
				}
				long id = nextId.incrementAndGet();
				JsonObject guest = new JsonObject();
				guest.addProperty("entity", "AGENT");
				guest.addProperty("login", "guest" + id + "." + workspace());
				guest.addProperty("centralId", id);
				guest.addProperty("name", "Guest " + id);
				agents.add(guest);
				return accept(loggedIn(guest, new SignUpResponse()));
			}
			case "/authorizationCode": {
				JsonObject agent = accessTokens.get(String.valueOf(((LoginRequest) request).getAccessToken()));
				if (agent == null) {
					return refuse(new LoginResponse(), "invalidToken");
				}
				LoginResponse response = new LoginResponse();
				response.setAuthorizationCode(issue(authorizationCodes, agent));
				return accept(response);
			}
			case "/authorize": {
				JsonObject agent = authorizationCodes.remove(String.valueOf(((LoginRequest) request).getAuthorizationCode()));
				if (agent == null) {
					return refuse(new LoginResponse(), "invalidToken");
				}
				LoginResponse response = new LoginResponse();
				response.setJwttoken(issue(jwtTokens, agent));
				return accept(response);
			}
			case "/changePassword": {
				ChangePasswordRequest change = (ChangePasswordRequest) request;
				JsonObject agent = accessTokens.get(String.valueOf(change.getAccessToken()));
				if (agent == null || !text(agent, "password").equals(change.getCurrentPassword())) {
					return refuse(new ChangePasswordResponse(), agent == null ? "invalidToken" : "invalidLogin");
				}
				agent.addProperty("password", change.getNewPassword());
				return accept(new ChangePasswordResponse());
			}
			case "/passwordRecover": {
				PasswordRecoverRequest recover = (PasswordRecoverRequest) request;
				if (workspaceAgent(recover.getDomain(), recover.getLogin()) == null) {
					return refuse(new PasswordRecoverResponse(), "invalidLogin");
				}
				PasswordRecoverResponse response = new PasswordRecoverResponse();
				response.setSendType(PasswordResetFormType.LINK);
				return accept(response);
			}
			case "/upgradeGuestUser": {
				UpgradeGuestUserRequest upgrade = (UpgradeGuestUserRequest) request;
				JsonObject agent = accessTokens.get(String.valueOf(upgrade.getAccessToken()));
				Agent user = upgrade.getAgent();
				if (agent == null || user == null) {
					return refuse(new UpgradeGuestUserResponse(), "invalidToken");
				}
				agent.addProperty("login", user.getEmail() + "." + workspace());
				agent.addProperty("email", user.getEmail());
				agent.addProperty("name", user.getName());
				agent.addProperty("password", user.getPassword());
				return accept(new UpgradeGuestUserResponse());
			}
			default:
				return text(404, "Unknown auth operation " + operation);
		}
	}

	/**
	 * The agent whose login is that user in that workspace ("user.workspace").
	 */
	private JsonObject workspaceAgent(String domain, String login) {
		return domain != null && login != null ? findAgent(login + "." + domain) : null;
	}

	private JsonObject findAgent(String login) {
		for (JsonObject agent : agents) {
			if (login(agent).equalsIgnoreCase(login) || login(agent).equalsIgnoreCase(login + "." + workspace())) {
				return agent;
			}
		}
		return null;
	}

	private LoginResponse loggedIn(JsonObject agent, LoginResponse response) {
		String login = login(agent);
		response.setAccessToken(issue(accessTokens, agent));
		response.setAgentId(number(text(agent, "centralId")));
		response.setClientId(number(text(agent, "centralClientId")));
		int dot = login.lastIndexOf('.');
		response.setLogin(dot < 0 ? login : login.substring(0, dot));
		response.setDomain(dot < 0 ? workspace() : login.substring(dot + 1));
		return response;
	}

	private static String issue(Map<String, JsonObject> tokens, JsonObject agent) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, agent);
		return token;
	}

	private static Reply accept(AuthResponse response) {
		response.setStatus(200);
		return new Reply(200, "application/xml; charset=UTF-8", XML.parse(response).getBytes(UTF_8));
	}

	private Reply refuse(AuthResponse response, String messageKey) {
		response.setStatus(401);
		response.setMessage(message(messageKey));
		return new Reply(401, "application/xml; charset=UTF-8", XML.parse(response).getBytes(UTF_8));
	}

	/**
	 * A sign-up, the API's agent create: the agent of the XML (login, password, name, e-mail) is an
	 * agent of the workspace from now on; a login already taken is refused.
	 */
	private Reply signUp(byte[] body) throws Exception {
		Element posted = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body))
				.getDocumentElement();
		String login = childText(posted, "login");
		if (login.isEmpty() || findAgent(login) != null) {
			return text(409, "The login " + login + " is taken.");
		}
		JsonObject agent = new JsonObject();
		agent.addProperty("entity", "AGENT");
		agent.addProperty("login", login + "." + workspace());
		agent.addProperty("centralId", nextId.incrementAndGet());
		for (String name : List.of("password", "name", "email", "alternativeIdentifier")) {
			agent.addProperty(name, childText(posted, name));
		}
		agents.add(agent);
		return text(201, "");
	}

	// ---- geo positions, business, GraphQL, connectors, downloads ----

	private Reply geoPositions(String body) {
		try {
			JsonArray positions = JsonParser.parseString(body.substring(body.indexOf('=') + 1)).getAsJsonObject()
					.getAsJsonArray("positions");
			for (JsonElement position : positions) {
				geoPositions.add(position.getAsJsonObject());
			}
			return text(200, "S|" + positions.size() + " positions kept");
		} catch (RuntimeException e) {
			return text(200, "N|" + e.getMessage());
		}
	}

	/**
	 * Each record is kept and answered success (200) when it has a date and, for a working
	 * journey, a task; otherwise unprocessable (422).
	 */
	private Reply business(String service, String authorization, String body) {
		boolean journeys = service.equals("/task/computeDailyResume");
		if (!journeys && !service.equals("/agent/computeJourneySchedules")) {
			return text(404, "Unknown service " + service);
		}
		if (jwtAgent(authorization) == null) {
			return new Reply(401, "application/json", "{\"code\":401,\"processResult\":[]}".getBytes(UTF_8));
		}
		JsonArray results = new JsonArray();
		for (JsonElement element : JsonParser.parseString(body).getAsJsonArray()) {
			JsonObject record = element.getAsJsonObject();
			String date = text(record, "date");
			boolean valid = !date.isEmpty() && (!journeys || number(text(record, "taskId")) > 0);
			if (valid) {
				(journeys ? workingJourneys : workIntervals).add(record);
			}
			JsonObject result = new JsonObject();
			result.addProperty("id", journeys ? text(record, "taskId") + "_" + date
					: text(record, "agentId") + "_" + date + "_" + text(record, "sequence"));
			result.addProperty("success", valid);
			result.addProperty("code", valid ? 200 : 422);
			results.add(result);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("code", 200);
		answer.add("processResult", results);
		return new Reply(200, "application/json", answer.toString().getBytes(UTF_8));
	}

	/**
	 * history(clientId, id): the answers the app sent with the activity history of that id; a
	 * media answer gives the address of the mounted media.
	 */
	private Reply graphQL(String authorization, String body) {
		if (jwtAgent(authorization) == null) {
			return new Reply(401, "application/json", "{\"errors\":[{\"message\":\"Unauthorized\"}]}".getBytes(UTF_8));
		}
		String query = JsonParser.parseString(body).getAsJsonObject().get("query").getAsString();
		Matcher history = Pattern.compile("history\\s*\\(([^)]*)\\)").matcher(query);
		Matcher id = Pattern.compile("\\bid\\s*:\\s*(-?\\d+)").matcher(history.find() ? history.group(1) : "");
		String historicalId = id.find() ? id.group(1) : "";
		JsonObject answer = new JsonObject();
		if (getReceivedRecords("HISTORICOPESQUISA").stream().noneMatch(activity -> field(activity, 0).equals(historicalId))) {
			answer.add("data", JsonNull.INSTANCE);
			answer.add("errors", JsonParser.parseString("[{\"message\":\"No activity history " + historicalId + "\"}]"));
			return new Reply(200, "application/json", answer.toString().getBytes(UTF_8));
		}
		JsonArray values = new JsonArray();
		for (String[] answered : getReceivedRecords("HISTORICOCAMPO")) {
			if (field(answered, 1).equals(historicalId)) {
				String media = field(answered, 8);
				JsonObject value = new JsonObject();
				value.addProperty("sectionId", number(field(answered, 2)));
				value.addProperty("sectionFieldId", number(field(answered, 3)));
				value.addProperty("itemId", number(field(answered, 4)));
				value.addProperty("internalValue", media.isEmpty() ? field(answered, 5)
						: getBaseUrl() + "/download/media/" + URLEncoder.encode(media, UTF_8));
				value.addProperty("externalValue", field(answered, 6).isEmpty() ? field(answered, 5) : field(answered, 6));
				value.addProperty("groupFields", number(field(answered, 12)));
				value.addProperty("originCustomEntityEntryValues", "");
				values.add(value);
			}
		}
		JsonObject historyValues = new JsonObject();
		historyValues.add("historyValues", values);
		JsonObject result = new JsonObject();
		result.add("history", historyValues);
		answer.add("data", result);
		return new Reply(200, "application/json", answer.toString().getBytes(UTF_8));
	}

	private JsonObject jwtAgent(String authorization) {
		String token = authorization == null ? "" : authorization.replaceFirst("^Bearer ", "");
		return jwtTokens.get(token);
	}

	private Reply connector(byte[] body) {
		connectorContexts.add(new String(body, UTF_8));
		StringBuilder result = new StringBuilder("<result>");
		try {
			Element context = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(body)).getDocumentElement();
			NodeList answers = context.getElementsByTagName("activityHistoryItem");
			result.append("<code>1</code><message>").append(answers.getLength()).append(" answers received</message><entries>");
			for (int i = 0; i < answers.getLength(); i++) {
				String value = childText((Element) answers.item(i), "value");
				String shown = childText((Element) answers.item(i), "valueForExibition");
				result.append(entry(shown.isEmpty() ? value : shown, value));
			}
			if (answers.getLength() == 0) {
				String parameter = childText(context, "connectorParameter");
				result.append(entry(parameter, parameter));
			}
			result.append("</entries>");
		} catch (Exception e) {
			result.append("<code>0</code><message>").append(xmlEscape("Unreadable context: " + e.getMessage())).append("</message>");
		}
		return new Reply(200, "text/xml; charset=UTF-8", result.append("</result>").toString().getBytes(UTF_8));
	}

	private static String childText(Element element, String tag) {
		NodeList nodes = element.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	private static String entry(String value, String internalValue) {
		return "<entry><value>" + xmlEscape(value) + "</value><internalValue>" + xmlEscape(internalValue)
				+ "</internalValue></entry>";
	}

	private static String xmlEscape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private Reply download(String name) throws IOException {
		if (name.startsWith("media/")) {
			byte[] media = medias.get(name.substring("media/".length()));
			return media == null ? text(404, "No media " + name) : new Reply(200, BYTES, media);
		}
		if (name.matches("(?i).+\\.(png|jpe?g|gif)")) {
			BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 16 * 16; i++) {
				image.setRGB(i % 16, i / 16, name.hashCode() & 0xFFFFFF);
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			return new Reply(200, "image/png", png.toByteArray());
		}
		return new Reply(200, BYTES, ("File " + name).getBytes(UTF_8));
	}

	// ---- billing ----

	/**
	 * A POST asks the payment token of an order (JSON of model/payment/Payment) with an
	 * authorization code of /auth/authorizationCode as the header Authorization; a GET with
	 * paymentToken is the order's page, which goes on to the order's callback address with its
	 * result.
	 */
	private Reply payment(String method, String authorization, String query, String body) {
		if (method.equals("POST")) {
			if (authorization == null || authorizationCodes.remove(authorization) == null) {
				return new Reply(401, "application/json", "{\"error\":\"401\",\"message\":\"Invalid authorization code.\"}".getBytes(UTF_8));
			}
			JsonObject order = JsonParser.parseString(body).getAsJsonObject();
			if (text(order, "paymentRequestId").isEmpty()) {
				order.addProperty("paymentRequestId", "ORDER-" + nextId.incrementAndGet());
			}
			order.addProperty("paymentToken", UUID.randomUUID().toString());
			order.addProperty("paid", false);
			paymentOrders.add(order);
			JsonObject answer = new JsonObject();
			answer.addProperty("success", true);
			answer.addProperty("paymentRequestId", text(order, "paymentRequestId"));
			answer.addProperty("paymentToken", text(order, "paymentToken"));
			return new Reply(200, "application/json", answer.toString().getBytes(UTF_8));
		}
		String token = parameters(query, true).getOrDefault("paymentToken", "");
		for (JsonObject order : paymentOrders) {
			if (text(order, "paymentToken").equals(token)) {
				String result = text(order, "callbackUrl") + "?paymentRequestId=" + URLEncoder.encode(text(order, "paymentRequestId"), UTF_8)
						+ (order.get("paid").getAsBoolean() ? "&status=paid&transactionId=" + text(order, "transactionId")
								: "&status=unpaid&message=" + URLEncoder.encode("The payment was not made.", UTF_8));
				return new Reply(200, "text/html; charset=UTF-8", ("<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + result
						+ "\"></head><body><a href=\"" + result + "\">Continue</a></body></html>").getBytes(UTF_8));
			}
		}
		return text(404, "No payment " + token);
	}

	// ---- push server ----

	private Reply push(String operation, String body) {
		JsonObject request = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
		JsonObject device = pushDevices.computeIfAbsent(text(request, "token"), token -> JsonParser.parseString(
				"{\"registration\": {}, \"tags\": {}, \"events\": [], \"apps\": [], \"read\": [], \"hidden\": []}").getAsJsonObject());
		request.remove("token");
		JsonObject answer = new JsonObject();
		synchronized (device) {
			switch (operation) {
				case "register":
					device.add("registration", request);
					break;
				case "block":
					device.getAsJsonObject("registration").add("blocked", request.get("blocked"));
					break;
				case "tags/set":
					if (request.get("value") == null || request.get("value").isJsonNull()) {
						device.getAsJsonObject("tags").remove(text(request, "key"));
					} else {
						device.getAsJsonObject("tags").addProperty(text(request, "key"), text(request, "value"));
					}
					break;
				case "tags/get":
					answer.add("tags", device.get("tags"));
					break;
				case "device":
					answer.add("registration", device.get("registration"));
					answer.add("tags", device.get("tags"));
					break;
				case "zone":
					answer.add("zone", JsonNull.INSTANCE);
					break;
				case "track":
					device.getAsJsonArray("events").add(request);
					break;
				case "inbox":
					answer.add("messages", inbox(device, "1".equals(text(request, "unreadOnly")), (int) number(text(request, "limit"))));
					break;
				case "inbox/read":
				case "inbox/hide":
					device.getAsJsonArray(operation.equals("inbox/read") ? "read" : "hidden").add(text(request, "id"));
					break;
				case "inbox/readAll":
					pushMessages.forEach(message -> device.getAsJsonArray("read").add(message.get("id")));
					break;
				case "inbox/extra":
					pushMessages.stream().filter(message -> text(message, "id").equals(text(request, "id")))
							.forEach(message -> answer.add("extra", message.get("extra")));
					break;
				case "msisdn":
					answer.add("msisdn", JsonNull.INSTANCE);
					break;
				case "apps":
					device.add("apps", request.get("apps"));
					break;
				default:
					return text(404, "Unknown push operation " + operation);
			}
		}
		return new Reply(200, "application/json", answer.toString().getBytes(UTF_8));
	}

	/**
	 * The messages given, newest first, but those the device hid; unreadOnly leaves out those it
	 * read; limit 0 gives all.
	 */
	private JsonArray inbox(JsonObject device, boolean unreadOnly, int limit) {
		JsonArray messages = new JsonArray();
		for (int i = pushMessages.size() - 1; i >= 0 && (limit <= 0 || messages.size() < limit); i--) {
			JsonObject message = pushMessages.get(i).deepCopy();
			boolean read = device.getAsJsonArray("read").contains(message.get("id"));
			if (!device.getAsJsonArray("hidden").contains(message.get("id")) && !(unreadOnly && read)) {
				message.addProperty("read", read);
				messages.add(message);
			}
		}
		return messages;
	}

	// ---- helpers ----

	private static void layout(String entity, String fields) {
		LAYOUTS.put(entity, Arrays.asList(fields.split(" ")));
	}

	private String workspace() {
		return text(data, "workspace");
	}

	private String message(String key) {
		return text(data.getAsJsonObject("messages"), key);
	}

	private static String login(JsonObject agent) {
		return text(agent, "login");
	}

	/**
	 * A value as the records carry it: "" when absent, 1 / 0 for a boolean, JSON text for an array
	 * or object.
	 */
	private static String text(JsonObject object, String name) {
		JsonElement value = object.get(name);
		if (value == null || value.isJsonNull()) {
			return "";
		}
		if (!value.isJsonPrimitive()) {
			return value.toString();
		}
		return value.getAsJsonPrimitive().isBoolean() ? (value.getAsBoolean() ? "1" : "0") : value.getAsString();
	}

	private String fill(String text) {
		return text.replace("{base}", getBaseUrl()).replace("{host}", host).replace("{port}", String.valueOf(port))
				.replace("{today}", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
	}

	/**
	 * 0 for an empty or unreadable number.
	 */
	private static long number(String text) {
		try {
			return text == null || text.isEmpty() ? 0 : Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String field(String[] fields, int index) {
		return index < fields.length ? fields[index] : "";
	}

	private static Map<String, String> parameters(String text, boolean decode) {
		Map<String, String> parameters = new HashMap<>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int equals = pair.indexOf('=');
			String value = equals < 0 ? "" : pair.substring(equals + 1);
			parameters.put(equals < 0 ? pair : pair.substring(0, equals), decode ? URLDecoder.decode(value, UTF_8) : value);
		}
		return parameters;
	}

	private static String escape(String field) {
		return field.replace("\\", "\\\\").replace("|", "\\p").replace("\n", "\\n").replace("\r", "\\r");
	}

	private static String unescape(String field) {
		StringBuilder builder = new StringBuilder(field.length());
		for (int i = 0; i < field.length(); i++) {
			char current = field.charAt(i);
			if (current == '\\' && i + 1 < field.length()) {
				char escaped = field.charAt(++i);
				builder.append(escaped == 'p' ? '|' : escaped == 'n' ? '\n' : escaped == 'r' ? '\r' : escaped);
			} else {
				builder.append(current);
			}
		}
		return builder.toString();
	}

	private static byte[] gzip(byte[] bytes) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
			zip.write(bytes);
		}
		return out.toByteArray();
	}

	private static Reply text(int status, String text) {
		return new Reply(status, TEXT, text.getBytes(ISO_8859_1));
	}

	/** One answer: HTTP status, content type and body. */
	private static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}
}
