/* Stand-in for the androidx.test runtime class of the same name, which no registry here serves: Robolectric registers its instrumentation and monitors here. */
package androidx.test.internal.runner.lifecycle;

import android.app.Application;
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitor;
import androidx.test.runner.lifecycle.ApplicationStage;

public final class ApplicationLifecycleMonitorImpl implements ApplicationLifecycleMonitor {
	/**
	 * Does nothing here; androidx.test tells its application lifecycle callbacks.
	 */
	public void signalLifecycleChange(Application application, ApplicationStage stage) {
	}
}
