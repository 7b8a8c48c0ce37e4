/*
 * Builds a payment request for the current task activity from fields found by structural function
 * in the given sections, sends it, and opens a web view to pay. executePayment drives the flow: it
 * gets an authorization code for the current agent, then getPaymentToken serializes the amount,
 * callback URL, order identifier and recipient splits to JSON and posts it to the API URL. On a
 * successful token, the returned request id is stored in the order-identifier field and the web
 * URL is opened with the token. Every field value comes from the first stored historical of its
 * field. Each failure is reported through showMessage, which routes to the linked action once
 * executePayment has set one.
 */
package com.cyvavik.umovandroid.service.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SimpleModelFromFieldHistorical;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.payment.Payment;
import com.cyvavik.umovandroid.model.payment.PaymentError;
import com.cyvavik.umovandroid.model.payment.PaymentTokenResult;
import com.cyvavik.umovandroid.model.payment.PaymentValue;
import com.cyvavik.umovandroid.model.payment.Split;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.sync.HttpConnectorResult;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ActivityDoPaymentWebview;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.zenromex.auth.client.model.LoginResponse;

import static com.cyvavik.umovandroid.type.FieldStructuralFunctionsType.*;

public class PaymentService {

    private Context context;
    private List<Section> sections;
    private FieldService fieldService;
    private FieldHistoricalService fieldHistoricalService;
    private CustomFieldValueService customFieldValueService;
    private CustomEntityEntryService customEntityEntryService;
    private CustomFieldService customFieldService;
    private SystemParametersService systemParametersService;
    /**
     * Loaded once in the constructor, so the API and web base URLs and the connection timeout stay
     * as they were at construction.
     */
    private SystemParameters systemParameters;
    private SectionService sectionService;
    private UMovUtils utils;
    private AgentService agentService;
    private SettingsPropertiesService settingsPropertiesService;
    private AuthService authService;
    /**
     * Null until executePayment runs; while it is null, showMessage falls back to a toast.
     */
    private LinkedAction action;

    /**
     * Creates one instance of each service bound to the given context and reads system parameters
     * once.
     */
    public PaymentService (Context context, List<Section> sections) {
        this.context = context;
        this.sections = sections;
        fieldService = new FieldService(context);
        fieldHistoricalService = new FieldHistoricalService(context);
        systemParametersService = new SystemParametersService(context);
        sectionService = new SectionService(context);
        agentService = new AgentService(context);
        systemParameters = new SystemParametersService(context).getSystemParameters();
        utils = new UMovUtils(context);
        customFieldService = new CustomFieldService(context);
        customFieldValueService = new CustomFieldValueService(context);
        customEntityEntryService = new CustomEntityEntryService(context);
        settingsPropertiesService = new SettingsPropertiesService(context);
        authService = new AuthService(context);
    }

    /**
     * Maps each parsed entry to a fixed-amount split: the recipient is the entry id, the amount is
     * its value passed through convertToCents and written as a string, and the percentage is left
     * empty. Only the first entry becomes the main recipient, so entries A, B and C give A as main
     * and B and C as not.
     */
    private List<Split> doSplitFromConnector(List<SimpleModelFromFieldHistorical> simpleModelFromFieldHistoricalList) {

        List<Split> splitList = new ArrayList<>(simpleModelFromFieldHistoricalList.size());

        for (int i = 0; i < simpleModelFromFieldHistoricalList.size(); i++) {

            SimpleModelFromFieldHistorical simpleModel = simpleModelFromFieldHistoricalList.get(i);

            Split split = new Split();
            split.setRecipient(simpleModel.getId());
            split.setFixedValue(String.valueOf(utils.convertToCents(simpleModel.getValue())));
            split.setPercentualValue("");

            if (i == 0) {
                split.setMainRecipient(true);
            }
            else {
                split.setMainRecipient(false);
            }

            splitList.add(split);
        }

        return splitList;
    }

    /**
     * Reads the split type and split value from two structural custom fields on each referenced
     * custom entity entry. If either structural field is missing, the loop is skipped and an empty
     * list comes back. A missing entry, a missing value, or an unknown type makes the whole result
     * null rather than a partial list.
     */
    private List<Split> doSplitFromCustomField(List<SimpleModelFromFieldHistorical> simpleModelFromFieldHistoricalList) {

        List<Split> splitList = new ArrayList<>(simpleModelFromFieldHistoricalList.size());

        CustomField customFieldType = customFieldService.retrieveStructuralCustomField(CustomFieldEntityType.
                CUSTOM_ENTITY, CustomFieldStructuralFunctionType.SPLIT_TYPE);
        CustomField customFieldValue = customFieldService.retrieveStructuralCustomField(CustomFieldEntityType.
                CUSTOM_ENTITY, CustomFieldStructuralFunctionType.SPLIT_VALUE);

        if (customFieldType != null && customFieldValue != null) {

            for (int i = 0; i < simpleModelFromFieldHistoricalList.size(); i++) {

                SimpleModelFromFieldHistorical simpleModel = simpleModelFromFieldHistoricalList.get(i);

                // The object id is parsed as a long, so a non-numeric id throws
                // NumberFormatException out of this method.
                CustomEntityEntry customEntityEntry = customEntityEntryService
                        .retrieveById(Long.valueOf(simpleModel.getObjectId()));

                DataResult<CustomFieldValue> customFieldValueTypeResult = customFieldValueService.
                        retrieveByRecordIdAndCustomFieldId(Long.valueOf(simpleModel.getObjectId()), customFieldType.getCentralId());

                DataResult<CustomFieldValue> customFieldValueValueResult = customFieldValueService.
                        retrieveByRecordIdAndCustomFieldId(Long.valueOf(simpleModel.getObjectId()), customFieldValue.getCentralId());

                if (customEntityEntry != null && customFieldValueTypeResult.isOkAndNotEmpty()
                        && customFieldValueValueResult.isOkAndNotEmpty()) {

                    // Only the first row of each query result is used.
                    String valueType = customFieldValueTypeResult.getQueryResult().get(0).getExternalValue();
                    String valueValue = customFieldValueValueResult.getQueryResult().get(0).getExternalValue();

                    Split split = new Split();
                    // The recipient here is the entry's alternative id, not the object id used for
                    // the lookups.
                    split.setRecipient(customEntityEntry.getAlternativeId());
                    if (i == 0) {
                        split.setMainRecipient(true);
                    }
                    else {
                        split.setMainRecipient(false);
                    }
                    // "fixedValue" sends the amount in cents with an empty percentage, and
                    // "percentageValue" sends the raw text with an empty fixed value, so exactly
                    // one of the two is ever filled.
                    switch (valueType) {
                        case "fixedValue":
                            split.setFixedValue(String.valueOf(utils.convertToCents(valueValue)));
                            split.setPercentualValue("");
                            break;
                        case "percentageValue":
                            split.setPercentualValue(valueValue);
                            split.setFixedValue("");
                            break;
                        default:
                            return null;
                    }

                    splitList.add(split);
                }
                else {
                    return null;
                }
            }

        }

        return splitList;
    }

    /**
     * Trades the current agent's token for a payment-module authorization code; when the response
     * reports failure it returns null, which executePayment reports as an error.
     */
    private String getAuthorizationCodeForPaymentModule() {

        String token = agentService.getCurrentAgent().getToken();
        LoginResponse loginResponse = authService.getAuthorizationCodeForPaymentModule(token);
        if (loginResponse.isSuccess()) {
            return loginResponse.getAuthorizationCode();
        }

        return null;

    }

    private String getCallbackUrl() {

        String callbackUrl = getFieldValue(PAYMENT_URI_CALLBACK_STRUCTURAL_FUNCTION);

        if (TextUtils.isEmpty(callbackUrl)) {
            return "";
        }
        else {
            callbackUrl = getSchema() + removeUmovSchema(callbackUrl);
        }

        return callbackUrl;
    }

    /**
     * Returns null when no field in the sections has the structural function, or when the field
     * has no stored historical; otherwise it returns the first historical in query order.
     */
    private FieldHistorical getFieldHistorical(FieldStructuralFunctionsType structuralFunction) {
        
        Field field = fieldService.retrieveStructuralFunctionField(sections, structuralFunction);

        if (field == null){
            return null;
        }
        
        List<FieldHistorical> fieldHistoricalList = fieldHistoricalService.
                retrieveFieldHistoricalsBySectionIdAndFieldId(field.getSectionId(),
                        field.getId()).getQueryResult();

        if (fieldHistoricalList.isEmpty()) {
            return null;
        }
        else {
            return fieldHistoricalList.get(0);
        }
    }

    /**
     * An empty field value gives null. A value starting with "/" is treated as a path and prefixed
     * with the configured API or web base URL for that function, so base "B" with "/v1/token"
     * gives "B/v1/token". Any other value is returned as it is.
     */
    private String getPaymentFullUrl(FieldStructuralFunctionsType structuralFunction) {

        String url = getFieldValue(structuralFunction);

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (isUri(url)) {
            switch (structuralFunction) {
                case PAYMENT_API_URI_STRUCTURAL_FUNCTION:
                    url = systemParameters.getPaymentApiUrl() + url;
                    break;
                case PAYMENT_WEB_URI_STRUCTURAL_FUNCTION:
                    url = systemParameters.getPaymentWebUrl() + url;
                    break;
                default:
                    // intentionally left blank
                    break;
            }
            return url;
        }
        return url;
    }

    private String getSchema() {

        String appCompilation = settingsPropertiesService.getSettingsProperties().getCompilation();
        appCompilation = appCompilation.toLowerCase();

        return appCompilation + "://";
    }

    private List<SimpleModelFromFieldHistorical> getSimpleModelsFromFieldHistorical(FieldHistorical fieldHistorical) {

        // A TypeToken keeps the generic element type so Gson builds SimpleModelFromFieldHistorical
        // objects instead of generic maps.
        Type fooType = new TypeToken<List<SimpleModelFromFieldHistorical>>(){}.getType();

        return new Gson().fromJson(fieldHistorical.getJsonValue(), fooType);
    }

    /**
     * Builds one main recipient taking 100 percent with an empty fixed value; the recipient is the
     * field's stored value.
     */
    private List<Split> getSingleRecipient(FieldHistorical fieldHistorical) {
        List<Split> splitList = new ArrayList<>(1);

        Split split = new Split();
        split.setMainRecipient(true);
        split.setRecipient(fieldHistorical.getValue());
        split.setPercentualValue("100");
        split.setFixedValue("");
        splitList.add(split);

        return splitList;
    }

    private boolean isUri(String url) {

        // Only a leading slash counts as a relative path; anything else is taken as a full URL.
        if (url.startsWith("/")) {
            return true;
        }

        return false;
    }

    /**
     * When the prefix matches, everything up to the last slash is dropped, including any host or
     * path segments; values without the prefix pass through unchanged.
     */
    private String removeUmovSchema(String schema) {

        if (schema.startsWith("umov://")) {

            int index = schema.lastIndexOf('/');

            return schema.substring(index + 1, schema.length());

        }

        return schema;
    }

    private void showMessage(final String message) {

        // Toast needs a thread with a looper, so posting to the main looper lets this run from
        // whatever thread executes the payment.
        if (action == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
        else {
            // With a linked action, the message goes on the action's result instead. Dismissing it
            // hands control to SectionService's error-or-back handling, which casts the context to
            // Activity, so the context must be an Activity on this path.
            action.getResult().setMessage(new ActionMessage(null, message,
                    ActionMessageType.SIMPLE, new ActionMessage.ActionMessageCallback() {

                @Override
                public void onMessageDismissed(boolean errorDoublePixel) {
                    SectionService sectionService = new SectionService(context);
                    sectionService.gotSectionsAndConferenceOnStructuralFunctionErrorOrBack((Activity) context);
                }
            }));
        }
    }
    
    /**
     * A positive custom entity id selects the custom-entity split; zero or a negative id selects
     * the connector split.
     */
    private boolean splitFromCustomField(FieldHistorical splitFieldHistorical) { return splitFieldHistorical.getCustomEntityId() > 0; } 

    /**
     * Execute the payment process
     */
    public void executePayment(LinkedAction action) {

        // The action is stored first so every message shown during this run goes to its result
        // instead of a toast.
        this.action = action;

        String authorizationCode = getAuthorizationCodeForPaymentModule();
        if (TextUtils.isEmpty(authorizationCode)) {
            showMessage(context.getResources().getString(R.string.getAuthorizationCodeForPaymentModuleError));
        }
        else {

            // The result is a PaymentTokenResult, a PaymentError, or null, as getPaymentToken
            // decides.
            Object oResult = getPaymentToken(authorizationCode);

            if (oResult == null) {
                showMessage(context.getResources().getString(R.string.getUPaymentTokenError));
            }
            else {

                if (oResult instanceof PaymentTokenResult) {

                    PaymentTokenResult paymentTokenResult = (PaymentTokenResult) oResult;

                    if (paymentTokenResult.isSuccess()) {
                        // The web view opens only after the request id has been saved;
                        // saveOrderIdentifier shows its own message when it fails.
                        if (saveOrderIdentifier(paymentTokenResult)) {
                            openDoPaymentWebview(paymentTokenResult);
                        }
                    }
                    else {
                        showMessage(paymentTokenResult.getMessage());
                    }
                }
                else if (oResult instanceof PaymentError) {

                    PaymentError paymentError = (PaymentError) oResult;

                    // The message combines the error code and the text, for example "invalid_split
                    // - Sum exceeds total".
                    String message = paymentError.getError() + " - " + paymentError.getMessage();

                    showMessage(message);
                }

            }
        }

    }

    /**
     * Get value from field based on structural function
     */
    public String getFieldValue(FieldStructuralFunctionsType structuralFunction) {

        // Missing fields and fields without historicals both give an empty string, so callers test
        // with TextUtils.isEmpty rather than for null.
        FieldHistorical fieldHistorical = getFieldHistorical(structuralFunction);

        if (fieldHistorical == null) {
            return "";
        }
        else {
            return fieldHistorical.getValue();
        }

    }

    /**
     * A stored single-recipient field takes precedence, and the split field is read only when it
     * is absent. Null means neither field has a stored value.
     */
    public List<Split> getPaymentSplit() {

        FieldHistorical singleRecipientFieldHistorical = getFieldHistorical(PAYMENT_SINGLE_RECIPIENT_STRUCTURAL_FUNCTION);

        if (singleRecipientFieldHistorical == null) {

            FieldHistorical splitFieldHistorical = getFieldHistorical(PAYMENT_SPLIT_STRUCTURAL_FUNCTION);

            if (splitFieldHistorical == null) {
                return null;
            }
            else {

                if (splitFromCustomField(splitFieldHistorical)) {

                    List<SimpleModelFromFieldHistorical> simpleModelFromFieldHistoricalList =
                        getSimpleModelsFromFieldHistorical(splitFieldHistorical);

                    return doSplitFromCustomField(simpleModelFromFieldHistoricalList);
                }
                else {

                    List<SimpleModelFromFieldHistorical> simpleModelFromFieldHistoricalList =
                            getSimpleModelsFromFieldHistorical(splitFieldHistorical);

                    return doSplitFromConnector(simpleModelFromFieldHistoricalList);
                }
            }
        }
        else {
            return getSingleRecipient(singleRecipientFieldHistorical);
        }
    }

    /**
     * Returns null when either URL or the JSON body is empty. Otherwise it posts the body with a
     * JSON content type and the raw authorization code as the Authorization header.
     */
    public Object getPaymentToken(String authorizationCode) {

        String apiUrl = getPaymentFullUrl(PAYMENT_API_URI_STRUCTURAL_FUNCTION);
        String webUrl = getPaymentFullUrl(PAYMENT_WEB_URI_STRUCTURAL_FUNCTION);

        if (TextUtils.isEmpty(apiUrl) || TextUtils.isEmpty(webUrl)) {
            return null;
        }

        String json = seralizePaymentToJson();

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        HttpConnector httpConnector = new HttpConnector(context, systemParameters.getTimeTimeOutConnection());
        httpConnector.addRequestProperty("Content-Type", "application/json");
        httpConnector.addRequestProperty("Authorization", authorizationCode);

        HttpConnectorResult response = httpConnector.connectWithoutEncodingData(apiUrl, json);

        Gson gson = new Gson();

        // A success response is parsed as a token result without a try block, so a malformed body
        // throws out of this method. A client-error response is parsed as a PaymentError, and
        // parse failures there give null. Any other status also gives null.
        if (response.isSuccess()) {
            return gson.fromJson(response.getReceivedDataAsString(), PaymentTokenResult.class);
        }
        else if (response.isClientErrorCategory()) {
            try {
                return gson.fromJson(response.getReceivedDataAsString(), PaymentError.class);
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        else {
            return null;
        }

    }

    /**
     * False when the value field is empty or converts to zero cents.
     */
    public boolean hasPaymentValue() {

        String paymentValue = getFieldValue(PAYMENT_PAYMENT_VALUE_STRUCTURAL_FUNCTION);

        if (TextUtils.isEmpty(paymentValue)) {
            return false;
        }

        long paymentValueAsNumber = utils.convertToCents(paymentValue);
        if (paymentValueAsNumber == 0) {
            return false;
        }

        return true;
    }

    public boolean mustShowUPayment() {

        String value = getFieldValue(PAYMENT_PAYMENT_METHODS);

        // A payment-methods value of "0" turns the payment off; every other value, including
        // empty, falls through to the amount check.
        switch (value) {
            case "0":
                return false;
        }

        return hasPaymentValue();
    }

    /**
     * The page URL is the full web URL with the token as the paymentToken query parameter. The
     * scheme is passed along as a separate extra.
     */
    public void openDoPaymentWebview(PaymentTokenResult paymentTokenResult) {

        String url = getPaymentFullUrl(PAYMENT_WEB_URI_STRUCTURAL_FUNCTION)
                + "?paymentToken=" + paymentTokenResult.getPaymentToken();

        Intent intent = new Intent(context, ActivityDoPaymentWebview.class);
        intent.putExtra("EXTRA_DO_PAYMENT_URL", url);
        intent.putExtra("EXTRA_URL_SCHEMA", getSchema());
        // FLAG_ACTIVITY_NO_HISTORY keeps the payment page out of the back stack once the user
        // leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);

    }

    /**
     * Deletes the historical stored for this field under the default item, the field's section and
     * the current activity historical.
     */
    public void removeInvalidPaymentRequestId(long fieldId) {

        long itemId = systemParametersService.getSystemParameters().getDefaultItemId();

        Item item = new Item();
        item.setId(itemId);

        Field field = fieldService.retrieveById(fieldId);

        Section section = sectionService.retrieveById(field.getSectionId());

        long taskActivityId = TaskExecutionManager.getInstance().getCurrentActivityHistorical().getId();

        fieldHistoricalService.deleteByFieldItemSectionAndActivityHistorical(fieldId, item, section.getId(), taskActivityId);
    }

    /**
     * Save the order identifier in the field based on structural function
     */
    public boolean saveOrderIdentifier(PaymentTokenResult paymentTokenResult) {

        // An empty request id means the server generated no order, so the user is told and the web
        // view is not opened.
        String orderIdentifier = paymentTokenResult.getPaymentRequestId();

        if(TextUtils.isEmpty(orderIdentifier)) {
            showMessage(context.getResources().getString(R.string.notGeneratedOrderIdentifierError));
            return false;
        }
        else {
            try {
                // If no order-identifier field exists, the null lookup throws inside this try and
                // ends in the storage error message and a false result.
                long fieldId = fieldService.retrieveStructuralFunctionField(sections,
                        PAYMENT_ORDER_IDENTIFIER_STRUCTURAL_FUNCTION).getId();

                savePaymentField(orderIdentifier, fieldId);
            }
            catch (Exception e) {
                e.printStackTrace();
                showMessage(context.getResources().getString(R.string.storeOrderIdentifierError));
                return false;

            }

        }

        return true;
    }

    /**
     * Saves a value the same way an answered field would be saved. It builds the field's
     * component, sets the value as its answer, and stores it on the current activity under the
     * default item and the field's section.
     */
    public void savePaymentField(String value, long fieldId) throws FieldManipulationException {
        
        ComponentsFactory componentsFactory = new ComponentsFactory();

        Item item = new Item();
        item.setId(systemParametersService.getSystemParameters().getDefaultItemId());

        Field field = fieldService.retrieveById(fieldId);

        Section section = sectionService.retrieveById(field.getSectionId());

        TTComponent ttComponent = componentsFactory.makeComponent(field, context, TaskExecutionManager.getInstance());
        ttComponent.setAnswer(value);

        fieldHistoricalService.saveFieldHistoricalToCurrentActivity(ttComponent, item, section, TaskExecutionManager.getInstance());

    }

    /**
     * An empty string means no request can be built: this happens when there are no splits, no
     * callback URL or no amount. Splits are computed first, so their lookups run even when a later
     * check fails.
     */
    public String seralizePaymentToJson() {

        List<Split> splitList = getPaymentSplit();

        if (splitList == null || splitList.isEmpty()) {
            return "";
        }

        // The order identifier is not checked; an empty value is sent as it is.
        String orderIdentifier = getFieldValue(PAYMENT_ORDER_IDENTIFIER_STRUCTURAL_FUNCTION);
        String callbackUrl = getCallbackUrl();
        if (TextUtils.isEmpty(callbackUrl)) {
            return "";
        }
        String paymentValue = getFieldValue(PAYMENT_PAYMENT_VALUE_STRUCTURAL_FUNCTION);
        if (TextUtils.isEmpty(paymentValue)) {
            return "";
        }

        // The amount is sent in cents, as a string, and is stamped with the current date and the
        // current activity task's description.
        paymentValue = String.valueOf(utils.convertToCents(paymentValue));
        String paymentDate = new DateFormatter().convertDateToStringDBFormat(new Date(), true, false);
        String taskDescription = TaskExecutionManager.getInstance().getCurrentActivityTask().getDescription();

        PaymentValue payment = new PaymentValue();
        payment.setDate(paymentDate);
        payment.setValue(paymentValue);
        payment.setDescription(taskDescription);

        Payment paymentModule = new Payment();
        paymentModule.setPaymentRequestId(orderIdentifier);
        paymentModule.setCallbackUrl(callbackUrl);
        paymentModule.setPayment(payment);
        paymentModule.setSplit(splitList);

        return new Gson().toJson(paymentModule);
    }

    /**
     * Checks only that each required field exists in the sections, not that it holds a value.
     * Either the split field or the single-recipient field satisfies the recipient requirement.
     */
    public boolean verifyMandatoryPaymentSectionFields() {

        Field field = fieldService.retrieveStructuralFunctionField(sections, PAYMENT_API_URI_STRUCTURAL_FUNCTION);
        if (field == null){
            return false;
        }

        field = fieldService.retrieveStructuralFunctionField(sections, PAYMENT_WEB_URI_STRUCTURAL_FUNCTION);
        if (field == null){
            return false;
        }

        field = fieldService.retrieveStructuralFunctionField(sections, PAYMENT_URI_CALLBACK_STRUCTURAL_FUNCTION);
        if (field == null){
            return false;
        }

        // The single-recipient field is looked up only when there is no split field, mirroring the
        // choice made in getPaymentSplit.
        field = fieldService.retrieveStructuralFunctionField(sections, PAYMENT_SPLIT_STRUCTURAL_FUNCTION);
        if (field == null){
            field = fieldService.retrieveStructuralFunctionField(sections, PAYMENT_SINGLE_RECIPIENT_STRUCTURAL_FUNCTION);
            if (field == null){
                return false;
            }
        }

        field = fieldService.retrieveStructuralFunctionField(sections, PAYMENT_PAYMENT_VALUE_STRUCTURAL_FUNCTION);
        if (field == null){
            return false;
        }

        field = fieldService.retrieveStructuralFunctionField(sections, PAYMENT_TRANSACTION_ID_STRUCTURAL_FUNCTION);
        if (field == null){
            return false;
        }

        field = fieldService.retrieveStructuralFunctionField(sections, PAYMENT_ORDER_IDENTIFIER_STRUCTURAL_FUNCTION);
        if (field == null){
            return false;
        }

        return true;
    }
}
