/* Stand-in for the androidx.test runtime class of the same name, which no registry here serves: Robolectric registers its instrumentation and monitors here. */
package androidx.test.runner.lifecycle;

public final class ActivityLifecycleMonitorRegistry {
	private static ActivityLifecycleMonitor instance;

	private ActivityLifecycleMonitorRegistry() {
	}

	public static void registerInstance(ActivityLifecycleMonitor monitor) {
		instance = monitor;
	}

	public static ActivityLifecycleMonitor getInstance() {
		// Gives null when nothing is registered here; androidx.test throws.
		return instance;
	}
}
