package br.com.alrorel.umov.eca.connector.context.input;

/**
 * Base dos elementos do contexto de entrada que tem id, identificador alternativo e descricao;
 * o serializador escreve os tres como id, alternativeIdentifier e description.
 */
public class ContextEntity {

	/**
	 * All three may be null.
	 */
	private Long id;

	private String alternativeIdentifier;

	private String description;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * For a SectionField this is the hash token key: "#CAMPO#" matches the alternativeIdentifier
	 * "CAMPO".
	 */
	public String getAlternativeIdentifier() {
		return alternativeIdentifier;
	}

	public void setAlternativeIdentifier(String alternativeIdentifier) {
		this.alternativeIdentifier = alternativeIdentifier;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
