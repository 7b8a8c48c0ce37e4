package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;

import e.n.a.e_2;

/**
 * The app's side of the image loader that loads images with a soft transition (e.n.a): the
 * callback that hides a progress bar once an image is loaded or failed, and the cleaning of the
 * loader's disk cache.
 */
public class PicassoService extends Service {

	/**
	 * The folder under the app's cache where the loader keeps downloaded images.
	 */
	private static final String IMAGE_DISK_CACHE_DIRECTORY = "picasso-cache";

	public PicassoService(Context context) {
		super(context);
	}

	/**
	 * The progress bar (may be null) is hidden when the image loaded and when it failed.
	 */
	public static e_2 createPicassoCallback(final ProgressBar progressBar) {
		// Both methods hide the bar, so it ends hidden whichever the loader calls.
		return new e_2() {
			@Override
			public void a() {
				hide(progressBar);
			}

			@Override
			public void a(Exception e) {
				hide(progressBar);
			}
		};
	}

	private static void hide(ProgressBar progressBar) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Deletes the images the loader kept on disk.
	 */
	public void clearImageDiskCache() {
		deleteRecursively(new File(getContext().getCacheDir(), IMAGE_DISK_CACHE_DIRECTORY));
	}

	private void deleteRecursively(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion.
		// Children go first because a folder with contents cannot be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		// The result is ignored; a missing cache folder is not an error.
		file.delete();
	}
}
