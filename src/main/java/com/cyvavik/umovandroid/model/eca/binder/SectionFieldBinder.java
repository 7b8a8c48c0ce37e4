/*
 * Builds a connector SectionField from plain values rather than a model object, so the caller
 * supplies each value.
 */
package com.cyvavik.umovandroid.model.eca.binder;

import br.com.alrorel.umov.eca.connector.context.input.SectionField;

/**
 * The field of an answer in the connector's input context.
 */
public class SectionFieldBinder extends GenericEcaBinder {

	/**
	 * Type comes third and alternativeId fourth, unlike ItemBinder where alternativeId is second,
	 * so the two strings are easy to swap.
	 */
	public static SectionField createBinder(long id, String description, String type, String alternativeId, boolean visible, boolean showAtCheckData) {
		SectionField binder = new SectionField();
		binder.setId(id);
		binder.setDescription(description);
		binder.setType(type);
		binder.setAlternativeIdentifier(alternativeId);
		binder.setVisible(visible);
		binder.setShowAtCheckData(showAtCheckData);
		return binder;
	}
}
