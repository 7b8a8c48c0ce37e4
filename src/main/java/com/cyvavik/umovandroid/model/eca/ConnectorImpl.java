/*
 * Holds one connector's configuration as mutable values. Part of it says where and how to call:
 * uri, credentials text, timeout, retries and which entry parameters to send. The rest says how to
 * react to success, failure, call error and timeout, each with its own message and handling code.
 * Every field but useAuthorizationCode is an object type, so an unset value reads null rather than
 * 0 or false. Setters store values as given, with no check against the codes in the class comment.
 */
package com.cyvavik.umovandroid.model.eca;

import br.com.alrorel.umov.eca.connector.Connector;
import java.io.Serializable;

/**
 * Conector de eventos configurado no servidor: como chamar outro aplicativo ou servidor e como
 * tratar a resposta. type '1' is a connector that expressions may call; returnType 'A'
 * alphanumeric, 'N' numeric, 'Z' none.
 */
public class ConnectorImpl implements Connector, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Long, so a connector that has not been stored or loaded can carry a null id, unlike
	 * the primitive connectorId in ActionImpl.
	 */
	private Long id;
	private String description;
	private String uri;
	/**
	 * Boxed Character: a test like type == '1' unboxes type and throws NullPointerException when
	 * it is null, whereas Character.valueOf('1').equals(type) does not.
	 */
	private Character type;
	private Character returnType;
	private String defaultReturnError;
	/**
	 * Raw JSON text that is not parsed here; its expected keys match the url, user and password
	 * fields of AuthorizationData.
	 */
	private String authenticationData;
	/**
	 * timeout and retryNumber are Integer, so null means unset; no unit or lower bound is
	 * enforced, and unboxing a null into an int throws.
	 */
	private Integer timeout;
	private Integer retryNumber;
	private Character actionEntryParameter;
	/**
	 * The who, what, when and where flags and the mobile-appearance flag are separate nullable
	 * Booleans, so each can be true, false or unset; handle null explicitly rather than assuming
	 * false.
	 */
	private Boolean entryParameterWho;
	private Boolean entryParameterWhat;
	private Boolean entryParameterWhen;
	private Boolean entryParameterWhere;
	private Boolean entryParameterMobileAppearance;
	private String entryParameterFree;
	/**
	 * The field is apkAccessMode but its accessors are getAPKAccessMode and setAPKAccessMode, so
	 * tools that map by field name and tools that map by accessor name see different names.
	 */
	private Integer apkAccessMode;
	private String successfulMessage;
	/**
	 * The success, error, call-error and timeout outcomes each pair a message String with a
	 * Character handling code whose values this class does not define.
	 */
	private Character treatmentSuccess;
	/**
	 * Compare with equals: == on two Long objects compares references outside the small cached
	 * range, so 200L boxed twice may not be ==.
	 */
	private Long successfulReturnCode;
	private String errorMessage;
	private Character treatmentError;
	private String callErrorMessage;
	private Character callErrorHandling;
	private String timeoutErrorMessage;
	private Character timeoutHandlingError;
	private Boolean hashTokenParsingEnable;
	/**
	 * The only primitive field, so it reads false until set and is never null.
	 */
	private boolean useAuthorizationCode;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public Character getType() {
		return type;
	}

	public void setType(Character type) {
		this.type = type;
	}

	public Character getReturnType() {
		return returnType;
	}

	public void setReturnType(Character returnType) {
		this.returnType = returnType;
	}

	public String getDefaultReturnError() {
		return defaultReturnError;
	}

	public void setDefaultReturnError(String defaultReturnError) {
		this.defaultReturnError = defaultReturnError;
	}

	public String getAuthenticationData() {
		return authenticationData;
	}

	public void setAuthenticationData(String authenticationData) {
		this.authenticationData = authenticationData;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public Integer getRetryNumber() {
		return retryNumber;
	}

	public void setRetryNumber(Integer retryNumber) {
		this.retryNumber = retryNumber;
	}

	public Character getActionEntryParameter() {
		return actionEntryParameter;
	}

	public void setActionEntryParameter(Character actionEntryParameter) {
		this.actionEntryParameter = actionEntryParameter;
	}

	public Boolean getEntryParameterWho() {
		return entryParameterWho;
	}

	public void setEntryParameterWho(Boolean entryParameterWho) {
		this.entryParameterWho = entryParameterWho;
	}

	public Boolean getEntryParameterWhat() {
		return entryParameterWhat;
	}

	public void setEntryParameterWhat(Boolean entryParameterWhat) {
		this.entryParameterWhat = entryParameterWhat;
	}

	public Boolean getEntryParameterWhen() {
		return entryParameterWhen;
	}

	public void setEntryParameterWhen(Boolean entryParameterWhen) {
		this.entryParameterWhen = entryParameterWhen;
	}

	public Boolean getEntryParameterWhere() {
		return entryParameterWhere;
	}

	public void setEntryParameterWhere(Boolean entryParameterWhere) {
		this.entryParameterWhere = entryParameterWhere;
	}

	public Boolean getEntryParameterMobileAppearance() {
		return entryParameterMobileAppearance;
	}

	public void setEntryParameterMobileAppearance(Boolean entryParameterMobileAppearance) {
		this.entryParameterMobileAppearance = entryParameterMobileAppearance;
	}

	public String getEntryParameterFree() {
		return entryParameterFree;
	}

	public void setEntryParameterFree(String entryParameterFree) {
		this.entryParameterFree = entryParameterFree;
	}

	public Integer getAPKAccessMode() {
		return apkAccessMode;
	}

	public void setAPKAccessMode(Integer apkAccessMode) {
		this.apkAccessMode = apkAccessMode;
	}

	public String getSuccessfulMessage() {
		return successfulMessage;
	}

	public void setSuccessfulMessage(String successfulMessage) {
		this.successfulMessage = successfulMessage;
	}

	public Character getTreatmentSuccess() {
		return treatmentSuccess;
	}

	public void setTreatmentSuccess(Character treatmentSuccess) {
		this.treatmentSuccess = treatmentSuccess;
	}

	public Long getSuccessfulReturnCode() {
		return successfulReturnCode;
	}

	public void setSuccessfulReturnCode(Long successfulReturnCode) {
		this.successfulReturnCode = successfulReturnCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Character getTreatmentError() {
		return treatmentError;
	}

	public void setTreatmentError(Character treatmentError) {
		this.treatmentError = treatmentError;
	}

	public String getCallErrorMessage() {
		return callErrorMessage;
	}

	public void setCallErrorMessage(String callErrorMessage) {
		this.callErrorMessage = callErrorMessage;
	}

	public Character getCallErrorHandling() {
		return callErrorHandling;
	}

	public void setCallErrorHandling(Character callErrorHandling) {
		this.callErrorHandling = callErrorHandling;
	}

	public String getTimeoutErrorMessage() {
		return timeoutErrorMessage;
	}

	public void setTimeoutErrorMessage(String timeoutErrorMessage) {
		this.timeoutErrorMessage = timeoutErrorMessage;
	}

	public Character getTimeoutHandlingError() {
		return timeoutHandlingError;
	}

	public void setTimeoutHandlingError(Character timeoutHandlingError) {
		this.timeoutHandlingError = timeoutHandlingError;
	}

	/**
	 * Named like a boolean accessor but returns a boxed Boolean that can be null; using it
	 * directly in an if unboxes it and throws NullPointerException when unset.
	 */
	public Boolean isHashTokenParsingEnable() {
		return hashTokenParsingEnable;
	}

	public void setHashTokenParsingEnable(Boolean hashTokenParsingEnable) {
		this.hashTokenParsingEnable = hashTokenParsingEnable;
	}

	public boolean isUseAuthorizationCode() {
		return useAuthorizationCode;
	}

	public void setUseAuthorizationCode(boolean useAuthorizationCode) {
		this.useAuthorizationCode = useAuthorizationCode;
	}
}
