package br.com.alrorel.umov.eca.exception;

/**
 * O aplicativo chamado pelo conector local nao esta instalado.
 */
public class ApplicationNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * A checked exception. The caller's message is kept unchanged.
	 */
	public ApplicationNotFoundException(String message) {
		super(message);
	}
}
