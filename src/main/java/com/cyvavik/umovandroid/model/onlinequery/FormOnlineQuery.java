package com.cyvavik.umovandroid.model.onlinequery;

import java.io.Serializable;

/**
 * Resposta de uma consulta online em forma de formulario: o texto a mostrar.
 */
public class FormOnlineQuery implements Serializable {

	/**
	 * This is a fixed serial version. Change it only when the serialized form changes
	 * incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
