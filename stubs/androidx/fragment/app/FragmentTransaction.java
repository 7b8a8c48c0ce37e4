/*
 * Stand-in for androidx.fragment.app.FragmentTransaction (AndroidX Fragment), which no registry here
 * serves. The operations are collected and carried out, in order, on commit.
 */
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {

	private final FragmentManager manager;

	private final List<Runnable> operations = new ArrayList<>();

	private boolean committed;

	FragmentTransaction(FragmentManager manager) {
		this.manager = manager;
	}

	public FragmentTransaction add(final int containerViewId, final Fragment fragment) {
		operations.add(new Runnable() {
			@Override
			public void run() {
				manager.attach(fragment, null, containerViewId);
			}
		});
		return this;
	}

	/**
	 * Removes the fragments in that container, then adds the given one.
	 */
	public FragmentTransaction replace(final int containerViewId, final Fragment fragment) {
		operations.add(new Runnable() {
			@Override
			public void run() {
				for (Fragment old : manager.getFragments()) {
					if (old.containerId == containerViewId && old != fragment) {
						manager.detach(old);
					}
				}
			}
		});
		return add(containerViewId, fragment);
	}

	public FragmentTransaction remove(final Fragment fragment) {
		operations.add(new Runnable() {
			@Override
			public void run() {
				manager.detach(fragment);
			}
		});
		return this;
	}

	public int commit() {
		if (committed) {
			throw new IllegalStateException("commit already called");
		}
		committed = true;
		// Runs the operations at once; the library's commit only schedules them.
		for (Runnable operation : operations) {
			operation.run();
		}
		return 0;
	}
}
