package com.cyvavik.umovandroid.lib.vo;

import com.cyvavik.umovandroid.model.BaseEntity;

/**
 * What validation and value expressions share: the object they belong to (objectType 1 activity,
 * 2 section, 3 field, and its id), the moment they run, the expression text, the order among the
 * expressions of the same object and the token that separates the parts of the text.
 */
public abstract class ExpressionVO extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int objectType;
	private long objectId;
	private int moment;
	private String expression = "";
	/**
	 * Orders expressions of the same object, so equal values leave their relative order undefined
	 * by this class.
	 */
	private int ordination;
	/**
	 * The default "~" matches ExpressionTree.DEFAULT_SEPARATOR; a null or empty token set here
	 * also falls back to "~" when the tree is built.
	 */
	private String expressionSeparatorToken = "~";

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	public long getObjectId() {
		return objectId;
	}

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	public int getMoment() {
		return moment;
	}

	public void setMoment(int moment) {
		this.moment = moment;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public int getOrdination() {
		return ordination;
	}

	public void setOrdination(int ordination) {
		this.ordination = ordination;
	}

	public String getExpressionSeparatorToken() {
		return expressionSeparatorToken;
	}

	public void setExpressionSeparatorToken(String expressionSeparatorToken) {
		this.expressionSeparatorToken = expressionSeparatorToken;
	}
}
