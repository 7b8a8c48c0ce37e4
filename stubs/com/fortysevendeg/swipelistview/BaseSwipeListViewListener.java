/*
 * Stand-in for com.fortysevendeg.swipelistview.BaseSwipeListViewListener (SwipeListView library), which no
 * registry here serves: the SwipeListView's callbacks, all doing nothing until overridden.
 */
package com.fortysevendeg.swipelistview;

import android.view.ViewGroup;

/**
 * Lacks library callbacks such as onStartOpen and onDismiss.
 */
public class BaseSwipeListViewListener {

	/**
	 * A row was tapped.
	 */
	public void onClickFrontView(int position) {
	}

	/**
	 * A row was swiped open; rowView is the row's view.
	 */
	public void onOpened(int position, boolean toRight, ViewGroup rowView) {
	}

	public void onClosed(int position, boolean fromRight, ViewGroup rowView) {
	}

	/**
	 * @return the swipe mode for the row, or SwipeListView.SWIPE_MODE_DEFAULT to keep the list's own
	 */
	public int onChangeSwipeMode(int position) {
		return SwipeListView.SWIPE_MODE_DEFAULT;
	}
}
