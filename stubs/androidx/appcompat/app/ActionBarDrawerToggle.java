/*
 * Stand-in for androidx.appcompat.app.ActionBarDrawerToggle (AndroidX AppCompat), which no registry here
 * serves. It ties the action bar's home button (or the Toolbar's navigation button) to a DrawerLayout:
 * while its drawer indicator is enabled, that button opens or closes the start drawer.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

	private final DrawerLayout drawerLayout;

	private final Toolbar toolbar;

	private boolean drawerIndicatorEnabled = true;

	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		// The activity and description resources are ignored and no indicator icon is set, unlike
		// AndroidX.
		this.drawerLayout = drawerLayout;
		this.toolbar = toolbar;
	}

	public void setDrawerIndicatorEnabled(boolean enable) {
		this.drawerIndicatorEnabled = enable;
		syncState();
	}

	/**
	 * With the indicator on, the Toolbar's navigation button toggles the drawer.
	 */
	public void syncState() {
		if (toolbar != null && drawerIndicatorEnabled) {
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle();
				}
			});
		}
	}

	/**
	 * @return true when the item is the home button and the drawer indicator handled it
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item != null && item.getItemId() == android.R.id.home && drawerIndicatorEnabled) {
			toggle();
			return true;
		}
		return false;
	}

	private void toggle() {
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawers();
		} else {
			drawerLayout.openDrawer(Gravity.START);
		}
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerOpened(View drawerView) {
	}

	@Override
	public void onDrawerClosed(View drawerView) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}
}
