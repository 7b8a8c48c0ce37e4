package br.com.alrorel.umov.eca.exception;

/**
 * O code do XML de retorno nao e um numero inteiro.
 */
public class InvalidResultCodeException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * A checked exception. The caller's message is kept unchanged.
	 */
	public InvalidResultCodeException(String message) {
		super(message);
	}
}
