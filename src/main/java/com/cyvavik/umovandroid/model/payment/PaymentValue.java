/*
 * Holds the date, description and amount of a payment all as strings, so any date format or number
 * parsing is left to whoever fills or reads them.
 */
package com.cyvavik.umovandroid.model.payment;

/**
 * Valor de um pagamento: data, descricao e valor.
 */
public class PaymentValue {

	private String date;
	private String description;
	private String value;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
