/* Stand-in for the androidx.test runtime class of the same name, which no registry here serves: Robolectric registers its instrumentation and monitors here. */
package androidx.test.runner.lifecycle;

public final class ApplicationLifecycleMonitorRegistry {
	private static ApplicationLifecycleMonitor instance;

	private ApplicationLifecycleMonitorRegistry() {
	}

	public static void registerInstance(ApplicationLifecycleMonitor monitor) {
		instance = monitor;
	}

	public static ApplicationLifecycleMonitor getInstance() {
		// Gives null when nothing is registered here; androidx.test throws.
		return instance;
	}
}
