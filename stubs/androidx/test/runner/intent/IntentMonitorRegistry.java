/* Stand-in for the androidx.test runtime class of the same name, which no registry here serves: Robolectric registers its instrumentation and monitors here. */
package androidx.test.runner.intent;

public final class IntentMonitorRegistry {
	private static IntentMonitor instance;

	private IntentMonitorRegistry() {
	}

	public static void registerInstance(IntentMonitor monitor) {
		instance = monitor;
	}

	/**
	 * Gives null when nothing is registered here; androidx.test throws.
	 */
	public static IntentMonitor getInstance() {
		return instance;
	}
}
