/*
 * Stand-in for androidx.appcompat.widget.AppCompatTextView (AndroidX AppCompat), which no registry here
 * serves: the platform TextView.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AppCompatTextView extends TextView {

	public AppCompatTextView(Context context) {
		super(context);
	}

	public AppCompatTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
