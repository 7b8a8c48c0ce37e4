/*
 * Stand-in for androidx.appcompat.widget.PopupMenu (AndroidX AppCompat), which no registry here serves:
 * the platform PopupMenu, with its OnMenuItemClickListener.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;

public class PopupMenu extends android.widget.PopupMenu {

	public PopupMenu(Context context, View anchor) {
		super(context, anchor);
	}
}
