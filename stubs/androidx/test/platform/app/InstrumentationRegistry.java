/* Stand-in for the androidx.test runtime class of the same name, which no registry here serves: Robolectric registers its instrumentation and monitors here. */
package androidx.test.platform.app;

import android.app.Instrumentation;
import android.os.Bundle;

public final class InstrumentationRegistry {
	private static Instrumentation instrumentation;
	private static Bundle arguments;

	private InstrumentationRegistry() {
	}

	public static void registerInstance(Instrumentation instrumentation, Bundle arguments) {
		InstrumentationRegistry.instrumentation = instrumentation;
		InstrumentationRegistry.arguments = arguments;
	}

	/**
	 * Gives null before registration here; androidx.test throws instead.
	 */
	public static Instrumentation getInstrumentation() {
		return instrumentation;
	}

	public static Bundle getArguments() {
		return arguments;
	}
}
