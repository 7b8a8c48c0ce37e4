/*
 * Plain holder for a payment request: a request id, a callback address, one PaymentValue and a
 * list of Split parts, set and read through accessors with no checks.
 */
package com.cyvavik.umovandroid.model.payment;

import java.util.List;

/**
 * Pedido de pagamento enviado em JSON ao servico de pagamento.
 */
public class Payment {

	private String paymentRequestId;
	private String callbackUrl;
	private PaymentValue payment;
	private List<Split> split;

	public String getPaymentRequestId() {
		return paymentRequestId;
	}

	public void setPaymentRequestId(String paymentRequestId) {
		this.paymentRequestId = paymentRequestId;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public PaymentValue getPayment() {
		return payment;
	}

	public void setPayment(PaymentValue payment) {
		this.payment = payment;
	}

	public List<Split> getSplit() {
		return split;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to that list show here; null is
	 * accepted.
	 */
	public void setSplit(List<Split> split) {
		this.split = split;
	}
}
