/*
 * Stand-in for com.github.clans.fab.FloatingActionButton (Clans FloatingActionButton library), which no
 * registry here serves: a round ImageButton drawn in its normal colour, and in its pressed colour while
 * pressed.
 */
package com.github.clans.fab;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

	private int colorNormal = 0xFFDA4336;

	private int colorPressed = 0xFFE75043;

	public FloatingActionButton(Context context) {
		this(context, null);
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateBackground();
		// The shadow comes from view elevation here, whereas the real library draws its own shadow
		// into the background.
		setElevation(6 * getResources().getDisplayMetrics().density);
	}

	public void setColorNormal(int color) {
		colorNormal = color;
		updateBackground();
	}

	public void setColorPressed(int color) {
		colorPressed = color;
		updateBackground();
	}

	private void updateBackground() {
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_pressed }, circle(colorPressed));
		background.addState(new int[0], circle(colorNormal));
		setBackground(background);
	}

	private static GradientDrawable circle(int color) {
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(color);
		return circle;
	}
}
