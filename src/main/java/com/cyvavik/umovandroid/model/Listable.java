package com.cyvavik.umovandroid.model;

/**
 * An entry of a list shown in an alert dialog: its text is toString(), its icon comes either from
 * a drawable resource or from a URL.
 */
public interface Listable {

	int getDrawableResourceId();

	String getUrlIconDownloadForAlertDialogList();

	/**
	 * These two methods choose the icon source for each entry: a URL download or a drawable
	 * resource.
	 */
	boolean mustLoadIconByRecordOnAlertDialogList();

	boolean mustReturnIconThroughGetDrawableResourceId();
}
