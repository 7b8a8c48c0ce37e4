package com.cyvavik.umovandroid.model.payment;

/**
 * Erro devolvido pelo servico de pagamento em JSON {"error", "message"}.
 */
public class PaymentError {

	/**
	 * With no setters, these fields are only filled by reflection, as when the JSON is parsed.
	 */
	private String error;
	private String message;

	public String getError() {
		return error;
	}

	public String getMessage() {
		return message;
	}
}
