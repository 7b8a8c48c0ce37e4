/* Stand-in for the androidx.test runtime class of the same name, which no registry here serves: Robolectric registers its instrumentation and monitors here. */
package androidx.test.internal.runner.intent;

import android.content.Intent;
import androidx.test.runner.intent.IntentMonitor;

public final class IntentMonitorImpl implements IntentMonitor {
	/**
	 * Does nothing here; androidx.test tells its intent callbacks.
	 */
	public void signalIntent(Intent intent) {
	}
}
