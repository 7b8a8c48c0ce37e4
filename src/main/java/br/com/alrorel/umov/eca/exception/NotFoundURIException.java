package br.com.alrorel.umov.eca.exception;

/**
 * A URI do conector nao foi encontrada.
 */
public class NotFoundURIException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a fixed message, with no cause or detail.
	 */
	public NotFoundURIException() {
		super("A URI do conector nao foi encontrada.");
	}
}
