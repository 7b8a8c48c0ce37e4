package b.r;

import android.content.Context;

/**
 * Stand-in for the multidex support library (obfuscated b.r.a_2). Installing the secondary dex
 * files is only needed on old Android runtimes that load one dex file; on this host every class
 * is already on the class path, so there is nothing to do.
 */
public final class a_2 {

	private a_2() {
	}

	/** Installs the application's secondary dex files: nothing to load here. */
	public static void d(Context context) {
	}
}
