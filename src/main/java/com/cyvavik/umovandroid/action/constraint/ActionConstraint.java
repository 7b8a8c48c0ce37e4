package com.cyvavik.umovandroid.action.constraint;

import com.cyvavik.umovandroid.action.LinkedAction;

/**
 * A condition checked before an action runs. A failed result replaces the action's result and the
 * action's body is skipped.
 */
public interface ActionConstraint {

	/**
	 * A result built with true lets the action run. False may carry a message and a redirection
	 * action.
	 */
	ActionConstraintResult validate(LinkedAction action);
}
