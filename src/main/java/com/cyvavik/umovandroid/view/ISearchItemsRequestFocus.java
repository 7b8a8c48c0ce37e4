package com.cyvavik.umovandroid.view;

/**
 * A screen with an items search field that the search actions can focus and clear again after a
 * search or a message.
 */
public interface ISearchItemsRequestFocus {

	/**
	 * Called by the search actions; the screen focuses its own search field.
	 */
	void doRequestFocus();

	void clearEditTextSearchItems();
}
