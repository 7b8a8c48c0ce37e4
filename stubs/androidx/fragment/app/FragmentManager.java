/*
 * Stand-in for androidx.fragment.app.FragmentManager (AndroidX Fragment), which no registry here serves.
 * It keeps the fragments of one activity, attaches them to their container views and moves them through
 * their lifecycle as the activity moves through its own.
 */
package androidx.fragment.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentManager {

	private final FragmentActivity activity;

	private final List<Fragment> added = new ArrayList<>();

	private boolean started;

	private boolean resumed;

	FragmentManager(FragmentActivity activity) {
		this.activity = activity;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(this);
	}

	public List<Fragment> getFragments() {
		return Collections.unmodifiableList(new ArrayList<>(added));
	}

	/** The fragment last added to the container with this id, or null. */
	public Fragment findFragmentById(int id) {
		for (int i = added.size() - 1; i >= 0; i--) {
			if (added.get(i).containerId == id) {
				return added.get(i);
			}
		}
		return null;
	}

	/**
	 * Attaches the fragment, creates its view into the container (the activity's view with
	 * containerId when no container is given) and brings it to the activity's state.
	 */
	void attach(Fragment fragment, ViewGroup container, int containerId) {
		// An added fragment is ignored here; the library throws IllegalStateException for it.
		if (added.contains(fragment)) {
			return;
		}
		if (container == null && containerId != 0) {
			container = activity.findViewById(containerId);
			if (container == null) {
				throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerId) + " for fragment " + fragment);
			}
		}
		fragment.activity = activity;
		fragment.containerId = container != null && containerId == 0 ? container.getId() : containerId;
		added.add(fragment);
		fragment.onAttach(activity);
		// Every callback gets a null saved state here; the library passes the state saved for a
		// recreated fragment.
		fragment.onCreate(null);
		View view = fragment.onCreateView(LayoutInflater.from(activity), container, null);
		fragment.view = view;
		if (view != null) {
			if (container != null) {
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				container.addView(view);
			}
			fragment.onViewCreated(view, null);
		}
		fragment.onActivityCreated(null);
		if (started) {
			fragment.onStart();
		}
		if (resumed) {
			fragment.onResume();
			fragment.resumed = true;
		}
	}

	void detach(Fragment fragment) {
		if (!added.remove(fragment)) {
			return;
		}
		if (fragment.resumed) {
			fragment.onPause();
			fragment.resumed = false;
		}
		if (started) {
			fragment.onStop();
		}
		if (fragment.view != null) {
			fragment.onDestroyView();
			if (fragment.view.getParent() instanceof ViewGroup) {
				((ViewGroup) fragment.view.getParent()).removeView(fragment.view);
			}
			fragment.view = null;
		}
		fragment.onDestroy();
		fragment.onDetach();
		fragment.activity = null;
	}

	void dispatchStart() {
		started = true;
		for (Fragment fragment : getFragments()) {
			fragment.onStart();
		}
	}

	void dispatchResume() {
		resumed = true;
		for (Fragment fragment : getFragments()) {
			fragment.onResume();
			fragment.resumed = true;
		}
	}

	void dispatchPause() {
		resumed = false;
		for (Fragment fragment : getFragments()) {
			fragment.onPause();
			fragment.resumed = false;
		}
	}

	void dispatchStop() {
		started = false;
		for (Fragment fragment : getFragments()) {
			fragment.onStop();
		}
	}

	void dispatchDestroy() {
		for (Fragment fragment : getFragments()) {
			detach(fragment);
		}
	}
}
