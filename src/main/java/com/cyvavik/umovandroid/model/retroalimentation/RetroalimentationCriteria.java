package com.cyvavik.umovandroid.model.retroalimentation;


/**
 * Criterio para achar os registros que uma retroalimentacao atualiza: o valor do campo
 * fromSectionFieldId deve ser igual ao campo field do registro, um campo customizado (fieldType
 * "customField", field e o seu id) ou uma propriedade (fieldType "property").
 */
public class RetroalimentationCriteria {

	private long fromSectionFieldId;
	private String field;
	private String fieldType;
	/** Set at run time for numeric custom fields. */
	private boolean fieldIsNumeric;

	public long getFromSectionFieldId() {
		return fromSectionFieldId;
	}

	public String getField() {
		return field;
	}

	public boolean isFieldIsNumeric() {
		return fieldIsNumeric;
	}

	public void setFieldIsNumeric(boolean fieldIsNumeric) {
		this.fieldIsNumeric = fieldIsNumeric;
	}

	/**
	 * The constant is compared first, so a null fieldType gives false here and in
	 * isPropertyFieldType.
	 */
	public boolean isCustomFieldFieldType() {
		return RetroalimentationFields.FIELD_TYPE_CUSTOM_FIELD.equals(fieldType);
	}

	public boolean isPropertyFieldType() {
		return RetroalimentationFields.FIELD_TYPE_PROPERTY.equals(fieldType);
	}

	/**
	 * The column of a custom entity entry that a property criterion compares:
	 * "alternativeIdentifier" is kept in alternativeId; other names are the column itself.
	 */
	public String getPropertyColumnName() {
		// Field "alternativeIdentifier" gives the column alternativeId, while field "name" stays
		// name.
		return "alternativeIdentifier".equals(field) ? "alternativeId" : field;
	}
}
