package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * Campo que pode ser usado na busca de tarefas: uma coluna da tarefa ou do local (campo fixo,
 * fieldId e o nome da coluna) ou um campo customizado da tarefa ou do local (fieldId e o seu id).
 */
public class SearchTaskAndLocationField implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These values go in origin. A new instance has origin 0, so it counts as a static field until
	 * set otherwise.
	 */
	public static final int ORIGIN_STATIC_FIELD = 0;
	public static final int ORIGIN_TASK_CUSTOM_FIELD = 1;
	public static final int ORIGIN_LOCATION_CUSTOM_FIELD = 2;

	private String fieldId = "";
	private String description = "";
	private int origin;
	private boolean selected;

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isStaticField() {
		return origin == ORIGIN_STATIC_FIELD;
	}

	/**
	 * Any origin but 0 counts as custom. So a value outside 0 to 2 is custom, yet it matches
	 * neither the task check nor the location check.
	 */
	public boolean isCustomField() {
		return !isStaticField();
	}

	public boolean isCustomFieldWithOriginFromTask() {
		return origin == ORIGIN_TASK_CUSTOM_FIELD;
	}

	public boolean isCustomFieldWithOriginFromLocation() {
		return origin == ORIGIN_LOCATION_CUSTOM_FIELD;
	}
}
