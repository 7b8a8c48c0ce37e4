package com.cyvavik.umovandroid.imagemanager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A photo taken by the camera app, read from the content Uri the camera answered with (or from
 * the file at imagePath once it is known), and removed once the app has kept its own copy.
 */
public class ImageManager {

	/**
	 * The longest side a resized photo keeps at least.
	 */
	private static final int RESIZED_IMAGE_SIDE = 1280;

	protected final Context context;
	protected final Uri imageUri;
	protected String imagePath;

	public ImageManager(Context context, Uri imageUri) {
		this.context = context;
		this.imageUri = imageUri;
		// A file Uri is read straight from its path; any other Uri goes through the content
		// resolver.
		if (imageUri != null && ContentResolver.SCHEME_FILE.equals(imageUri.getScheme())) {
			this.imagePath = imageUri.getPath();
		}
	}

	/**
	 * Decoding options for the small copy of a photo shown on a button: an eighth of each side.
	 */
	public static BitmapFactory.Options bitmapOptionToImageButton() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Example: a 4000x3000 photo decodes at 500x375.
		options.inSampleSize = 8;
		return options;
	}

	/**
	 * The camera app's capture; the photo comes back in the result.
	 */
	public Intent getIntentForPhotoCapture() {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	}

	protected InputStream openImage() throws IOException {
		// Once set, the path wins over the Uri.
		if (!TextUtils.isEmpty(imagePath)) {
			return new FileInputStream(imagePath);
		}
		if (imageUri == null) {
			throw new IOException("No photo was taken");
		}
		return context.getContentResolver().openInputStream(imageUri);
	}

	/**
	 * The photo's bytes as the camera wrote them.
	 */
	public byte[] loadOriginalPhotoFile() throws IOException {
		InputStream in = openImage();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole photo ends up in memory, read 10 KB at a time.
			byte[] buffer = new byte[10240];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * The photo scaled down by powers of two while both sides stay over the resized side.
	 */
	public Bitmap loadResizedImagePhotoFile() throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size; the photo is opened a second time for the pixels,
		// since a stream cannot be read again.
		options.inJustDecodeBounds = true;
		InputStream boundsStream = openImage();
		try {
			BitmapFactory.decodeStream(boundsStream, null, options);
		} finally {
			boundsStream.close();
		}

		int sampleSize = 1;
		// Example: 4000x3000 gives 2 (2000x1500); at 4 the height, 750, would fall under 1280. A
		// photo under 2560 on either side keeps 1.
		while (options.outWidth / (sampleSize * 2) >= RESIZED_IMAGE_SIDE && options.outHeight / (sampleSize * 2) >= RESIZED_IMAGE_SIDE) {
			sampleSize *= 2;
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		InputStream in = openImage();
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * The photo's orientation and other tags.
	 */
	public ExifInterface getExifInterface() throws IOException {
		if (!TextUtils.isEmpty(imagePath)) {
			// A path lets ExifInterface read the file itself rather than a stream.
			return new ExifInterface(imagePath);
		}
		InputStream in = openImage();
		try {
			return new ExifInterface(in);
		} finally {
			in.close();
		}
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * Removes the camera's file: the one at imagePath, else the entry of the content Uri the
	 * result (or this manager) names.
	 */
	public void deleteImageFile(Intent data, ContentResolver contentResolver) {
		if (!TextUtils.isEmpty(imagePath)) {
			// Whether the file was deleted is not checked.
			new File(imagePath).delete();
			return;
		}

		// The Uri of the result wins over the one this manager was made with.
		Uri uri = data != null && data.getData() != null ? data.getData() : imageUri;
		// Only content Uris are deleted through the resolver; any other Uri is left alone.
		if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			try {
				contentResolver.delete(uri, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
