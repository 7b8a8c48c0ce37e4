package br.com.alrorel.umov.eca.connector.context.output;

/**
 * Onde os valores de um Data devem ser gravados: a entidade (por exemplo "SectionField") e o seu
 * identificador; item e secao sao opcionais.
 */
public class Destination {

	/**
	 * Compared as plain text. Nothing here checks that the entity name is known.
	 */
	private String entity;

	private String identifier;

	/**
	 * Item and section narrow the destination when set. Null means they are not given.
	 */
	private String itemIdentifier;

	private String sectionIdentifier;

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getItemIdentifier() {
		return itemIdentifier;
	}

	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	public String getSectionIdentifier() {
		return sectionIdentifier;
	}

	public void setSectionIdentifier(String sectionIdentifier) {
		this.sectionIdentifier = sectionIdentifier;
	}
}
