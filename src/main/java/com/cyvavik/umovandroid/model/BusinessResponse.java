package com.cyvavik.umovandroid.model;

import java.util.List;

/**
 * Resposta do servidor de negocio a um envio em JSON: o codigo HTTP e o resultado de cada registro.
 */
public class BusinessResponse {

	private int code;
	/**
	 * There is no initializer or setter here, so this can be null. Check it before iterating.
	 */
	private List<BusinessResponseProcessResult> processResult;

	public int getCode() {
		return code;
	}

	public List<BusinessResponseProcessResult> getProcessResult() {
		return processResult;
	}
}
