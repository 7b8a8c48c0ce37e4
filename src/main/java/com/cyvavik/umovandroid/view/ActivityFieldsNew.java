/*
 * Shows the field pages of an item and uses the options menu for page navigation. When the current
 * activity task allows it, the menu also opens that task's executions on the dashboard. Each page
 * change rebuilds the menu, so the forward button reads "next" or "ok" depending on the page
 * shown.
 */
package com.cyvavik.umovandroid.view;

import android.view.Menu;
import android.view.MenuItem;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionShowExecutionsOnDashboard;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.service.LanguageService;

/**
 * The fields of an item on the old interface: the menu turns the pages forward, and opens the
 * executions of the activity on the dashboard where the activity shows them there.
 */
public class ActivityFieldsNew extends ActivityFieldsBase {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fields_new;
	}

	@Override
	protected void onPageShown(int page, int pageCount) {
		// Makes the system call onPrepareOptionsMenu again, so the forward button's label follows
		// the page just shown.
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_fields_new, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem next = menu.findItem(R.id.menu_activity_fields_new_next_page);
		// Pages count from zero. With 3 pages, page 2 gives 2 >= 2 and the label "general.ok".
		// With no pages the bound is -1, so any page counts as the last.
		boolean lastPage = currentPage >= pages.size() - 1;
		next.setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, lastPage ? "general.ok" : "general.next")));
		next.setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_check"));
		ActivityTask activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
		menu.findItem(R.id.showExecutionsOnDashboard).setVisible(activityTask != null && activityTask.isShowExecutionsOnDashboard());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_activity_fields_new_next_page) {
			goToNextPage();
			return true;
		}
		if (item.getItemId() == R.id.showExecutionsOnDashboard) {
			new ActionShowExecutionsOnDashboard(this).execute();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
