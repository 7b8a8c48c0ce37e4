/*
 * Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment), which no registry here serves. A
 * fragment is a piece of a FragmentActivity's screen: its FragmentManager attaches it, runs the
 * lifecycle callbacks below and puts the view from onCreateView into the container.
 */
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

	FragmentActivity activity;

	View view;

	int containerId;

	boolean resumed;

	public Fragment() {
	}

	public final FragmentActivity getActivity() {
		return activity;
	}

	public Context getContext() {
		return activity;
	}

	public View getView() {
		return view;
	}

	public void onAttach(Context context) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	public void onActivityCreated(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroyView() {
	}

	public void onDestroy() {
	}

	public void onDetach() {
	}
}
