/*
 * Stand-in for androidx.core.view.MenuItemCompat (AndroidX Core), which no registry here serves.
 */
package androidx.core.view;

import android.view.MenuItem;

public final class MenuItemCompat {

	/**
	 * The library's own listener type; it is the platform's, so either kind can be given.
	 */
	public interface OnActionExpandListener extends MenuItem.OnActionExpandListener {
	}

	private MenuItemCompat() {
	}

	public static MenuItem setOnActionExpandListener(MenuItem item, MenuItem.OnActionExpandListener listener) {
		return item.setOnActionExpandListener(listener);
	}
}
