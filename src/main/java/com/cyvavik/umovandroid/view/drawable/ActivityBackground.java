/*
 * Paints an opaque background in a fixed resource colour, with a short top band fading from a
 * darker shade into that colour as a shadow. The gradient is built once in the constructor; each
 * draw only resizes the band.
 */
package com.cyvavik.umovandroid.view.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.util.ColorUtils;

public class ActivityBackground extends Drawable {

	private GradientDrawable shadow;
	private int backgroundColor;

	public ActivityBackground(Context context, CustomTheme customTheme) {
		this.backgroundColor = context.getResources().getColor(R.color.white_1);
		// The top colour is the background with brightness -25, and the gradient runs from it down
		// to the plain background, so the band blends into the fill below.
		int topColor = ColorUtils.addBrightnessToColor(-25, backgroundColor);

		shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { topColor, backgroundColor });
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawColor(backgroundColor);
		Rect rect = getBounds();
		// The band is 2.5% of the bounds height, e.g. 800 px gives 20 px, and starts at 0,0 rather
		// than at the bounds' left and top.
		shadow.setBounds(0, 0, rect.right, (int) (rect.height() * 0.025));
		shadow.draw(canvas);

	}

	@Override
	public int getOpacity() {
		// Opaque matches the drawing, since drawColor fills the whole canvas.
		return PixelFormat.OPAQUE;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}
