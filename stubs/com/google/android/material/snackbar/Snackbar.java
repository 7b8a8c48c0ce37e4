/*
 * Stand-in for com.google.android.material.snackbar.Snackbar (Material Components), which no registry
 * here serves. A bar with one line of text (its TextView has the id named snackbar_text) shown at the
 * bottom of the screen's content frame; a short or long one hides itself after its time, an indefinite
 * one stays until dismissed.
 */
package com.google.android.material.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {

	public static final int LENGTH_INDEFINITE = -2;

	public static final int LENGTH_SHORT = -1;

	public static final int LENGTH_LONG = 0;

	private final ViewGroup parent;

	private final LinearLayout view;

	private final TextView textView;

	private final int duration;

	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	private Snackbar(ViewGroup parent, CharSequence text, int duration) {
		this.parent = parent;
		this.duration = duration;
		Context context = parent.getContext();
		float density = context.getResources().getDisplayMetrics().density;
		view = new LinearLayout(context);
		view.setBackgroundColor(0xFF323232);
		int padding = (int) (14 * density);
		view.setPadding(padding, padding, padding, padding);
		textView = new TextView(context);
		int textId = context.getResources().getIdentifier("snackbar_text", "id", context.getPackageName());
		textView.setId(textId != 0 ? textId : View.generateViewId());
		textView.setTextColor(Color.WHITE);
		textView.setText(text);
		view.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
	}

	/**
	 * The bar goes into the nearest FrameLayout at or above the view (the window's content frame).
	 */
	public static Snackbar make(View view, CharSequence text, int duration) {
		ViewGroup parent = null;
		View candidate = view;
		while (candidate != null) {
			// This stub never picks a CoordinatorLayout; the library prefers one when it finds
			// one.
			if (candidate instanceof FrameLayout) {
				parent = (ViewGroup) candidate;
				if (candidate.getId() == android.R.id.content) {
					break;
				}
			}
			candidate = candidate.getParent() instanceof View ? (View) candidate.getParent() : null;
		}
		if (parent == null) {
			throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
		}
		return new Snackbar(parent, text, duration);
	}

	public View getView() {
		return view;
	}

	public Snackbar setText(CharSequence text) {
		textView.setText(text);
		return this;
	}

	/**
	 * This stub has no queue and no animation, so several bars can show at once, unlike the
	 * library.
	 */
	public void show() {
		if (view.getParent() == null) {
			parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
		view.removeCallbacks(hide);
		if (duration != LENGTH_INDEFINITE) {
			view.postDelayed(hide, duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
		}
	}

	public void dismiss() {
		view.removeCallbacks(hide);
		if (view.getParent() != null) {
			parent.removeView(view);
		}
	}

	public boolean isShown() {
		return view.getParent() != null;
	}
}
