/*
 * Serializable snapshot of one field's answer, keyed by fieldId, holding the typed answer, an
 * external value and a list value for rebuilding the screen.
 */
package com.cyvavik.umovandroid.model.saveAndRestoreContext;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Resposta de um campo guardada para refazer a tela quando o Android recria a atividade.
 */
public class ComponentAnswerData implements Serializable {

	/**
	 * A fixed version id keeps saved instances readable after unrelated class changes; change it
	 * only if stored copies must stop loading.
	 */
	private static final long serialVersionUID = 1L;

	private long fieldId;
	private String answer;
	private String externalValue;
	/**
	 * Raw ArrayList, so its elements are unchecked; the list itself is Serializable, but every
	 * element must be too or saving fails.
	 */
	private ArrayList listValue;

	public long getFieldId() {
		return fieldId;
	}

	public void setFieldId(long fieldId) {
		this.fieldId = fieldId;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getExternalValue() {
		return externalValue;
	}

	public void setExternalValue(String externalValue) {
		this.externalValue = externalValue;
	}

	public ArrayList getListValue() {
		return listValue;
	}

	public void setListValue(ArrayList listValue) {
		this.listValue = listValue;
	}
}
