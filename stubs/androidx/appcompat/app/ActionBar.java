/*
 * Stand-in for androidx.appcompat.app.ActionBar (AndroidX AppCompat), which no registry here serves: the
 * calls the app makes, passed to the activity's platform action bar.
 */
package androidx.appcompat.app;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Concrete in this stub; the AndroidX ActionBar is abstract.
 */
public class ActionBar {

	final android.app.ActionBar actionBar;

	ActionBar(android.app.ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	public void setTitle(CharSequence title) {
		actionBar.setTitle(title);
	}

	public void setIcon(int resId) {
		actionBar.setIcon(resId);
	}

	public void setHomeAsUpIndicator(int resId) {
		actionBar.setHomeAsUpIndicator(resId);
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setDisplayShowTitleEnabled(boolean showTitle) {
		actionBar.setDisplayShowTitleEnabled(showTitle);
	}

	public void setDisplayShowCustomEnabled(boolean showCustom) {
		actionBar.setDisplayShowCustomEnabled(showCustom);
	}

	public void setHomeButtonEnabled(boolean enabled) {
		actionBar.setHomeButtonEnabled(enabled);
	}

	public void setBackgroundDrawable(Drawable drawable) {
		actionBar.setBackgroundDrawable(drawable);
	}

	public View getCustomView() {
		return actionBar.getCustomView();
	}

	public void show() {
		actionBar.show();
	}
}
