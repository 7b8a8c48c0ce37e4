package br.com.alrorel.umov.eca.connector;

/**
 * Configuracao de um conector: para onde e como chamar, o que enviar no contexto de entrada e
 * como tratar a resposta.
 * <ul>
 * <li>type: o adaptador que executa a chamada (ver ActionManager);</li>
 * <li>returnType: o tipo de retorno esperado (ver ReturnType);</li>
 * <li>timeout em segundos; retryNumber: novas tentativas apos um timeout;</li>
 * <li>entryParameterWho / What / When / Where / MobileAppearance: partes do contexto enviadas
 * (ver InputContextXmlSerializer); entryParameterFree: parametro livre, com hash tokens quando
 * isHashTokenParsingEnable();</li>
 * <li>APKAccessMode (conector local): 0 activity, 1 service, 2 compartilhar como texto;</li>
 * <li>authenticationData: JSON com os dados de autenticacao do servidor remoto.</li>
 * </ul>
 */
public interface Connector {

	public Long getId();

	public void setId(Long id);

	public String getUri();

	public void setUri(String uri);

	/**
	 * Chooses the adapter: '1' remote, '2' local, '3' internal. Null or any other character runs
	 * nothing.
	 */
	public Character getType();

	public void setType(Character type);

	/**
	 * Compared with ReturnType values. Only 'Z' lets an empty response count as success.
	 */
	public Character getReturnType();

	public void setReturnType(Character returnType);

	public void setDefaultReturnError(String error);

	/**
	 * Passed to the constructor of every error Result that ResultBuilder creates.
	 */
	public String getDefaultReturnError();

	public String getAuthenticationData();

	public void setAuthenticationData(String authenticationData);

	public Integer getTimeout();

	public void setTimeout(Integer timeout);

	public Integer getRetryNumber();

	public void setRetryNumber(Integer retryNumber);

	public Character getActionEntryParameter();

	public void setActionEntryParameter(Character actionEntryParameter);

	public Boolean getEntryParameterWho();

	public void setEntryParameterWho(Boolean entryParameterWho);

	public Boolean getEntryParameterWhat();

	public void setEntryParameterWhat(Boolean entryParameterWhat);

	public Boolean getEntryParameterWhen();

	public void setEntryParameterWhen(Boolean entryParameterWhen);

	public Boolean getEntryParameterWhere();

	public void setEntryParameterWhere(Boolean entryParameterWhere);

	public Boolean getEntryParameterMobileAppearance();

	public void setEntryParameterMobileAppearance(Boolean entryParameterMobileAppearance);

	public String getEntryParameterFree();

	public void setEntryParameterFree(String entryParameterFree);

	public Integer getAPKAccessMode();

	public void setAPKAccessMode(Integer apkAccessMode);

	public String getSuccessfulMessage();

	public void setSuccessfulMessage(String successfulMessage);

	public Character getTreatmentSuccess();

	public void setTreatmentSuccess(Character treatmentSuccess);

	/**
	 * A parsed code counts as success only when it equals this value. Null makes every parsed
	 * response an error.
	 */
	public Long getSuccessfulReturnCode();

	public void setSuccessfulReturnCode(Long successfulReturnCode);

	/**
	 * First choice for a wrong code. If it is blank, the response's own message is used, then the
	 * code.
	 */
	public String getErrorMessage();

	public void setErrorMessage(String errorMessage);

	public Character getTreatmentError();

	public void setTreatmentError(Character treatmentError);

	/**
	 * Used for an empty response and for every call error except ResponseError.TIMEOUT.
	 */
	public String getCallErrorMessage();

	public void setCallErrorMessage(String callErrorMessage);

	public Character getCallErrorHandling();

	public void setCallErrorHandling(Character callErrorHandling);

	/**
	 * Used only when the call failed with ResponseError.TIMEOUT.
	 */
	public String getTimeoutErrorMessage();

	public void setTimeoutErrorMessage(String timeoutErrorMessage);

	public Character getTimeoutHandlingError();

	public void setTimeoutHandlingError(Character timeoutHandlingError);

	public Boolean isHashTokenParsingEnable();

	public void setHashTokenParsingEnable(Boolean isHashTokenParsingEnable);

	public boolean isUseAuthorizationCode();

	public void setUseAuthorizationCode(boolean isUseAuthorizationCode);

}
