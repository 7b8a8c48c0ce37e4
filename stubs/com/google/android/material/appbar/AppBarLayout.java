/*
 * Stand-in for com.google.android.material.appbar.AppBarLayout (Material Components), which no registry
 * here serves: a vertical LinearLayout at the top of the screen that is shown (expanded) or moved up out
 * of sight (collapsed).
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {

	public AppBarLayout(Context context) {
		this(context, null);
	}

	public AppBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setExpanded(boolean expanded, boolean animate) {
		float translation = expanded ? 0f : -getHeight();
		if (animate) {
			animate().translationY(translation).start();
		} else {
			setTranslationY(translation);
		}
	}
}
