package br.com.alrorel.umov.eca.connector;

/**
 * Motivo pelo qual uma chamada de conector nao trouxe resposta.
 */
public enum ResponseError {

	TIMEOUT(1),

	NOT_MAPPED(2),

	MALFORMED_URI(3),

	URI_NOT_FOUND(4),

	INTERNAL_TASK_ERROR(5);

	/**
	 * Fixed numeric code of each error, independent of ordinal().
	 */
	private final int id;

	private ResponseError(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
