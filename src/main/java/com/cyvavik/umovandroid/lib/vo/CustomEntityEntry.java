/*
 * Plain bean for one record of a custom entity: customEntityId ties it to its entity, and
 * alternativeId and description are its texts. The texts start as "" and the id as 0, and there is
 * no logic beyond get and set.
 */
package com.cyvavik.umovandroid.lib.vo;

import com.cyvavik.umovandroid.model.BaseEntity;

/**
 * Um registro de uma entidade customizada.
 */
public class CustomEntityEntry extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private long customEntityId;
	private String alternativeId = "";
	private String description = "";

	public long getCustomEntityId() {
		return customEntityId;
	}

	public void setCustomEntityId(long customEntityId) {
		this.customEntityId = customEntityId;
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
