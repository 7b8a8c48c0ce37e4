/*
 * Describes one location field as shown in a task's data: its numeric id, label, raw value and
 * value text, whether it appears on the view and edit screens, whether it is mandatory, and its
 * display position. Strings start empty and numbers and flags at 0 and false. It is Serializable
 * with a fixed serialVersionUID, so it can pass through Java serialization.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * Campo do local mostrado nos dados da tarefa; valueDescription e o valor ja preenchido com o
 * dado do local.
 */
public class LocationField implements Serializable {

	private static final long serialVersionUID = 1L;

	private int fieldId;
	private String label = "";
	/**
	 * The raw value, kept apart from valueDescription; the class never derives one from the other.
	 */
	private String value = "";
	private String valueDescription = "";
	/**
	 * View and edit visibility are two separate flags, so a field can appear on one screen and not
	 * on the other.
	 */
	private boolean showOnView;
	private boolean showOnEdit;
	private boolean mandatory;
	/**
	 * Display position; nothing here checks for duplicates, so ties end up in whatever order the
	 * caller's sort leaves them.
	 */
	private int exhibitionIndex;

	public int getFieldId() {
		return fieldId;
	}

	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValueDescription() {
		return valueDescription;
	}

	public void setValueDescription(String valueDescription) {
		this.valueDescription = valueDescription;
	}

	public boolean isShowOnView() {
		return showOnView;
	}

	public void setShowOnView(boolean showOnView) {
		this.showOnView = showOnView;
	}

	public boolean isShowOnEdit() {
		return showOnEdit;
	}

	public void setShowOnEdit(boolean showOnEdit) {
		this.showOnEdit = showOnEdit;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public int getExhibitionIndex() {
		return exhibitionIndex;
	}

	public void setExhibitionIndex(int exhibitionIndex) {
		this.exhibitionIndex = exhibitionIndex;
	}
}
