/*
 * Stand-in for com.github.gcacace.signaturepad.views.SignaturePad (android-signaturepad library), which no
 * registry here serves. The finger's strokes are drawn onto a transparent bitmap the size of the view,
 * thinner when the finger moves faster (between the minimum and maximum widths, in dp), in the pen
 * colour; the bitmap can be started from a given picture and is handed back, trimmed to the drawn area
 * if asked.
 */
package com.github.gcacace.signaturepad.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SignaturePad extends View {

	public interface OnSignedListener {

		void onStartSigning();

		void onSigned();

		void onClear();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float minWidthPx;

	private float maxWidthPx;

	private Bitmap signatureBitmap;

	private Canvas signatureCanvas;

	private Bitmap pendingBitmap;

	private OnSignedListener onSignedListener;

	private float lastX;

	private float lastY;

	private long lastTime;

	private float lastWidth;

	public SignaturePad(Context context) {
		this(context, null);
	}

	public SignaturePad(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		// XML pen attributes are ignored in this stub; the library reads its widths and colour
		// from them.
		setMinWidth(3);
		setMaxWidth(7);
	}

	public void setMinWidth(float minWidthDp) {
		minWidthPx = minWidthDp * getResources().getDisplayMetrics().density;
	}

	public void setMaxWidth(float maxWidthDp) {
		maxWidthPx = maxWidthDp * getResources().getDisplayMetrics().density;
	}

	public void setPenColor(int color) {
		paint.setColor(color);
	}

	public void setOnSignedListener(OnSignedListener listener) {
		this.onSignedListener = listener;
	}

	public void clear() {
		if (signatureBitmap != null) {
			signatureBitmap.eraseColor(Color.TRANSPARENT);
		}
		invalidate();
		if (onSignedListener != null) {
			onSignedListener.onClear();
		}
	}

	/**
	 * Starts the pad from the picture, scaled to fit and centred; before the view has its size the
	 * picture waits for it.
	 */
	public void setSignatureBitmap(Bitmap bitmap) {
		if (signatureBitmap == null) {
			pendingBitmap = bitmap;
			return;
		}
		clear();
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		int width = Math.round(bitmap.getWidth() * scale);
		int height = Math.round(bitmap.getHeight() * scale);
		int left = (getWidth() - width) / 2;
		int top = (getHeight() - height) / 2;
		signatureCanvas.drawBitmap(bitmap, null, new Rect(left, top, left + width, top + height), null);
		invalidate();
	}

	/**
	 * @return a copy of the strokes on a transparent background, cut to the drawn area when
	 *         trimBlankSpace; null before the view has a size
	 */
	public Bitmap getTransparentSignatureBitmap(boolean trimBlankSpace) {
		if (signatureBitmap == null) {
			return null;
		}
		if (!trimBlankSpace) {
			return signatureBitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
		int width = signatureBitmap.getWidth();
		int height = signatureBitmap.getHeight();
		int minX = width;
		int minY = height;
		int maxX = -1;
		int maxY = -1;
		int[] row = new int[width];
		for (int y = 0; y < height; y++) {
			signatureBitmap.getPixels(row, 0, width, 0, y, width, 1);
			for (int x = 0; x < width; x++) {
				if (Color.alpha(row[x]) != 0) {
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
					minY = Math.min(minY, y);
					maxY = y;
				}
			}
		}
		if (maxX < 0) {
			return signatureBitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
		return Bitmap.createBitmap(signatureBitmap, minX, minY, maxX - minX + 1, maxY - minY + 1);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0) {
			return;
		}
		Bitmap previous = signatureBitmap;
		signatureBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		signatureCanvas = new Canvas(signatureBitmap);
		if (previous != null) {
			signatureCanvas.drawBitmap(previous, 0, 0, null);
		}
		if (pendingBitmap != null) {
			Bitmap bitmap = pendingBitmap;
			pendingBitmap = null;
			setSignatureBitmap(bitmap);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || signatureCanvas == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				getParent().requestDisallowInterceptTouchEvent(true);
				lastX = x;
				lastY = y;
				lastTime = event.getEventTime();
				lastWidth = (minWidthPx + maxWidthPx) / 2;
				paint.setStyle(Paint.Style.FILL);
				signatureCanvas.drawCircle(x, y, lastWidth / 2, paint);
				paint.setStyle(Paint.Style.STROKE);
				if (onSignedListener != null) {
					onSignedListener.onStartSigning();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				strokeTo(x, y, event.getEventTime());
				break;
			case MotionEvent.ACTION_UP:
				strokeTo(x, y, event.getEventTime());
				if (onSignedListener != null) {
					onSignedListener.onSigned();
				}
				break;
			default:
				return false;
		}
		invalidate();
		return true;
	}

	/**
	 * The width follows the speed (pixels per millisecond), eased with the previous width.
	 */
	private void strokeTo(float x, float y, long time) {
		float distance = (float) Math.hypot(x - lastX, y - lastY);
		float velocity = distance / Math.max(1, time - lastTime);
		float width = Math.max(minWidthPx, Math.min(maxWidthPx, maxWidthPx / (velocity + 1)));
		width = 0.7f * width + 0.3f * lastWidth;
		paint.setStrokeWidth(width);
		signatureCanvas.drawLine(lastX, lastY, x, y, paint);
		lastX = x;
		lastY = y;
		lastTime = time;
		lastWidth = width;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (signatureBitmap != null) {
			canvas.drawBitmap(signatureBitmap, 0, 0, null);
		}
	}
}
