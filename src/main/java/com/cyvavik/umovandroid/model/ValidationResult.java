package com.cyvavik.umovandroid.model;

/**
 * Result of a data validation; callback defaults to false and message to null.
 */
public class ValidationResult {

	/** Indica se a validação de dados foi bem sucedida. */
	private boolean status;
	
	/** Mensagem descritiva da validação */
	private String message;
	
	/** Indica se deve ser chamado o retorno (callback) */
	private boolean callback;

	public ValidationResult(boolean status) {
		this(status, null);
	}

	public ValidationResult(boolean status, String message) {
		this(status, message, false);
	}

	public ValidationResult(boolean status, String message, boolean callback) {
		this.status = status;
		this.message = message;
		this.callback = callback;
	}

	/**
	 * Never returns null; a missing message comes back as an empty string.
	 */
	public String getMessage() {
		return this.message == null ? "" : this.message;
	}

	public boolean getStatus() {
		return this.status;
	}
	
	public boolean isCallback() {
		return callback;
	}
	
}
