package com.cyvavik.umovandroid.imageloader;

/**
 * Told, on the main thread, how an image load goes.
 */
public interface ImageLoaderListener {

	/**
	 * Not called on a memory cache hit; then onLoadSuccess comes alone.
	 */
	void onLoadStarted();

	void onLoadSuccess();

	void onLoadError();
}
