package b.c.b;

import android.os.Bundle;

/**
 * Stand-in for the custom-tabs library's session callback (obfuscated b.c.b.b_2): the browser
 * reports navigation events through {@link #a(int, Bundle)}. The default does nothing.
 */
public class b_2 {

	/** A navigation event (started, finished, failed...) reported for the session's tab. */
	public void a(int navigationEvent, Bundle extras) {
	}
}
