package b.c.b;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the custom-tabs library's client (obfuscated b.c.b.c_2): binds the browser's
 * custom-tabs service, warms it up and opens sessions. The browser process itself is out of
 * reach here, so warm-up only checks the service is alive and a session keeps the URLs it was told of.
 */
public class c_2 {

	/** Action under which a browser exposes its custom-tabs service. */
	public static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

	private final ComponentName componentName;
	private final IBinder service;

	c_2(ComponentName componentName, IBinder service) {
		this.componentName = componentName;
		this.service = service;
	}

	/**
	 * Binds the custom-tabs service of the given browser package. Returns false when the package
	 * offers no such service (the caller then opens the URL without a session).
	 */
	public static boolean a(Context context, String packageName, e_2 connection) {
		Intent intent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
		if (packageName != null) {
			intent.setPackage(packageName);
		}
		if (context.getPackageManager().resolveService(intent, 0) == null) {
			return false;
		}
		return context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
	}

	/** Warms the browser up; true while its service is alive to take the request. */
	public boolean a(long flags) {
		return service != null && service.isBinderAlive();
	}

	/** Opens a session whose navigation events go to the given callback. */
	public f_2 a(b_2 callback) {
		// The session never calls this callback, whereas a real browser reports navigation events
		// to it.
		return new f_2(componentName, callback);
	}
}
