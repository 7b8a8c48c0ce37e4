/*
 * Stand-in for androidx.gridlayout.widget.GridLayout (AndroidX GridLayout), which no registry here serves:
 * the platform GridLayout, with its LayoutParams, specs and alignments.
 */
package androidx.gridlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridLayout extends android.widget.GridLayout {

	public GridLayout(Context context) {
		super(context);
	}

	public GridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
