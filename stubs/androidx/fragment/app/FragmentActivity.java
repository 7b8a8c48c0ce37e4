/*
 * Stand-in for androidx.fragment.app.FragmentActivity (AndroidX Fragment), which no registry here serves:
 * a platform Activity that hosts fragments and passes its lifecycle on to them.
 */
package androidx.fragment.app;

import android.app.Activity;

/**
 * Unlike the library, fragments are not saved or restored.
 */
public class FragmentActivity extends Activity {

	private final FragmentManager fragmentManager = new FragmentManager(this);

	public FragmentManager getSupportFragmentManager() {
		return fragmentManager;
	}

	@Override
	protected void onStart() {
		super.onStart();
		fragmentManager.dispatchStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		fragmentManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		fragmentManager.dispatchPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		fragmentManager.dispatchStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		fragmentManager.dispatchDestroy();
		super.onDestroy();
	}
}
