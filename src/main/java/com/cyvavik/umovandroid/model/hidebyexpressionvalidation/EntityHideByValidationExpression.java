/*
 * Keeps one shared, lazily created holder for the activity task and the section that a validation
 * expression has hidden. Callers reach it through getInstance, and clearInstance discards it so
 * the next getInstance returns a new holder with both references null.
 */
package com.cyvavik.umovandroid.model.hidebyexpressionvalidation;

import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Section;

public class EntityHideByValidationExpression {
	private ActivityTask activityTask;
	private Section section;
	private static EntityHideByValidationExpression instance;

	/**
	 * Drops the shared instance, together with the hidden activity task and section it holds
	 */
	public static void clearInstance()
	{
		if (instance != null)
			instance = null;
	}
	
	public static EntityHideByValidationExpression getInstance() {
		// Creates the holder on the first call and again after each clearInstance; otherwise the
		// same object is returned.
		if (instance == null)
			instance = new EntityHideByValidationExpression();
		return instance;
	}
	
	public ActivityTask getActivityTaskHiddenByValidationExpression() {
		return activityTask;
	}

	public Section getSectionHiddenByValidationExpression() {
		return section;
	}

	public void setActivityTaskHiddenByValidationExpression(
			ActivityTask activityTask) {
		this.activityTask = activityTask;
	}

	public void setSectionHiddenByValidationExpression(Section section) {
		this.section = section;
	}

}
