package com.cyvavik.umovandroid.model.settingsproperties;

/**
 * Configuracao de um campo do cadastro (sign up): texto de ajuda, se aparece e se e obrigatorio.
 */
public class FieldSettingsForProperties {

	/**
	 * By default there is no help text, and the field is visible and optional. So a field with no
	 * settings still shows.
	 */
	private String description = "";
	private boolean visible = true;
	private boolean mandatory;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}
}
