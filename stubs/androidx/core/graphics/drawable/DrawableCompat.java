/*
 * Stand-in for androidx.core.graphics.drawable.DrawableCompat (AndroidX Core), which no registry here
 * serves. The platform's drawables tint themselves, so wrapping returns the drawable as it is.
 */
package androidx.core.graphics.drawable;

import android.graphics.drawable.Drawable;

public final class DrawableCompat {

	private DrawableCompat() {
	}

	public static Drawable wrap(Drawable drawable) {
		return drawable;
	}

	public static void setTint(Drawable drawable, int tint) {
		drawable.setTint(tint);
	}
}
