package com.cyvavik.umovandroid.imagemanager;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;

/**
 * A photo the camera app writes to a temporary file of the app, named before the capture, so the
 * result carries no image.
 */
public class ImageManagerWithTempImagePath extends ImageManager {

	private static final String TEMP_IMAGE_FILE_NAME = "temp_photo.jpg";

	public ImageManagerWithTempImagePath(Context context) {
		// There is no Uri: the photo is read from and deleted at imagePath.
		super(context, null);
		this.imagePath = getTempImageFile(context).getAbsolutePath();
	}

	private static File getTempImageFile(Context context) {
		File directory = context.getExternalFilesDir(null);
		if (directory == null) {
			// Internal storage is used when external storage is not available.
			directory = context.getFilesDir();
		}
		// The name is fixed, so each capture overwrites the last.
		return new File(directory, TEMP_IMAGE_FILE_NAME);
	}

	/**
	 * The camera is told to write the photo to the temporary file, through the app's file
	 * provider.
	 */
	@Override
	public Intent getIntentForPhotoCapture() {
		Intent intent = super.getIntentForPhotoCapture();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, new UMovUtils(context).getUriForFile(context, new File(imagePath)));
		// The camera app needs write access to the provider Uri to save the photo there.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}
}
