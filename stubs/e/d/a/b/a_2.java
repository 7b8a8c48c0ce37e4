package e.d.a.b;

import g.a.a.a.i_2;

/**
 * Stand-in for the analytics kit (obfuscated e.d.a.b.a_2): the application starts it through
 * g.a.a.a.c_2 and logs custom events on its shared instance. Analytics go nowhere here: logging
 * records nothing.
 */
public class a_2 extends i_2 {

	private static final a_2 INSTANCE = new a_2();

	/** The shared instance. */
	public static a_2 r() {
		return INSTANCE;
	}

	/** Logs a custom event: recorded nowhere. */
	public void a(k_2 event) {
	}
}
