/*
 * Button background that fills its bounds with one colour, chosen once at construction from a
 * status code. Enabled uses the theme's primary component colour, pressed uses a darker version of
 * it, and disabled uses a fixed grey.
 */
package com.cyvavik.umovandroid.view.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;

import com.cyvavik.umovandroid.lib.theme.ColorUtils;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;

public class ButtonBackgroundUMovTheme20 extends Drawable {

	public static final int STATUS_ENABLED = 1;
	public static final int STATUS_PRESSED = 2;
	public static final int STATUS_DISABLED = 3;

	private PaintDrawable paintDrawable;
	/**
	 * Only the three STATUS constants assign paintDrawable.
	 */
	private int status;

	public ButtonBackgroundUMovTheme20(int status, CustomTheme customTheme) {

		this.status = status;
		switch (this.status) {

		case ButtonBackgroundUMovTheme20.STATUS_ENABLED:
			paintDrawable = new PaintDrawable(customTheme.getComponentsPrimaryColor());
			break;

		case ButtonBackgroundUMovTheme20.STATUS_PRESSED:
			// The pressed colour is the primary colour with brightness -60, so it reads clearly
			// darker than the enabled state.
			paintDrawable = new PaintDrawable(ColorUtils.addBrightnessToColor(-60, customTheme.getComponentsPrimaryColor()));
			break;

		case ButtonBackgroundUMovTheme20.STATUS_DISABLED:
			paintDrawable = new PaintDrawable(0xFF999999);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Bounds are copied on every draw, so the fill follows any resize of this drawable.
		paintDrawable.setBounds(copyBounds());
		paintDrawable.draw(canvas);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}
