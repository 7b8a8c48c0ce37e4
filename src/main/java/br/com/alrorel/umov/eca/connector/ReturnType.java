package br.com.alrorel.umov.eca.connector;

/**
 * Tipo de retorno de um conector, pelo caractere que o configura.
 */
public enum ReturnType {

	ALPHANUMERIC('A'),

	NUMERIC('N'),

	LIST('L'),

	/** Dispara e nao espera resposta. */
	FIRE_AND_FORGET('Z');

	private final char value;

	private ReturnType(char value) {
		this.value = value;
	}

	public char getValue() {
		return value;
	}

	/**
	 * Returns null for a character that names no return type.
	 */
	public static ReturnType getByValue(char value) {
		// Callers must handle null, e.g. getByValue('X') returns null.
		for (ReturnType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
