/*
 * Stand-in for androidx.appcompat.app.AlertDialog (AndroidX AppCompat), which no registry here serves:
 * the platform's AlertDialog, and a Builder that makes one.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Extends the platform AlertDialog, while the AndroidX one extends AppCompatDialog.
 */
public class AlertDialog extends android.app.AlertDialog {

	protected AlertDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public static class Builder {

		private final Context context;

		private final int themeResId;

		private View view;

		private boolean cancelable = true;

		private CharSequence positiveText;

		private DialogInterface.OnClickListener positiveListener;

		private CharSequence negativeText;

		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this(context, 0);
		}

		public Builder(Context context, int themeResId) {
			this.context = context;
			this.themeResId = themeResId;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public AlertDialog create() {
			AlertDialog dialog = new AlertDialog(context, themeResId);
			if (view != null) {
				dialog.setView(view);
			}
			if (positiveText != null) {
				dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
			}
			if (negativeText != null) {
				dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			}
			dialog.setCancelable(cancelable);
			// AndroidX only calls this with true, when cancelable; here false is set too.
			dialog.setCanceledOnTouchOutside(cancelable);
			return dialog;
		}
	}
}
