/*
 * Describes one labelled field of a task, with its current and default values, edit and mandatory
 * flags, and a display position; instances sort by that position.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;

public class TaskField implements Comparable<TaskField>, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int fieldId;
	/**
	 * label and value start empty while defaultValue starts null, so the two kinds of text need
	 * different empty checks.
	 */
	private String label = "";
	private String value = "";
	private boolean editable;
	private boolean mandatory;
	private String defaultValue;
	/**
	 * Display position used by compareTo; it defaults to 0, so fields never given an index sort
	 * before those with a positive index.
	 */
	private int exhibitionIndex = 0;
	
	public String getDefaultValue() {
		return defaultValue;
	}
	
	public int getExhibitionIndex() {
		return exhibitionIndex;
	}
	
	public int getFieldId() {
		return fieldId;
	}
	
	public String getLabel() {
		return label;
	}
	
	public String getValue() {
		return value;
	}
	
	public boolean isEditable() {
		return editable;
	}
	
	public boolean isMandatory() {
		return mandatory;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setExhibitionIndex(int exhibitionIndex) {
		this.exhibitionIndex = exhibitionIndex;
	}

	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Orders ascending by exhibitionIndex using explicit comparisons, which cannot overflow the
	 * way subtracting two ints could; indexes 3, 1, 2 sort to 1, 2, 3. Equal indexes return 0, and
	 * a stable sort keeps their original order.
	 */
	@Override
	public int compareTo(TaskField anotherTaskField) {
		
		if (this.getExhibitionIndex() < anotherTaskField.getExhibitionIndex()) {
			return -1;
		} else if (this.getExhibitionIndex() > anotherTaskField.getExhibitionIndex()) {
			return 1;
		} else {
			return 0;
		}
	}
	
}
