package br.com.alrorel.umov.eca.exception;

/**
 * A URI do conector e invalida.
 */
public class InvalidURIException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a fixed message, with no cause or detail.
	 */
	public InvalidURIException() {
		super("A URI do conector e invalida.");
	}
}
