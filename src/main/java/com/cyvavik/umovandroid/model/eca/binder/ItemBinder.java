package com.cyvavik.umovandroid.model.eca.binder;

import br.com.alrorel.umov.eca.connector.context.input.Item;

/**
 * The item of an answer in the connector's input context.
 */
public class ItemBinder extends GenericEcaBinder {

	/**
	 * The arguments go straight into a new Item, and none of them is checked here.
	 */
	public static Item createBinder(long id, String alternativeId, String description) {
		Item binder = new Item();
		binder.setId(id);
		binder.setAlternativeIdentifier(alternativeId);
		binder.setDescription(description);
		return binder;
	}
}
