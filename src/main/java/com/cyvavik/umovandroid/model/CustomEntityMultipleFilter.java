/*
 * Holds the arguments of a filtered lookup into a custom entity as plain strings: the entity, the
 * field to return and up to three field and value pairs. Setters store values as given, and the
 * helper methods only classify what is stored.
 */
package com.cyvavik.umovandroid.model;

/**
 * Filtro da funcao CUSTOMENTITY_MULTIPLE_FILTER: de qual entidade customizada, qual campo devolver
 * e ate tres condicoes campo = valor. A field given by a number is a custom field; otherwise it
 * is a column of the entry (alternativeId, description).
 */
public class CustomEntityMultipleFilter {

	private String customEntityId;
	private String fieldIdToBeReturned;
	private String whereClauseField1;
	private String whereClauseValue1;
	private String whereClauseField2;
	private String whereClauseValue2;
	private String whereClauseField3;
	private String whereClauseValue3;

	public String getCustomEntityId() {
		return customEntityId;
	}

	public void setCustomEntityId(String customEntityId) {
		this.customEntityId = customEntityId;
	}

	public String getFieldIdToBeReturned() {
		return fieldIdToBeReturned;
	}

	public void setFieldIdToBeReturned(String fieldIdToBeReturned) {
		this.fieldIdToBeReturned = fieldIdToBeReturned;
	}

	public String getWhereClauseField1() {
		return whereClauseField1;
	}

	public void setWhereClauseField1(String whereClauseField1) {
		this.whereClauseField1 = whereClauseField1;
	}

	public String getWhereClauseValue1() {
		return whereClauseValue1;
	}

	public void setWhereClauseValue1(String whereClauseValue1) {
		this.whereClauseValue1 = whereClauseValue1;
	}

	public String getWhereClauseField2() {
		return whereClauseField2;
	}

	public void setWhereClauseField2(String whereClauseField2) {
		this.whereClauseField2 = whereClauseField2;
	}

	public String getWhereClauseValue2() {
		return whereClauseValue2;
	}

	public void setWhereClauseValue2(String whereClauseValue2) {
		this.whereClauseValue2 = whereClauseValue2;
	}

	public String getWhereClauseField3() {
		return whereClauseField3;
	}

	public void setWhereClauseField3(String whereClauseField3) {
		this.whereClauseField3 = whereClauseField3;
	}

	public String getWhereClauseValue3() {
		return whereClauseValue3;
	}

	public void setWhereClauseValue3(String whereClauseValue3) {
		this.whereClauseValue3 = whereClauseValue3;
	}

	public boolean fieldIdToBeReturnedIsCustomField() {
		// Applies the same digit test to the return field, so "7" counts as custom and
		// "description" does not.
		return whereClauseFieldIsCustomField(fieldIdToBeReturned);
	}

	public boolean whereClauseFieldIsCustomField(String field) {
		// Trims first, then requires the whole string to be digits: " 12 " gives true, while "",
		// "-3", "1.5" and null give false.
		return field != null && field.trim().matches("\\d+");
	}

	public boolean hasWhereClause2() {
		// Checks only the field, and without trimming: a null value still counts, and a field of "
		// " counts as present even though the digit test would trim it to empty.
		return whereClauseField2 != null && !whereClauseField2.isEmpty();
	}

	public boolean hasWhereClause3() {
		// Tested apart from clause 2, so clause 3 can be present while clause 2 is not; the first
		// clause has no such check at all.
		return whereClauseField3 != null && !whereClauseField3.isEmpty();
	}
}
