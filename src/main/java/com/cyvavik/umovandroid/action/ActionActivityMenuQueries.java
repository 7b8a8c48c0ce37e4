package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * The queries of the menu: the executions of the person, asked for online, in a list whose entries
 * open their analytical result.
 */
public class ActionActivityMenuQueries extends ActionShowAnaliticalQuery {

	/**
	 * Fixed so that serialized instances stay readable after the class changes.
	 */
	private static final long serialVersionUID = 1L;

	public ActionActivityMenuQueries(Activity activity) {
		super(activity, null);
	}
}
