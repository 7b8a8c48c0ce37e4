/*
 * Plain bean for one custom entity: a description, its custom fields kept as one text, and a
 * delete flag. The texts start as "" and the flag as false, and there is no logic beyond get and
 * set.
 */
package com.cyvavik.umovandroid.lib.vo;

import com.cyvavik.umovandroid.model.BaseEntity;

/**
 * Entidade customizada; customFieldsAsString traz os seus campos como vieram do servidor.
 */
public class CustomEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String description = "";
	private String customFieldsAsString = "";
	private boolean delete;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCustomFieldsAsString() {
		return customFieldsAsString;
	}

	public void setCustomFieldsAsString(String customFieldsAsString) {
		this.customFieldsAsString = customFieldsAsString;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
