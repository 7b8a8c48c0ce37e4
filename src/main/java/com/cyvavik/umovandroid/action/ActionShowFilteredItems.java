/*
 * Takes the result of an item search and either executes the only match directly or opens the
 * search-result screen with the whole result. run records where the search came from in the shared
 * manager and then chooses the path. Exactly one item combined with direct execution, forced by
 * the alternative-id flag or allowed by the section setting, goes to ActionExecuteItem through a
 * proxy. Any other case builds an intent that carries the result list.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.view.ActivityCollectedItems;
import com.cyvavik.umovandroid.view.ActivityItemsSearchResult;

import java.util.List;

public class ActionShowFilteredItems extends ActionBehavior {

	private DataResult<Item> dataResultItems;
	private String filter;
	private int whereTheSearchComesFrom;
	private Section currentSection;
	private boolean isExecuteItemSearchByAlternativeId;

	public ActionShowFilteredItems(Activity activity, String filter, DataResult<Item> dataResultItems, int whereTheSearchComesFrom, boolean isExecuteItemSearchByAlternativeId) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		this.filter = filter;
		this.dataResultItems = dataResultItems;
		this.whereTheSearchComesFrom = whereTheSearchComesFrom;
		this.currentSection = TaskExecutionManager.getInstance().getCurrentSection();
		this.isExecuteItemSearchByAlternativeId = isExecuteItemSearchByAlternativeId;
	}

	private void executeItem(Item item) {

		// Origin 3 keeps the stored search text; every other origin clears it before the item
		// runs.
		if(whereTheSearchComesFrom != 3) {
			TaskExecutionManager.getInstance().setValueToFindOnItemsSearch("");
		}

		ActionExecuteItem actionExecuteItem = new ActionExecuteItem(getActivity(), item, TaskExecutionManager.getInstance().getCurrentSection());
		this.executeProxyAction(actionExecuteItem);
	}

	@Override
	public void run() {
		TaskExecutionManager.getInstance().setWhereTheSearchComes(this.whereTheSearchComesFrom);

		List<Item> items = dataResultItems.getQueryResult();

		// A search by alternative id always allows direct execution; otherwise the section's
		// execute-only-by-search setting decides.
		boolean executeItemOnlyBySearch = this.isExecuteItemSearchByAlternativeId ? true : currentSection.isExecuteItemOnlyBySearch();

		// Example: one item, alternative-id flag false and section setting false gives the list
		// screen, not direct execution. Zero or several items always give the list.
		if(items.size() == 1 && executeItemOnlyBySearch){
			TaskExecutionManager.getInstance().setValueToFindOnItemsSearch("");
			this.executeItem(items.get(0));
 		} else {
			this.showFilteredItemsList();
		}
	}

	private void showFilteredItemsList(){
		// When started from the collected-items screen, that activity is marked to finish once
		// this action completes.
		if(getActivity() instanceof ActivityCollectedItems) {
			setActivityMustBeFinishedAfterAction(true);
		}

		Intent intent = new Intent(getActivity(), ActivityItemsSearchResult.class);

		intent.putExtra("com.cyvavik.umovandroid.view.ActivityItemsSearchResult.ID_EXTRA_SEARCH_LEVEL", whereTheSearchComesFrom);
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityItemsSearchResult.ID_EXTRA_ITEMS_LIST", dataResultItems);
		// CLEAR_TOP makes an existing result screen come to the top with the activities above it
		// removed, so repeated searches do not stack copies.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getResult().setIntent(intent);
	}
}
