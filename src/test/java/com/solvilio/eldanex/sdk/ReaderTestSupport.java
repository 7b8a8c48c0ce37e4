package com.solvilio.eldanex.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

/** An activity with a laid-out preview container for the camera reader, and waiting on the main looper. */
final class ReaderTestSupport {

	final Activity activity;
	final FrameLayout preview;

	/**
	 * With cameraAllowed false, CAMERA stays ungranted; the connect-failure test relies on this.
	 */
	ReaderTestSupport(boolean cameraAllowed) {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		if (cameraAllowed) {
			shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		}
		preview = new FrameLayout(activity);
		activity.setContentView(preview);
		// Measured and laid out by hand, so the preview has a fixed 480 x 640 size before the
		// reader uses it.
		preview.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		preview.layout(0, 0, 480, 640);
	}

	/** Runs the main looper until the condition holds, at most 10 s. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(5);
		}
	}

	/** A JPEG holding a QR code with the text, or a plain grey JPEG when text is null. */
	static byte[] jpeg(String text) throws Exception {
		BufferedImage image = new BufferedImage(320, 320, BufferedImage.TYPE_BYTE_GRAY);
		if (text != null) {
			// The matrix is requested at the image size, 320 x 320, so each matrix cell maps to
			// one pixel: set cells are black, the rest white.
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 320, 320);
			for (int y = 0; y < 320; y++) {
				for (int x = 0; x < 320; x++) {
					image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
				}
			}
		} else {
			for (int y = 0; y < 320; y++) {
				for (int x = 0; x < 320; x++) {
					// Plain mid grey with no code to find, which makes the bad-read image.
					image.setRGB(x, y, 0xFF808080);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
