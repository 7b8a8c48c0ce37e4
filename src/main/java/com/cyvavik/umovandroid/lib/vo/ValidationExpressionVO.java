/*
 * Adds to the shared expression data what a validation does when its condition is false: an int
 * action code, a message shown as a toast or not, an optional alert sound, whether it runs only
 * while its field is visible, and whether the fields of the last shown page are cleared.
 * ExpressionTree can be built straight from it, reading its expression and its separator.
 */
package com.cyvavik.umovandroid.lib.vo;

/**
 * Expressao de validacao: uma condicao sobre os campos e o que fazer quando ela e falsa.
 * A positive sentence ("P" in negativeOrPositiveSentence) describes what is to be refused, so
 * its conditions are inverted when they become SQL.
 */
public class ValidationExpressionVO extends ExpressionVO {

	private static final long serialVersionUID = 1L;

	/**
	 * A bare int with no constants defined here; it is 0 until set.
	 */
	private int whatDoIfReturnsFalse;
	private String validationMessage = "";
	private boolean playAlertOnError;
	private boolean executeOnlyIfFieldIsVisible;
	private boolean clearFieldsOfLastShowedPageWhenValidationIsFalse;
	private boolean showMessageAsToast;
	/**
	 * Only "P", in either case, makes the sentence positive; the default "" reads as negative.
	 */
	private String negativeOrPositiveSentence = "";

	public int getWhatDoIfReturnsFalse() {
		return whatDoIfReturnsFalse;
	}

	public void setWhatDoIfReturnsFalse(int whatDoIfReturnsFalse) {
		this.whatDoIfReturnsFalse = whatDoIfReturnsFalse;
	}

	public String getValidationMessage() {
		return validationMessage;
	}

	public void setValidationMessage(String validationMessage) {
		this.validationMessage = validationMessage;
	}

	public boolean isPlayAlertOnError() {
		return playAlertOnError;
	}

	public void setPlayAlertOnError(boolean playAlertOnError) {
		this.playAlertOnError = playAlertOnError;
	}

	public boolean isExecuteOnlyIfFieldIsVisible() {
		return executeOnlyIfFieldIsVisible;
	}

	public void setExecuteOnlyIfFieldIsVisible(boolean executeOnlyIfFieldIsVisible) {
		this.executeOnlyIfFieldIsVisible = executeOnlyIfFieldIsVisible;
	}

	public boolean isClearFieldsOfLastShowedPageWhenValidationIsFalse() {
		return clearFieldsOfLastShowedPageWhenValidationIsFalse;
	}

	public void setClearFieldsOfLastShowedPageWhenValidationIsFalse(boolean clearFieldsOfLastShowedPageWhenValidationIsFalse) {
		this.clearFieldsOfLastShowedPageWhenValidationIsFalse = clearFieldsOfLastShowedPageWhenValidationIsFalse;
	}

	public boolean isShowMessageAsToast() {
		return showMessageAsToast;
	}

	public void setShowMessageAsToast(boolean showMessageAsToast) {
		this.showMessageAsToast = showMessageAsToast;
	}

	public String getNegativeOrPositiveSentence() {
		return negativeOrPositiveSentence;
	}

	public void setNegativeOrPositiveSentence(String negativeOrPositiveSentence) {
		this.negativeOrPositiveSentence = negativeOrPositiveSentence;
	}

	/**
	 * Calling equalsIgnoreCase on the literal copes with null: "p" or "P" give true, while "N", ""
	 * and null give false.
	 */
	public boolean isPositiveSentence() {
		return "P".equalsIgnoreCase(negativeOrPositiveSentence);
	}
}
