package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * O que o servidor disse do aparelho na sincronizacao: se outro aparelho passou a ser o do agente,
 * ou se este foi substituido, e a mensagem para o usuario.
 */
public class DeviceChangedStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These defaults make a status that was never filled in read as no change with an empty
	 * message, not null.
	 */
	private Status status = Status.NOT_CHANGED;
	private String message = "";

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Accepts null, which replaces the empty default.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	public enum Status {
		NOT_CHANGED,
		DEVICE_CHANGED_DETECTED,
		DEPRECATED_DEVICE
	}
}
