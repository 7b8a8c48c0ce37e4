/* Stand-in for the androidx.test runtime class of the same name, which no registry here serves: Robolectric registers its instrumentation and monitors here. */
package androidx.test.runner.intent;

/** No stubber is ever loaded here, so every intent goes on as it is. */
public final class IntentStubberRegistry {
	private IntentStubberRegistry() {
	}

	/**
	 * Always false here; androidx.test reports whether a stubber was registered.
	 */
	public static boolean isLoaded() {
		return false;
	}

	public static IntentStubber getInstance() {
		throw new IllegalStateException("No IntentStubber registered");
	}
}
