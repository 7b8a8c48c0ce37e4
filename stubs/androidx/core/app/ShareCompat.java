/*
 * Stand-in for androidx.core.app.ShareCompat (AndroidX Core), which no registry here serves: the
 * builder of an ACTION_SEND intent.
 */
package androidx.core.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class ShareCompat {

	private ShareCompat() {
	}

	public static class IntentBuilder {

		private final Intent intent = new Intent(Intent.ACTION_SEND);

		private IntentBuilder(Activity launchingActivity) {
			// The library also puts the calling activity's ComponentName here.
			intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", launchingActivity.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		}

		public static IntentBuilder from(Activity launchingActivity) {
			return new IntentBuilder(launchingActivity);
		}

		/**
		 * The content to share, put as the intent's EXTRA_STREAM.
		 */
		public IntentBuilder setStream(Uri streamUri) {
			intent.putExtra(Intent.EXTRA_STREAM, streamUri);
			return this;
		}

		public Intent getIntent() {
			return intent;
		}
	}
}
