package com.cyvavik.umovandroid.view.actionbar;

import androidx.appcompat.widget.PopupMenu;

/**
 * Listener to listen for each search requested on action bar
 */
public interface OnActionBarSearchListener {

	/**
	 * Search Input Text
	 */
	void doSearch(PopupMenu popupMenu);

}
