/*
 * Stand-in for com.google.android.material.floatingactionbutton.FloatingActionButton (Material
 * Components), which no registry here serves: a round, raised ImageButton; its colour is its background
 * tint.
 */
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

	public FloatingActionButton(Context context) {
		this(context, null);
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		// This stub always uses a fixed grey and ignores XML tint; the library takes the colour
		// from attributes or the theme.
		circle.setColor(0xFF808080);
		setBackground(circle);
		setElevation(6 * getResources().getDisplayMetrics().density);
	}
}
