package e.f.a.k;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import e.f.a.c_2;

/**
 * Stand-in for the colour picker dialog's builder (obfuscated e.f.a.k.b_2): a dialog holding a
 * colour wheel ({@link c_2}) whose positive button hands the chosen colour to its listener.
 */
public class b_2 {

	private final Context context;
	private final c_2 picker;
	private CharSequence positiveText;
	private a_2 positiveListener;
	private CharSequence negativeText;
	private DialogInterface.OnClickListener negativeListener;

	private b_2(Context context) {
		this.context = context;
		this.picker = new c_2(context);
	}

	public static b_2 a(Context context) {
		return new b_2(context);
	}

	/** The colour selected when the dialog opens. */
	public b_2 b(int initialColor) {
		picker.setSelectedColor(initialColor);
		return this;
	}

	public b_2 a(c_2.c_3 wheelType) {
		picker.setWheelType(wheelType);
		return this;
	}

	/** Number of rings of the wheel. */
	public b_2 a(int density) {
		picker.setDensity(density);
		return this;
	}

	public b_2 a(CharSequence text, a_2 onColorChosen) {
		this.positiveText = text;
		this.positiveListener = onColorChosen;
		return this;
	}

	public b_2 a(CharSequence text, DialogInterface.OnClickListener onClick) {
		this.negativeText = text;
		this.negativeListener = onClick;
		return this;
	}

	public AlertDialog a() {
		FrameLayout frame = new FrameLayout(context);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		frame.setPadding(padding, padding, padding, padding);
		frame.addView(picker);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(frame);
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, (dialog, which) -> {
				int color = picker.getSelectedColor();
				if (positiveListener != null) {
					positiveListener.a(dialog, color, new Integer[]{color});
				}
			});
		}
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		return builder.create();
	}
}
