/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImage (Android-Image-Cropper library), which no registry
 * here serves. activity(uri).start(activity) opens CropImageActivity on the picture (the manifest declares
 * that activity); its result, read with getActivityResult, gives the URI of the cropped picture.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

	public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

	static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";

	static final String EXTRA_FIX_ASPECT_RATIO = "CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO";

	static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

	private CropImage() {
	}

	public static ActivityBuilder activity(Uri uri) {
		return new ActivityBuilder(uri);
	}

	/**
	 * @return the result carried by the crop activity's intent, or null without one
	 */
	public static ActivityResult getActivityResult(Intent data) {
		// Data without the result extra gives a result whose URI is null in this stub, unlike the
		// library, which gives null.
		return data == null ? null : new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT));
	}

	public static final class ActivityBuilder {

		private final Uri source;

		private boolean fixAspectRatio;

		private ActivityBuilder(Uri source) {
			this.source = source;
		}

		/**
		 * @param fixAspectRatio true keeps the crop window square
		 */
		public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
			this.fixAspectRatio = fixAspectRatio;
			return this;
		}

		public void start(Activity activity) {
			Intent intent = new Intent(activity, CropImageActivity.class);
			intent.putExtra(EXTRA_SOURCE, source);
			intent.putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
			activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}

	public static final class ActivityResult {

		private final Uri uri;

		ActivityResult(Uri uri) {
			this.uri = uri;
		}

		public Uri getUri() {
			return uri;
		}
	}
}
