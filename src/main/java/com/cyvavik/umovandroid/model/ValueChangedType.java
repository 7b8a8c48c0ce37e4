/*
 * Records whether a value was changed by the user, by an expression, or both, as two independent
 * flags that start false and change only through their setters.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;

public class ValueChangedType implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean valueChangedByUser;
	
	private boolean valueChangedByExpressionValue;

	public boolean isValueChangedByExpressionValue() {
		return valueChangedByExpressionValue;
	}

	public boolean isValueChangedByUser() {
		return valueChangedByUser;
	}

	public void setValueChangedByExpressionValue(boolean valueChangedByExpressionValue) {
		this.valueChangedByExpressionValue = valueChangedByExpressionValue;
	}

	public void setValueChangedByUser(boolean valueChangedByUser) {
		this.valueChangedByUser = valueChangedByUser;
	}
	
}
