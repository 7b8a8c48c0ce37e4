package e.f.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the colour picker's view (obfuscated e.f.a.c_2): a wheel of colour dots in
 * {@code density} rings, hue by angle and saturation by distance from the centre; a touch
 * selects the nearest dot. {@link c_3#CIRCLE} draws every dot the same size,
 * {@link c_3#FLOWER} lets them grow outwards.
 */
public class c_2 extends View {

	/** Shape of the wheel. */
	public enum c_3 {
		FLOWER, CIRCLE
	}

	private static final class Dot {
		final float x, y, radius;
		final int color;

		Dot(float x, float y, float radius, int color) {
			this.x = x;
			this.y = y;
			this.radius = radius;
			this.color = color;
		}
	}

	private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Dot> dots = new ArrayList<>();
	private c_3 wheelType = c_3.FLOWER;
	private int density = 10;
	private int selectedColor = Color.WHITE;
	private Dot selected;

	public c_2(Context context) {
		super(context);
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(4f);
	}

	public void setWheelType(c_3 wheelType) {
		this.wheelType = wheelType;
		rebuild();
	}

	public void setDensity(int density) {
		this.density = Math.max(2, density);
		rebuild();
	}

	public void setSelectedColor(int color) {
		this.selectedColor = color;
		selected = nearestByColor(color);
		invalidate();
	}

	public int getSelectedColor() {
		return selectedColor;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int size = width > 0 ? width : (int) (240 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		rebuild();
	}

	private void rebuild() {
		dots.clear();
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float maxRadius = Math.min(cx, cy);
		if (maxRadius <= 0) {
			return;
		}
		float step = maxRadius / density;
		for (int ring = 0; ring < density; ring++) {
			float ringRadius = step * ring;
			float saturation = density == 1 ? 0f : ring / (float) (density - 1);
			float dotRadius = wheelType == c_3.FLOWER ? step * (0.25f + 0.25f * saturation) : step * 0.4f;
			int count = ring == 0 ? 1 : Math.max(6, (int) (2 * Math.PI * ringRadius / (2.2f * dotRadius)));
			for (int i = 0; i < count; i++) {
				double angle = 2 * Math.PI * i / count;
				float hue = (float) Math.toDegrees(angle);
				int color = Color.HSVToColor(new float[]{hue, saturation, 1f});
				dots.add(new Dot(cx + (float) (ringRadius * Math.cos(angle)), cy + (float) (ringRadius * Math.sin(angle)),
						dotRadius, color));
			}
		}
		selected = nearestByColor(selectedColor);
		invalidate();
	}

	private Dot nearestByColor(int color) {
		Dot best = null;
		long bestDistance = Long.MAX_VALUE;
		for (Dot dot : dots) {
			long dr = Color.red(dot.color) - Color.red(color);
			long dg = Color.green(dot.color) - Color.green(color);
			long db = Color.blue(dot.color) - Color.blue(color);
			long distance = dr * dr + dg * dg + db * db;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = dot;
			}
		}
		return best;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Dot dot : dots) {
			fill.setColor(dot.color);
			canvas.drawCircle(dot.x, dot.y, dot.radius, fill);
		}
		if (selected != null) {
			outline.setColor(Color.DKGRAY);
			canvas.drawCircle(selected.x, selected.y, selected.radius + outline.getStrokeWidth(), outline);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE
				&& event.getAction() != MotionEvent.ACTION_UP) {
			return super.onTouchEvent(event);
		}
		Dot best = null;
		float bestDistance = Float.MAX_VALUE;
		for (Dot dot : dots) {
			float dx = dot.x - event.getX(), dy = dot.y - event.getY();
			float distance = dx * dx + dy * dy;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = dot;
			}
		}
		if (best != null) {
			selected = best;
			selectedColor = best.color;
			invalidate();
		}
		return true;
	}
}
