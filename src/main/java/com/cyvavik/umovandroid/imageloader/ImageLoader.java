package com.cyvavik.umovandroid.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.cyvavik.umovandroid.service.MultimediaLinksService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads one image into an ImageView off the main thread: from the memory cache when enabled, else
 * from disk when the link recorded for it is current, else by downloading it. The default image
 * shows until the image arrives. The cache size, the number of loading threads and the download
 * mode are shared by all loaders.
 */
public class ImageLoader {

	/**
	 * Used when no size is set, or when a size of 0 or less is given.
	 */
	private static final int DEFAULT_THREAD_POOL_SIZE = 3;

	private static int memoryCacheSizeInKilobytes;
	/**
	 * Built on first use by getMemoryCache; set to null to be built again with a new size.
	 */
	private static LruCache<String, Bitmap> memoryCache;
	private static int threadPoolSize = DEFAULT_THREAD_POOL_SIZE;
	private static ExecutorService executor;
	private static ImageDownloadMode imageDownloadMode = ImageDownloadMode.SAVE_WHILE_DOWNLOADING;

	private final Context context;
	private final String multimediaId;
	private final String downloadKey;
	private final String url;
	private final boolean isOriginalImage;
	private final Bitmap defaultImage;
	private final ImageView imageView;
	private final int outWidth;
	private final int outHeight;
	private final MultimediaLinksService multimediaLinksService;

	private ImageLoaderListener listener;
	private ImageLoaderDelegate delegate;
	private boolean memoryCacheEnabled;

	/**
	 * @param multimediaId the image's id in the multimedia cache
	 * @param downloadKey the URL the image is recorded under
	 * @param url the URL the image is downloaded from
	 * @param defaultImage shown until the image arrives; may be null
	 * @param outWidth the width the image is wanted at, 0 or less when unknown
	 * @param outHeight the height the image is wanted at, 0 or less when unknown
	 * @param multimediaLinksService tells whether the image on disk is current; null always tries
	 *        the disk first
	 */
	public ImageLoader(Context context, String multimediaId, String downloadKey, String url, boolean isOriginalImage,
			Bitmap defaultImage, ImageView imageView, int outWidth, int outHeight, MultimediaLinksService multimediaLinksService) {
		this.context = context;
		this.multimediaId = multimediaId;
		this.downloadKey = downloadKey;
		this.url = url;
		this.isOriginalImage = isOriginalImage;
		this.defaultImage = defaultImage;
		this.imageView = imageView;
		this.outWidth = outWidth;
		this.outHeight = outHeight;
		this.multimediaLinksService = multimediaLinksService;
	}

	/**
	 * The size of the memory cache in kilobytes; 0 or less gives an eighth of the memory the app
	 * may use.
	 */
	public static synchronized void setMemoryCacheSize(int sizeInKilobytes) {
		memoryCacheSizeInKilobytes = sizeInKilobytes;
		// Dropped so the next use builds one of the new size; the images cached before are lost.
		memoryCache = null;
	}

	/**
	 * 0 or less keeps the default of 3 threads.
	 */
	public static synchronized void setThreadPoolSize(int size) {
		int newSize = size > 0 ? size : DEFAULT_THREAD_POOL_SIZE;
		// A new size replaces the pool: the old one still runs the loads already queued, and the
		// next load makes a new one.
		if (newSize != threadPoolSize && executor != null) {
			executor.shutdown();
			executor = null;
		}
		threadPoolSize = newSize;
	}

	public static synchronized void setImageDownloadMode(ImageDownloadMode downloadMode) {
		imageDownloadMode = downloadMode;
	}

	private static synchronized LruCache<String, Bitmap> getMemoryCache() {
		if (memoryCache == null) {
			// Example: 256 MB the app may use gives 262144 KB / 8 = 32768 KB.
			int size = memoryCacheSizeInKilobytes > 0 ? memoryCacheSizeInKilobytes : (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
			memoryCache = new LruCache<String, Bitmap>(size) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Measured in KB like the cache size; a bitmap under 1 KB counts as 0.
					return bitmap.getByteCount() / 1024;
				}
			};
		}
		return memoryCache;
	}

	private static synchronized ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(threadPoolSize);
		}
		return executor;
	}

	private static synchronized ImageDownloadMode getImageDownloadMode() {
		return imageDownloadMode;
	}

	public void setListener(ImageLoaderListener listener) {
		this.listener = listener;
	}

	public void setDelegate(ImageLoaderDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Only images of a known size are worth keeping in memory.
	 */
	public void setMemoryCacheEnabled(boolean memoryCacheEnabled) {
		this.memoryCacheEnabled = memoryCacheEnabled;
	}

	private String getMemoryCacheKey() {
		// The size and the original flag are part of the key, so one image at two sizes is cached
		// twice. Example: id a, original, 100x80 gives a_original_100x80.
		return multimediaId + (isOriginalImage ? "_original" : "") + "_" + outWidth + "x" + outHeight;
	}

	/**
	 * Call it on the main thread; the image is set on the view there once loaded.
	 */
	public void loadImageIntoImageViewAsync() {
		// Without a delegate of its own, the default one does the work.
		final ImageLoaderDelegate imageDelegate = delegate != null ? delegate : new DefaultImageLoaderDelegate();

		if (memoryCacheEnabled) {
			// A hit is shown at once on the calling thread, with no started event and no default
			// image.
			Bitmap cachedBitmap = getMemoryCache().get(getMemoryCacheKey());
			if (cachedBitmap != null) {
				imageDelegate.setImageOnView(context, cachedBitmap, imageView);
				if (listener != null) {
					listener.onLoadSuccess();
				}
				return;
			}
		}

		if (defaultImage != null) {
			imageView.setImageBitmap(defaultImage);
		}
		if (listener != null) {
			listener.onLoadStarted();
		}

		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadImage(imageDelegate);

				// The view may only be changed on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							// Only images that loaded are cached; a failure leaves the default
							// image on the view.
							if (memoryCacheEnabled) {
								getMemoryCache().put(getMemoryCacheKey(), bitmap);
							}
							imageDelegate.setImageOnView(context, bitmap, imageView);
							if (listener != null) {
								listener.onLoadSuccess();
							}
						} else if (listener != null) {
							listener.onLoadError();
						}
					}
				});
			}
		});
	}

	/**
	 * The disk copy is read only when the link recorded for the image is the current one; a
	 * missing or stale copy is downloaded.
	 */
	private Bitmap loadImage(ImageLoaderDelegate imageDelegate) {
		String identifier = imageDelegate.generateImageIdentifier(context, url);
		Bitmap bitmap = null;

		// Without a links service the disk is tried first for every image.
		if (multimediaLinksService == null || !multimediaLinksService.mustDownloadMedia(multimediaId, isOriginalImage, downloadKey)) {
			bitmap = imageDelegate.loadImageFromDisk(context, url, identifier, imageView,
					imageDelegate.createFileToSaveOrLoad(context, url, identifier));
		}

		// A disk miss, or a copy whose link is stale, falls through to the download.
		if (bitmap == null) {
			bitmap = imageDelegate.downloadImage(context, url, identifier, getImageDownloadMode(), imageView);
		}

		return bitmap;
	}
}
