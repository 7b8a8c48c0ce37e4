/*
 * Stand-in for androidx.core.content.ContextCompat (AndroidX Core), which no registry here serves.
 * Only the calls the app makes, done with the platform's own Context.
 */
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;

public class ContextCompat {

	protected ContextCompat() {
	}

	public static int getColor(Context context, int id) {
		// Needs API 23 here, unlike the library's fallback.
		return context.getColor(id);
	}

	public static Drawable getDrawable(Context context, int id) {
		return context.getDrawable(id);
	}

	/**
	 * @return PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED for this process
	 */
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
