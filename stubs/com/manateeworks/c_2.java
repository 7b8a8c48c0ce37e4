package com.manateeworks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Stand-in for the preview overlay of the camera barcode-scanner library (com.manateeworks.c_2):
 * a view laid over the camera preview that draws the viewfinder frame and the corners of the last
 * read. The style fields are read when the view draws.
 */
public class c_2 {

	/** Overlay modes: the old one with the SDK's own buttons, or the one over an inflated layout. */
	public enum e_2 {
		OM_LEGACY, OM_CMB
	}

	public static e_2 k = e_2.OM_CMB;
	/** Viewfinder colour and line width (dp). */
	public static int w = Color.RED;
	public static float p = 1.0f;
	/** Viewfinder and location opacity (0 to 1); u, the dimming outside the viewfinder, is kept but not drawn. */
	public static float q = 1.0f;
	public static float t = 1.0f;
	public static float u = 0.0f;
	/** Draw the viewfinder frame; draw the location of the last read. */
	public static boolean n = true;
	public static boolean o = true;
	/** The overlay is taken away while scanning is stopped. */
	public static boolean m = false;
	/** Colour of the location of a read. */
	public static int y = Color.GREEN;

	private static OverlayView overlay;

	/** Lays the overlay over the preview surface, in the surface's parent. */
	public static void a(Context context, SurfaceView surface) {
		i();
		if (surface != null && surface.getParent() instanceof ViewGroup) {
			overlay = new OverlayView(context);
			((ViewGroup) surface.getParent()).addView(overlay, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/** Lays the overlay into an inflated scanner layout, under its buttons. */
	public static void a(Context context, RelativeLayout layout, boolean fullscreen) {
		i();
		overlay = new OverlayView(context);
		layout.addView(overlay, 0, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Takes the overlay away. */
	public static void i() {
		if (overlay != null && overlay.getParent() instanceof ViewGroup) {
			((ViewGroup) overlay.getParent()).removeView(overlay);
		}
		overlay = null;
	}

	/** A paused overlay draws nothing. */
	public static void a(Context context, boolean paused) {
		OverlayView.paused = paused;
		if (overlay != null) {
			overlay.postInvalidate();
		}
	}

	/** Shows where a read was found: corners in pixels of a width x height image. */
	public static void a(PointF[] corners, int width, int height) {
		OverlayView.corners = corners;
		OverlayView.imageWidth = width;
		OverlayView.imageHeight = height;
		if (overlay != null) {
			overlay.postInvalidate();
		}
	}

	private static class OverlayView extends View {
		static boolean paused;
		static PointF[] corners;
		static int imageWidth;
		static int imageHeight;
		private final Paint paint = new Paint();

		OverlayView(Context context) {
			super(context);
			paint.setStyle(Paint.Style.STROKE);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (paused) {
				return;
			}
			float density = getResources().getDisplayMetrics().density;
			paint.setStrokeWidth(p * density);
			if (n) {
				paint.setColor(w);
				paint.setAlpha((int) (255 * q));
				canvas.drawRect(getWidth() * 0.1f, getHeight() * 0.1f, getWidth() * 0.9f, getHeight() * 0.9f, paint);
			}
			PointF[] points = corners;
			if (o && points != null && imageWidth > 0 && imageHeight > 0) {
				paint.setColor(y);
				paint.setAlpha((int) (255 * t));
				float sx = getWidth() / (float) imageWidth;
				float sy = getHeight() / (float) imageHeight;
				for (int c = 0; c < points.length; c++) {
					PointF from = points[c];
					PointF to = points[(c + 1) % points.length];
					canvas.drawLine(from.x * sx, from.y * sy, to.x * sx, to.y * sy, paint);
				}
			}
		}
	}
}
