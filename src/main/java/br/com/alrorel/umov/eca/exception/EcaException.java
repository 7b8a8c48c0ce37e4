package br.com.alrorel.umov.eca.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * Falha ao preparar a chamada de um conector (por exemplo, ao serializar o contexto de entrada).
 * Traz a lista de mensagens que vai para o resultado de erro.
 */
public class EcaException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private List<String> errorMessages = new ArrayList<String>();

	/**
	 * Unchecked, so serialize() can throw it without a throws clause.
	 */
	public EcaException(String message, Throwable cause) {
		super(message, cause);
		// The constructor's message is always the first item of the list.
		errorMessages.add(message);
	}

	public List<String> getErrorMessages() {
		return errorMessages;
	}
}
