package com.cyvavik.umovandroid.model.eca.binder;

import br.com.alrorel.umov.eca.connector.context.input.Section;

/**
 * The section of an answer in the connector's input context.
 */
public class SectionBinder extends GenericEcaBinder {

	/**
	 * The argument order differs from ItemBinder: description comes before alternativeId here.
	 */
	public static Section createBinder(long id, String description, String alternativeId) {
		Section binder = new Section();
		binder.setId(id);
		binder.setDescription(description);
		binder.setAlternativeIdentifier(alternativeId);
		return binder;
	}
}
