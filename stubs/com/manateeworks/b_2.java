package com.manateeworks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for the camera manager of the camera barcode-scanner library (com.manateeworks.b_2):
 * a device without a camera. Opening it fails with an IOException, so no preview frame and no
 * autofocus event is ever delivered; zoom and torch are absent. Grey frames given back by the
 * caller are still turned into bitmaps.
 */
public class b_2 {

	/** The front camera is wanted. */
	public static boolean n = false;
	/** Focus delay in milliseconds. */
	public static int l = 0;

	private static b_2 instance;
	private static int desiredWidth = 1280;
	private static int desiredHeight = 720;

	/** Binds the manager to the app's context; there is no camera to look up. */
	public static void a(Context context) {
		i();
	}

	public static b_2 i() {
		if (instance == null) {
			instance = new b_2();
		}
		return instance;
	}

	/** The preview size to ask the camera for. */
	public static void a(int width, int height) {
		desiredWidth = width;
		desiredHeight = height;
	}

	/** Opens the camera on the surface. */
	public void a(SurfaceHolder holder, boolean portrait) throws IOException {
		throw new IOException("No camera on this device (" + desiredWidth + "x" + desiredHeight + " asked)");
	}

	/** The preview size while the camera is open, else null: it never opens. */
	public Point b() {
		return null;
	}

	/** Closes the camera. */
	public void a() {
	}

	public void f() {
	}

	public void h() {
	}

	/** Asks for the next preview frame, sent to the handler as message what. */
	public void b(Handler handler, int what) {
	}

	/** Asks for an autofocus, reported to the handler as message what. */
	public void a(Handler handler, int what) {
	}

	/** The largest zoom in percent; 100 means no zoom. */
	public int c() {
		return 100;
	}

	public void a(int zoomPercent) {
	}

	/** Whether the camera has a torch. */
	public boolean d() {
		return false;
	}

	public void a(boolean torchOn) {
	}

	/** An 8-bit grey frame (rows top-down, no padding) as an opaque grey bitmap. */
	public Bitmap a(byte[] gray, int width, int height) {
		int[] pixels = new int[width * height];
		for (int p = 0; p < pixels.length; p++) {
			int y = gray[p] & 0xFF;
			pixels[p] = 0xFF000000 | (y << 16) | (y << 8) | y;
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
