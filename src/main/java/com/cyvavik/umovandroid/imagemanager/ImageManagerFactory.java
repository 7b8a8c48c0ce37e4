package com.cyvavik.umovandroid.imagemanager;

import android.content.Context;
import android.net.Uri;

/**
 * The image manager of a photo capture: the camera writes to the app's temporary file, unless its
 * result names the photo itself.
 */
public class ImageManagerFactory {

	public ImageManager createImageManager(Context context) {
		return new ImageManagerWithTempImagePath(context);
	}

	/**
	 * @param imageUri the Uri of the camera's result; null when the camera wrote the temporary file
	 */
	public ImageManager createImageManager(Context context, Uri imageUri) {
		// No Uri in the result means the camera wrote the temporary file named before the capture.
		if (imageUri == null) {
			return createImageManager(context);
		}
		return new ImageManager(context, imageUri);
	}
}
