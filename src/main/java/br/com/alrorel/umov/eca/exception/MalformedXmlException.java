package br.com.alrorel.umov.eca.exception;

/**
 * O XML de retorno do conector esta malformado.
 */
public class MalformedXmlException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * A checked exception. The caller's message is kept unchanged.
	 */
	public MalformedXmlException(String message) {
		super(message);
	}
}
