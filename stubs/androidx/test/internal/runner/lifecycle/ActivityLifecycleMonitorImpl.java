/* Stand-in for the androidx.test runtime class of the same name, which no registry here serves: Robolectric registers its instrumentation and monitors here. */
package androidx.test.internal.runner.lifecycle;

import android.app.Activity;
import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.Stage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells the registered callbacks each lifecycle change Robolectric signals. */
public final class ActivityLifecycleMonitorImpl implements ActivityLifecycleMonitor {
	private final List<ActivityLifecycleCallback> callbacks = new CopyOnWriteArrayList<>();

	@Override
	public void addLifecycleCallback(ActivityLifecycleCallback callback) {
		callbacks.add(callback);
	}

	@Override
	public void removeLifecycleCallback(ActivityLifecycleCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Unlike androidx.test, this keeps no record of each activity's stage.
	 */
	public void signalLifecycleChange(Stage stage, Activity activity) {
		for (ActivityLifecycleCallback callback : callbacks) {
			callback.onActivityLifecycleChanged(activity, stage);
		}
	}
}
