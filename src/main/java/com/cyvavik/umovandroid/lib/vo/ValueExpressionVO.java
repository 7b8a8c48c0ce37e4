/*
 * Adds to ExpressionVO the id of the field whose value the expression sets, and a flag asking that
 * empty values be treated as zero. Until set, these are 0 and false.
 */
package com.cyvavik.umovandroid.lib.vo;

/**
 * Expressao de valor: calcula o valor de um campo.
 */
public class ValueExpressionVO extends ExpressionVO {

	private static final long serialVersionUID = 1L;

	private long fieldId;
	private boolean convertEmptyValuesToZero;

	public long getFieldId() {
		return fieldId;
	}

	public void setFieldId(long fieldId) {
		this.fieldId = fieldId;
	}

	public boolean mustConvertEmptyValuesToZero() {
		return convertEmptyValuesToZero;
	}

	public void setConvertEmptyValuesToZero(boolean convertEmptyValuesToZero) {
		this.convertEmptyValuesToZero = convertEmptyValuesToZero;
	}
}
