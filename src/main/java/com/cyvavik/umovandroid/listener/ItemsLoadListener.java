package com.cyvavik.umovandroid.listener;

import com.cyvavik.umovandroid.model.Item;

import java.util.List;

/**
 * Receives the items of a list while ItemService loads them in the background. The calls come
 * from the loading thread, in this order: begin, one loaded call per page, finished.
 */
public interface ItemsLoadListener {

	void onItemsLoadBegin();

	/**
	 * Called on the loading thread, so any view work must be posted to the main thread.
	 */
	void onItemsLoaded(List<Item> items);

	void onItemsLoadFinished();

}
