/*
 * Draws a one-pixel horizontal line along the top of its bounds, coloured by a radial gradient
 * from color1 at the centre to color2 at the edges. The gradient's centre and radius are reset
 * from the current bounds on each draw.
 */
package com.cyvavik.umovandroid.view.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class LineSeparator extends Drawable {

	protected GradientDrawable gradientLine;

	public LineSeparator(int color1, int color2) {
		gradientLine = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { color1, color2 });
		gradientLine.setGradientType(GradientDrawable.RADIAL_GRADIENT);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect rect = getBounds();

		// Height is fixed at 1 px at the top edge, however tall the bounds are.
		gradientLine.setBounds(rect.left, rect.top, rect.right, rect.top + 1);
		gradientLine.setGradientCenter(0.5f, 0.5f);
		// The radius is half the width, using integer division: 300 px gives 150, so both ends of
		// the line reach color2.
		gradientLine.setGradientRadius(rect.width() / 2);
		gradientLine.draw(canvas);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}
