package k.b.a;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the focus popup overlay (obfuscated k.b.a.d_2): darkens the activity's window
 * except for a circle around the focused point, shows the given layout on top, and goes away
 * when touched. Built with {@link f_2}.
 */
public class d_2 extends FrameLayout {

	private final Activity activity;
	private final int focusX;
	private final int focusY;
	private final int focusRadius;
	private final Paint dim = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path shape = new Path();

	private d_2(Activity activity, int focusX, int focusY, int focusRadius, int layoutId, j_2 onInflated) {
		super(activity);
		this.activity = activity;
		this.focusX = focusX;
		this.focusY = focusY;
		this.focusRadius = focusRadius;
		dim.setColor(Color.argb(0xB0, 0, 0, 0));
		setWillNotDraw(false);
		setClickable(true);
		setOnClickListener(v -> dismiss());
		if (layoutId != 0) {
			View content = LayoutInflater.from(activity).inflate(layoutId, this, false);
			addView(content);
			if (onInflated != null) {
				onInflated.a(content);
			}
		}
	}

	/** Shows the overlay on top of the activity's window. */
	public void d() {
		ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
		if (getParent() == null) {
			root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/** Removes the overlay. */
	public void dismiss() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		shape.reset();
		shape.setFillType(Path.FillType.EVEN_ODD);
		shape.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		shape.addCircle(focusX, focusY, focusRadius, Path.Direction.CW);
		canvas.drawPath(shape, dim);
		super.onDraw(canvas);
	}

	/** Builder of a {@link d_2}. */
	public static class f_2 {

		private final Activity activity;
		private int focusX;
		private int focusY;
		private int focusRadius;
		private int layoutId;
		private j_2 onInflated;

		public f_2(Activity activity) {
			this.activity = activity;
		}

		/** Focuses a circle of the given radius around (x, y), in window pixels. */
		public f_2 a(int x, int y, int radius) {
			this.focusX = x;
			this.focusY = y;
			this.focusRadius = radius;
			return this;
		}

		/** The layout shown on the overlay, and who is told once it is inflated (may be null). */
		public f_2 a(int layoutId, j_2 onInflated) {
			this.layoutId = layoutId;
			this.onInflated = onInflated;
			return this;
		}

		public d_2 a() {
			return new d_2(activity, focusX, focusY, focusRadius, layoutId, onInflated);
		}
	}
}
