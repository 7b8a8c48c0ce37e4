/*
 * Stand-in for com.github.clans.fab.FloatingActionMenu (Clans FloatingActionButton library), which no
 * registry here serves. A column of the floating action buttons placed in it, over its own menu button:
 * the menu button opens (shows) and closes (hides) them.
 */
package com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class FloatingActionMenu extends LinearLayout {

	private final FloatingActionButton menuButton;

	private boolean opened;

	public FloatingActionMenu(Context context) {
		this(context, null);
	}

	public FloatingActionMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.END | Gravity.BOTTOM);
		menuButton = new FloatingActionButton(context);
		menuButton.setImageResource(android.R.drawable.ic_input_add);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (opened) {
					close(true);
				} else {
					open(true);
				}
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(menuButton);
		showItems(false);
	}

	/**
	 * The animate flag is ignored in this stub; the library animates the items when it is true.
	 */
	public void open(boolean animate) {
		opened = true;
		showItems(true);
	}

	public void close(boolean animate) {
		opened = false;
		showItems(false);
	}

	private void showItems(boolean visible) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != menuButton) {
				child.setVisibility(visible ? VISIBLE : GONE);
			}
		}
	}
}
