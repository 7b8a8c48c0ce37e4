package g.a.a.a;

import android.content.Context;

/**
 * Stand-in for the crash-report / analytics framework's entry point (obfuscated g.a.a.a.c_2),
 * which starts the kits it is given. The kits' remote service is out of reach, so they record
 * nothing and starting them does nothing.
 */
public final class c_2 {

	private static final c_2 INSTANCE = new c_2();

	private c_2() {
	}

	/** Starts the given kits for the application; nothing is sent anywhere. */
	public static c_2 a(Context context, i_2... kits) {
		return INSTANCE;
	}
}
