/*
 * Stand-in for androidx.core.content.PermissionChecker (AndroidX Core), which no registry here serves.
 * Checks the permission of this process with the platform's Context.
 */
package androidx.core.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionChecker {

	private PermissionChecker() {
	}

	public static int checkSelfPermission(Context context, String permission) {
		// Ignores app ops, unlike the library.
		return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
				? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
	}
}
