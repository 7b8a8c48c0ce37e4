/*
 * Reuses the items screen to show the result of an item search. The items come from the launching
 * intent instead of a query, and the title names the searched text. The search origin passed in
 * the intent is kept for any new search from the action bar.
 */
package com.cyvavik.umovandroid.view;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionSearchItems;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * The items an items search found (ID_EXTRA_ITEMS_LIST), on the old interface; the search can be
 * run again from the action bar with the same origin (ID_EXTRA_SEARCH_LEVEL).
 */
public class ActivityItemsSearchResult extends ActivityItemsNew {

	public static final String ID_EXTRA_SEARCH_LEVEL = "com.cyvavik.umovandroid.view.ActivityItemsSearchResult.ID_EXTRA_SEARCH_LEVEL";
	public static final String ID_EXTRA_ITEMS_LIST = "com.cyvavik.umovandroid.view.ActivityItemsSearchResult.ID_EXTRA_ITEMS_LIST";

	@Override
	protected String getScreenTitle() {
		return getString(R.string.searchResultMessage) + " '" + TaskExecutionManager.getInstance().getValueToFindOnItemsSearch() + "'";
	}

	@Override
	protected int getWhereTheSearchComesFrom() {
		// Without this extra, the search counts as started from the items screen.
		return getIntent().getIntExtra(ID_EXTRA_SEARCH_LEVEL, ActionSearchItems.SEARCH_COMES_FROM_ITEMS);
	}

	@Override
	protected List<Item> retrieveItems(Task task) {
		DataResult<Item> result = (DataResult<Item>) getIntent().getSerializableExtra(ID_EXTRA_ITEMS_LIST);
		// A missing extra gives an empty list, so the items screen shows its no-items message
		// instead of failing.
		return result == null ? new ArrayList<Item>() : result.getQueryResult();
	}
}
