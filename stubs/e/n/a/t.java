package e.n.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the image loader (obfuscated e.n.a.t): loads an image from a URL (http, https),
 * a file (file:// or a plain path) or a content / resource URI on a background thread, sets it on
 * the ImageView on the main thread, and tells the callback.
 */
public class t {

	private static t singleton;

	private final Context context;
	private final ExecutorService executor = Executors.newFixedThreadPool(2, runnable -> {
		Thread thread = new Thread(runnable, "image-loader");
		thread.setDaemon(true);
		return thread;
	});
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Each view's latest request, so a slower older load doesn't overwrite a newer one. */
	private final Map<ImageView, String> latest = Collections.synchronizedMap(new WeakHashMap<>());

	private t(Context context) {
		this.context = context;
	}

	/** The shared loader. */
	public static synchronized t a(Context context) {
		if (singleton == null) {
			singleton = new t(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return singleton;
	}

	/** A request to load the image at the given address. */
	public x a(String path) {
		return new x(this, path);
	}

	void load(final String path, final ImageView target, final e_2 callback) {
		latest.put(target, path);
		executor.execute(() -> {
			Bitmap bitmap = null;
			Exception error = null;
			try {
				bitmap = decode(path);
				if (bitmap == null) {
					error = new IOException("Could not decode image: " + path);
				}
			} catch (Exception e) {
				error = e;
			}
			final Bitmap result = bitmap;
			final Exception failure = error;
			mainHandler.post(() -> {
				if (!path.equals(latest.get(target))) {
					return;
				}
				if (result != null) {
					target.setImageBitmap(result);
					if (callback != null) {
						callback.a();
					}
				} else if (callback != null) {
					callback.a(failure);
				}
			});
		});
	}

	private Bitmap decode(String path) throws IOException {
		Uri uri = Uri.parse(path);
		String scheme = uri.getScheme();
		if (scheme == null || "file".equals(scheme)) {
			String filePath = scheme == null ? path : uri.getPath();
			if (!new File(filePath).isFile()) {
				throw new IOException("No such file: " + filePath);
			}
			return BitmapFactory.decodeFile(filePath);
		}
		if ("http".equals(scheme) || "https".equals(scheme)) {
			HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
			try {
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(20000);
				if (connection.getResponseCode() / 100 != 2) {
					throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
				}
				try (InputStream in = connection.getInputStream()) {
					return BitmapFactory.decodeStream(in);
				}
			} finally {
				connection.disconnect();
			}
		}
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return in == null ? null : BitmapFactory.decodeStream(in);
		}
	}
}
