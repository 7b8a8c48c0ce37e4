package br.com.alrorel.umov.eca.connector;

/**
 * Acao de um evento: chama o conector que ela aponta.
 */
public interface Action {

	/**
	 * May return null. ActionManager then skips the action without an error.
	 */
	public Connector getConnector();

}
