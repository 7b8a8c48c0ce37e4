package com.cyvavik.umovandroid.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

/**
 * How an ImageLoader names, stores, reads, downloads and shows an image. In every call the image's
 * URL comes before its identifier.
 */
public interface ImageLoaderDelegate {

	/**
	 * The file the image is saved to or read from.
	 */
	File createFileToSaveOrLoad(Context context, String imageUrl, String imageIdentifier);

	/**
	 * The name the image is stored under; one URL has to give the same identifier each time, or
	 * the disk copy is not found again.
	 */
	String generateImageIdentifier(Context context, String imageUrl);

	/**
	 * Called on the main thread.
	 */
	void setImageOnView(Context context, Bitmap bitmap, ImageView imageView);

	/**
	 * Null when the image is not on disk (or cannot be read).
	 */
	Bitmap loadImageFromDisk(Context context, String imageUrl, String id, ImageView imageView, File file);

	/**
	 * Null when the download fails.
	 */
	Bitmap downloadImage(Context context, String imageUrl, String id, ImageDownloadMode downloadMode, ImageView imageView);
}
