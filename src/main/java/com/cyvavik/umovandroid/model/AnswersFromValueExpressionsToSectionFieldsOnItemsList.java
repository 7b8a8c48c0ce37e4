/*
 * Carries, for each of three kinds of component shown in the items list, two texts written by
 * value expressions and a flag saying a validation expression hid it. All nine members are plain
 * fields with getters and setters and no logic, so texts stay null and flags false until set. It
 * does not extend BaseEntity, so it has no id and does not implement Serializable.
 */
package com.cyvavik.umovandroid.model;

/**
 * Respostas que as expressoes de valor deram aos campos mostrados na lista de itens (campo so de
 * leitura, campo de texto e campo logico), e se as expressoes de validacao os esconderam.
 */
public class AnswersFromValueExpressionsToSectionFieldsOnItemsList {

	/**
	 * Read-only component group: the last value the value expressions set, kept apart from the
	 * answer below. This class keeps no link between the two.
	 */
	private String readOnlyComponentLastValueSettedByValueExpressions;
	/**
	 * Null until a value expression answer is stored.
	 */
	private String readOnlyComponentAnswerFromValueExpression;
	/**
	 * False until set, so a new instance reports the component as shown.
	 */
	private boolean readOnlyComponentHiddenAfterValidationExpression;
	/**
	 * Edit text component group, with the same three slots as the read-only one.
	 */
	private String editTextComponentLastValueSettedByValueExpressions;
	private String editTextComponentAnswerFromValueExpression;
	/**
	 * False by default, like the other hidden flags.
	 */
	private boolean editTextComponentHiddenAfterValidationExpression;
	/**
	 * Logic component group, with the same three slots.
	 */
	private String logicComponentLastValueSettedByValueExpressions;
	private String logicComponentAnswerFromValueExpression;
	/**
	 * Each flag is set on its own; nothing here keeps the three in step.
	 */
	private boolean logicComponentHiddenAfterValidationExpression;

	public String getReadOnlyComponentLastValueSettedByValueExpressions() {
		return readOnlyComponentLastValueSettedByValueExpressions;
	}

	/**
	 * The setters store the text as given, null included, with no trimming.
	 */
	public void setReadOnlyComponentLastValueSettedByValueExpressions(String readOnlyComponentLastValueSettedByValueExpressions) {
		this.readOnlyComponentLastValueSettedByValueExpressions = readOnlyComponentLastValueSettedByValueExpressions;
	}

	public String getReadOnlyComponentAnswerFromValueExpression() {
		return readOnlyComponentAnswerFromValueExpression;
	}

	public void setReadOnlyComponentAnswerFromValueExpression(String readOnlyComponentAnswerFromValueExpression) {
		this.readOnlyComponentAnswerFromValueExpression = readOnlyComponentAnswerFromValueExpression;
	}

	public boolean isReadOnlyComponentHiddenAfterValidationExpression() {
		return readOnlyComponentHiddenAfterValidationExpression;
	}

	public void setReadOnlyComponentHiddenAfterValidationExpression(boolean readOnlyComponentHiddenAfterValidationExpression) {
		this.readOnlyComponentHiddenAfterValidationExpression = readOnlyComponentHiddenAfterValidationExpression;
	}

	public String getEditTextComponentLastValueSettedByValueExpressions() {
		return editTextComponentLastValueSettedByValueExpressions;
	}

	public void setEditTextComponentLastValueSettedByValueExpressions(String editTextComponentLastValueSettedByValueExpressions) {
		this.editTextComponentLastValueSettedByValueExpressions = editTextComponentLastValueSettedByValueExpressions;
	}

	public String getEditTextComponentAnswerFromValueExpression() {
		return editTextComponentAnswerFromValueExpression;
	}

	public void setEditTextComponentAnswerFromValueExpression(String editTextComponentAnswerFromValueExpression) {
		this.editTextComponentAnswerFromValueExpression = editTextComponentAnswerFromValueExpression;
	}

	public boolean isEditTextComponentHiddenAfterValidationExpression() {
		return editTextComponentHiddenAfterValidationExpression;
	}

	public void setEditTextComponentHiddenAfterValidationExpression(boolean editTextComponentHiddenAfterValidationExpression) {
		this.editTextComponentHiddenAfterValidationExpression = editTextComponentHiddenAfterValidationExpression;
	}

	public String getLogicComponentLastValueSettedByValueExpressions() {
		return logicComponentLastValueSettedByValueExpressions;
	}

	public void setLogicComponentLastValueSettedByValueExpressions(String logicComponentLastValueSettedByValueExpressions) {
		this.logicComponentLastValueSettedByValueExpressions = logicComponentLastValueSettedByValueExpressions;
	}

	public String getLogicComponentAnswerFromValueExpression() {
		return logicComponentAnswerFromValueExpression;
	}

	public void setLogicComponentAnswerFromValueExpression(String logicComponentAnswerFromValueExpression) {
		this.logicComponentAnswerFromValueExpression = logicComponentAnswerFromValueExpression;
	}

	public boolean isLogicComponentHiddenAfterValidationExpression() {
		return logicComponentHiddenAfterValidationExpression;
	}

	public void setLogicComponentHiddenAfterValidationExpression(boolean logicComponentHiddenAfterValidationExpression) {
		this.logicComponentHiddenAfterValidationExpression = logicComponentHiddenAfterValidationExpression;
	}
}
