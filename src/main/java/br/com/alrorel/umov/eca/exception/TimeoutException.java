package br.com.alrorel.umov.eca.exception;

/**
 * O conector nao respondeu dentro do tempo limite.
 */
public class TimeoutException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Not java.util.concurrent.TimeoutException, so imports must name this package.
	 */
	public TimeoutException() {
		super("O conector nao respondeu dentro do tempo limite.");
	}
}
