/*
 * Plain bean holding one stored value of a custom field: which field (customFieldId), on which
 * record (recordId), of which kind of entity (entityType), along with customEntityId and the value
 * as an internal and an external text. It has no logic beyond get and set.
 */
package com.cyvavik.umovandroid.lib.vo;

import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.model.BaseEntity;

/**
 * Valor de um campo customizado para um registro (recordId) de uma entidade (entityType).
 */
public class CustomFieldValue extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * centralId and customFieldId are separate ids; both start at 0.
	 */
	private long centralId;
	private long customFieldId;
	/**
	 * Starts at UNKNOW, not null.
	 */
	private CustomFieldEntityType entityType = CustomFieldEntityType.UNKNOW;
	private long recordId;
	private long customEntityId;
	/**
	 * The internal and external values are separate texts that start as ""; setting one never
	 * changes the other.
	 */
	private String internalValue = "";
	private String externalValue = "";

	public long getCentralId() {
		return centralId;
	}

	public void setCentralId(long centralId) {
		this.centralId = centralId;
	}

	public long getCustomFieldId() {
		return customFieldId;
	}

	public void setCustomFieldId(long customFieldId) {
		this.customFieldId = customFieldId;
	}

	public CustomFieldEntityType getEntityType() {
		return entityType;
	}

	public void setEntityType(CustomFieldEntityType entityType) {
		this.entityType = entityType;
	}

	public long getRecordId() {
		return recordId;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public long getCustomEntityId() {
		return customEntityId;
	}

	public void setCustomEntityId(long customEntityId) {
		this.customEntityId = customEntityId;
	}

	public String getInternalValue() {
		return internalValue;
	}

	public void setInternalValue(String internalValue) {
		this.internalValue = internalValue;
	}

	public String getExternalValue() {
		return externalValue;
	}

	public void setExternalValue(String externalValue) {
		this.externalValue = externalValue;
	}
}
