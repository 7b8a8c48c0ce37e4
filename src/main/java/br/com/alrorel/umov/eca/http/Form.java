package br.com.alrorel.umov.eca.http;

/**
 * Corpo de um post de conector: o contexto de entrada serializado.
 */
public class Form {

	private final String value;

	/**
	 * Fixed at construction, so one Form is exactly one body.
	 */
	public Form(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
