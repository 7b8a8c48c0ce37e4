/*
 * One receiver's share of a payment: a recipient, a main-recipient flag, and the share as
 * fixedValue or percentualValue, both kept as strings.
 */
package com.cyvavik.umovandroid.model.payment;

/**
 * Parte de um pagamento para um recebedor: valor fixo (em centavos) ou percentual.
 */
public class Split {

	private String recipient;
	/**
	 * Defaults to false when never set.
	 */
	private boolean mainRecipient;
	/**
	 * Both value fields may be filled at once; nothing in this class chooses between them or
	 * checks that one is present.
	 */
	private String fixedValue;
	private String percentualValue;

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public boolean isMainRecipient() {
		return mainRecipient;
	}

	public void setMainRecipient(boolean mainRecipient) {
		this.mainRecipient = mainRecipient;
	}

	public String getFixedValue() {
		return fixedValue;
	}

	public void setFixedValue(String fixedValue) {
		this.fixedValue = fixedValue;
	}

	public String getPercentualValue() {
		return percentualValue;
	}

	public void setPercentualValue(String percentualValue) {
		this.percentualValue = percentualValue;
	}
}
