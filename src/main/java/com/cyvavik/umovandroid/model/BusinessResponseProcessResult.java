package com.cyvavik.umovandroid.model;

/**
 * Resultado de um registro enviado ao servidor de negocio: a chave do registro, se foi aceito e o
 * codigo (422 quando o servidor recusa o registro de vez).
 */
public class BusinessResponseProcessResult {

	/**
	 * Only getters exist, so unset fields read as null, false and 0.
	 */
	private String id;
	private boolean success;
	private int code;

	public String getId() {
		return id;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getCode() {
		return code;
	}
}
