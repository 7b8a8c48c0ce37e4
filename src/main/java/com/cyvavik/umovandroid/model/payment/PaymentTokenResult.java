package com.cyvavik.umovandroid.model.payment;

/**
 * Resposta do servico de pagamento ao pedido: o token para pagar e o id do pedido, ou a mensagem
 * do erro.
 */
public class PaymentTokenResult {

	/**
	 * Check success first. On failure, message is what matters, and the token and request id
	 * belong to a successful request.
	 */
	private boolean success;
	private String message;
	private String paymentRequestId;
	private String paymentToken;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public String getPaymentRequestId() {
		return paymentRequestId;
	}

	public String getPaymentToken() {
		return paymentToken;
	}
}
