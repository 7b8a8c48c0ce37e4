/* Stand-in for the androidx.test runtime class of the same name, which no registry here serves: Robolectric registers its instrumentation and monitors here. */
package androidx.test.runner.lifecycle;

/**
 * Declares no callback add or remove methods, unlike androidx.test.
 */
public interface ApplicationLifecycleMonitor {
}
