package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * Uma opcao de uma resposta de lista baixada do historico: o codigo, o texto e o id do registro.
 */
public class SimpleModelFromFieldHistorical implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All three fields start null. The ids are kept as strings and not parsed here, so any format
	 * the historical holds passes through.
	 */
	private String id;
	private String value;
	private String objectId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
}
