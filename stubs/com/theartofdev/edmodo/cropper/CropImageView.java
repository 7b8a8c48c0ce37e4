/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImageView (Android-Image-Cropper library), which no
 * registry here serves. It shows the picture fitted to the view with a crop window over it (the rest
 * dimmed): dragging inside the window moves it, dragging near a corner resizes it (kept square when the
 * aspect ratio is fixed). getCroppedImage cuts that part out of the picture.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Extends ImageView, so the picture comes from ImageView's own setImageURI, which decodes it whole
 * on the UI thread; the library's CropImageView is a FrameLayout that loads pictures
 * asynchronously and downsampled.
 */
public class CropImageView extends ImageView {

	private final RectF window = new RectF();

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint dimPaint = new Paint();

	private final float handleSize;

	private boolean fixedAspectRatio;

	private int dragCorner = -1;

	private float lastX;

	private float lastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		handleSize = 24 * getResources().getDisplayMetrics().density;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		dimPaint.setColor(0xAA000000);
	}

	public void setFixedAspectRatio(boolean fixedAspectRatio) {
		this.fixedAspectRatio = fixedAspectRatio;
		resetWindow();
	}

	/**
	 * @return the picture's bounds in view coordinates, or null without a picture
	 */
	private RectF getImageBounds() {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
			return null;
		}
		RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getImageMatrix().mapRect(bounds);
		bounds.offset(getPaddingLeft(), getPaddingTop());
		return bounds;
	}

	private void resetWindow() {
		RectF bounds = getImageBounds();
		if (bounds == null) {
			return;
		}
		window.set(bounds);
		window.inset(bounds.width() / 10, bounds.height() / 10);
		if (fixedAspectRatio) {
			float side = Math.min(window.width(), window.height());
			window.set(window.centerX() - side / 2, window.centerY() - side / 2, window.centerX() + side / 2, window.centerY() + side / 2);
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed || window.isEmpty()) {
			resetWindow();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (window.isEmpty()) {
			return;
		}
		Path outside = new Path();
		outside.setFillType(Path.FillType.EVEN_ODD);
		outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		outside.addRect(window, Path.Direction.CW);
		canvas.drawPath(outside, dimPaint);
		canvas.drawRect(window, borderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		RectF bounds = getImageBounds();
		if (bounds == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				dragCorner = findCorner(x, y);
				if (dragCorner < 0 && !window.contains(x, y)) {
					return false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragCorner >= 0) {
					resize(x, y, bounds);
				} else {
					float dx = Math.max(bounds.left - window.left, Math.min(bounds.right - window.right, x - lastX));
					float dy = Math.max(bounds.top - window.top, Math.min(bounds.bottom - window.bottom, y - lastY));
					window.offset(dx, dy);
				}
				invalidate();
				break;
			default:
				dragCorner = -1;
				break;
		}
		lastX = x;
		lastY = y;
		return true;
	}

	/**
	 * @return 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, or -1 when no corner is near
	 */
	private int findCorner(float x, float y) {
		// Only the four corners resize the window here; in the library the window's edges can be
		// dragged as well.
		float[][] corners = { { window.left, window.top }, { window.right, window.top }, { window.left, window.bottom }, { window.right, window.bottom } };
		for (int i = 0; i < corners.length; i++) {
			if (Math.abs(x - corners[i][0]) < handleSize && Math.abs(y - corners[i][1]) < handleSize) {
				return i;
			}
		}
		return -1;
	}

	private void resize(float x, float y, RectF bounds) {
		x = Math.max(bounds.left, Math.min(bounds.right, x));
		y = Math.max(bounds.top, Math.min(bounds.bottom, y));
		boolean left = dragCorner == 0 || dragCorner == 2;
		boolean top = dragCorner == 0 || dragCorner == 1;
		float fixedX = left ? window.right : window.left;
		float fixedY = top ? window.bottom : window.top;
		float width = Math.max(handleSize, Math.abs(x - fixedX));
		float height = Math.max(handleSize, Math.abs(y - fixedY));
		if (fixedAspectRatio) {
			width = height = Math.min(width, height);
		}
		window.set(left ? fixedX - width : fixedX, top ? fixedY - height : fixedY, left ? fixedX : fixedX + width, top ? fixedY : fixedY + height);
		window.intersect(bounds);
	}

	/**
	 * @return the part of the picture inside the crop window, in the picture's own pixels
	 */
	public Bitmap getCroppedImage() {
		Drawable drawable = getDrawable();
		RectF bounds = getImageBounds();
		if (!(drawable instanceof BitmapDrawable) || bounds == null || window.isEmpty()) {
			return null;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		RectF inPicture = new RectF(window);
		inPicture.offset(-getPaddingLeft(), -getPaddingTop());
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		inverse.mapRect(inPicture);
		float scale = (float) bitmap.getWidth() / drawable.getIntrinsicWidth();
		int left = Math.max(0, Math.round(inPicture.left * scale));
		int top = Math.max(0, Math.round(inPicture.top * scale));
		int right = Math.min(bitmap.getWidth(), Math.round(inPicture.right * scale));
		int bottom = Math.min(bitmap.getHeight(), Math.round(inPicture.bottom * scale));
		if (right <= left || bottom <= top) {
			return null;
		}
		return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
	}
}
