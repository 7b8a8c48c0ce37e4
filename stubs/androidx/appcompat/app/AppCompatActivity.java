/*
 * Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX AppCompat), which no registry here
 * serves. The support action bar is the platform's own action bar of the activity (the window's, or the
 * Toolbar given to setSupportActionBar) behind the ActionBar wrapper.
 */
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

	private ActionBar supportActionBar;

	/**
	 * @return the activity's action bar, or null when the window has none and no Toolbar was set
	 */
	public ActionBar getSupportActionBar() {
		android.app.ActionBar actionBar = getActionBar();
		if (actionBar == null) {
			return null;
		}
		if (supportActionBar == null || supportActionBar.actionBar != actionBar) {
			supportActionBar = new ActionBar(actionBar);
		}
		return supportActionBar;
	}

	/**
	 * Makes the Toolbar the activity's action bar. The platform refuses it when the window already
	 * supplies an action bar; that bar then stays the action bar.
	 */
	public void setSupportActionBar(Toolbar toolbar) {
		// AndroidX throws this IllegalStateException; here it is swallowed.
		try {
			setActionBar(toolbar);
		} catch (IllegalStateException windowHasActionBar) {
			// The theme gives the window its own action bar; it stays in use.
		}
	}
}
