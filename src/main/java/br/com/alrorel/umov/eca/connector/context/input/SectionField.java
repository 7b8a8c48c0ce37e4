/*
 * Adds a type and two Boolean wrapper flags to ContextEntity, so an unset flag reads null rather
 * than false. InputContext keys hash token values by this field's inherited alternative
 * identifier.
 */
package br.com.alrorel.umov.eca.connector.context.input;

/**
 * O campo de uma resposta do historico da atividade.
 */
public class SectionField extends ContextEntity {

	private String type;

	private Boolean visible;

	private Boolean showAtCheckData;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	public Boolean getShowAtCheckData() {
		return showAtCheckData;
	}

	public void setShowAtCheckData(Boolean showAtCheckData) {
		this.showAtCheckData = showAtCheckData;
	}
}
