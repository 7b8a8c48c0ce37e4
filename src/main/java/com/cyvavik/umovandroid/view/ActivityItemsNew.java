/*
 * Lists the items of the current section and item group for the current task, marking those that
 * already have historical answers. Taps, searches and finalizing are handed to action classes. The
 * section, task, group and last selected index come from the TaskExecutionManager singleton, and
 * the loaded list is written back to it. Subclasses replace the title, back action, search origin
 * and item source through the protected hooks. A static flag asks for one reload the next time the
 * screen resumes.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionActivityItemsBack;
import com.cyvavik.umovandroid.action.ActionFinalizeSection;
import com.cyvavik.umovandroid.action.ActionOnSelectItemFromAdapter;
import com.cyvavik.umovandroid.action.ActionSearchItems;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.actionbar.ItemSearchExpandableListener;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.List;

/**
 * The items of the current section and group, on the old interface: a tap opens an item (its
 * fields), the search of the action bar looks items up, and the menu finalizes the section. Items
 * already answered show the completed icon.
 */
public class ActivityItemsNew extends TTActionBarActivity implements ISearchItemsRequestFocus, AdapterView.OnItemClickListener {

	/**
	 * Static, so it can be set while this screen is not in front. onResume clears it after one
	 * reload, so each request causes at most one reload.
	 */
	private static boolean refreshListItemsAfterDismissListHistoricalsDuplicates;

	/**
	 * Read once at creation; the title, the answered check and item taps all use this same
	 * section.
	 */
	protected Section section;
	/**
	 * Replaced on every loadListOrGridView call. The adapter and onItemClick both read this field,
	 * so tap positions match the rows shown.
	 */
	protected List<Item> items;
	private ListView listView;
	private TextView noItems;

	/**
	 * Asks the screen to read its items again when it comes back, after the duplicates of an item
	 * were removed in a dialog.
	 */
	public static void setRefreshListItemsAfterDismissListHistoricalsDuplicates(boolean refresh) {
		refreshListItemsAfterDismissListHistoricalsDuplicates = refresh;
	}

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_items_new);
		// Must be read before getScreenTitle and loadListOrGridView, because both use section.
		section = TaskExecutionManager.getInstance().getCurrentSection();
		setBackAction(getScreenTitle(), getScreenBackAction());
		// The search origin comes from an overridable hook, so a search started again from a
		// result screen keeps the origin it came from.
		getSearchBar().setActionBarSearchExpandListener(new ItemSearchExpandableListener(this, getWhereTheSearchComesFrom()), R.id.menu_activity_items_new_search);

		listView = (ListView) findViewById(R.id.activity_items_new_list);
		listView.setOnItemClickListener(this);
		noItems = (TextView) findViewById(R.id.activity_items_new_no_items_notification);
		noItems.setText(getString(R.string.noItems));

		loadListOrGridView(TaskExecutionManager.getInstance().getCurrentTask());
	}

	protected String getScreenTitle() {
		return section.getDescription();
	}

	protected LinkedAction getScreenBackAction() {
		return new ActionActivityItemsBack(this);
	}

	protected int getWhereTheSearchComesFrom() {
		return ActionSearchItems.SEARCH_COMES_FROM_ITEMS;
	}

	/**
	 * The items of the section and group for the task, up to the list limit of the system.
	 */
	protected List<Item> retrieveItems(Task task) {
		// The list limit from the system parameters caps how many items the query returns; the
		// current item group is read from the manager here.
		return new ItemService(this).retrieveItemsForList(section, TaskExecutionManager.getInstance().getCurrentItemGroup(), task,
				new SystemParametersService(this).getSystemParameters().getLimitListItems(), TaskExecutionManager.getInstance()).getQueryResult();
	}

	public void loadListOrGridView(Task task) {
		items = retrieveItems(task);
		// The manager gets the same list the adapter is about to show.
		TaskExecutionManager.getInstance().setItems(items);
		listView.setAdapter(new ItemsAdapter());
		noItems.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		int lastSelected = TaskExecutionManager.getInstance().getIndexOfLastSelectedItem();
		// Scrolls back to the last selected item. The upper bound skips an index left from a
		// longer list: index 12 with 10 items is ignored. Index 0 needs no call, since a new
		// adapter starts at the top.
		if (lastSelected > 0 && lastSelected < items.size()) {
			listView.setSelection(lastSelected);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (refreshListItemsAfterDismissListHistoricalsDuplicates) {
			// Cleared before the reload, so a later resume without a new request does not reload
			// again.
			refreshListItemsAfterDismissListHistoricalsDuplicates = false;
			loadListOrGridView(TaskExecutionManager.getInstance().getCurrentTask());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same items list the adapter was built from.
		new ActionOnSelectItemFromAdapter(this, position, section, items.get(position), false, null).execute();
	}

	@Override
	public void doRequestFocus() {
		getSearchBar().requestFocus();
	}

	@Override
	public void clearEditTextSearchItems() {
		// Empties the search text; together with doRequestFocus this fulfils
		// ISearchItemsRequestFocus.
		getSearchBar().setTextToSearch("");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_items_new, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem search = menu.findItem(R.id.menu_activity_items_new_search);
		search.setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "screen.items.search.hint")));
		search.setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_search"));
		MenuItem finalize = menu.findItem(R.id.menu_activity_items_new_finalize_activity);
		finalize.setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "section.finalize")));
		finalize.setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_check"));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.menu_activity_items_new_finalize_activity) {
			new ActionFinalizeSection(this).execute();
		}
		return true;
	}

	/**
	 * One row an item: its description and whether it was answered in this section.
	 */
	private class ItemsAdapter extends BaseAdapter {

		/**
		 * One service per adapter, reused for every row's answered check.
		 */
		private final FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(ActivityItemsNew.this);

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Item getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return items.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only when none is offered for reuse, and every
			// part is set below so no old values remain.
			if (convertView == null) {
				convertView = LayoutInflater.from(ActivityItemsNew.this).inflate(R.layout.simple_list_item_description, parent, false);
			}
			Item item = getItem(position);
			((TextView) convertView.findViewById(R.id.description)).setText(item.getDescription());
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			// An item counts as answered when any field historical exists for this section and
			// item in the current execution. The check runs for each row as it is drawn.
			boolean answered = fieldHistoricalService.hasSomeHistoricalFromSectionAndItem(section.getId(), item.getId(), TaskExecutionManager.getInstance());
			icon.setImageResource(answered ? R.drawable.icon_completed : R.drawable.icon_item);
			// Set on every call, because a recycled row keeps whatever visibility it had before.
			icon.setVisibility(View.VISIBLE);
			return convertView;
		}
	}
}
