package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragmentMD;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.view.ActivityCollectedItems;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows only the items of the current section already collected (mode 1: items with answers) or
 * only those not collected yet (mode 2), as a filter of the items screen (items view modes 2 and
 * 4). Without the items screen at hand (e.g. leaving the fields of an item), the items screen
 * opens with the filter: the one of the material interface, or the collected items screen of the
 * old one. The filter dialog it came from is closed.
 */
public class ActionManageCollectedItemsViewMode extends LinkedAction {

	public static final int MODE_COLLECTED_ITEMS = 1;
	public static final int MODE_NOT_COLLECTED_ITEMS = 2;

	private ItemsFragmentMD itemsFragment;
	/**
	 * Any mode other than MODE_COLLECTED_ITEMS filters as not collected.
	 */
	private int mode;
	/**
	 * Null unless set; it is closed only when the items show on the fragment.
	 */
	private Dialog itemsTagsDialog;

	public ActionManageCollectedItemsViewMode(Activity activity, ItemsFragmentMD itemsFragment, int mode) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		this.itemsFragment = itemsFragment;
		this.mode = mode;
	}

	/**
	 * The items of the current section the task and the validation expressions let show.
	 */
	static List<Item> retrieveSectionItems(Activity activity) {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		List<Item> items = new ItemService(activity).retrieveItemsFromSectionFilteredByItemsTaskAndValidationExpressions(taskExecutionManager.getCurrentSection(),
				taskExecutionManager.getCurrentTask(), taskExecutionManager).getQueryResult();
		// A null query result becomes an empty list.
		return items == null ? new ArrayList<Item>() : items;
	}

	/**
	 * Shows the filtered items on the items screen of the material interface, in the view mode
	 * given, and closes the filter dialog, if any.
	 */
	static void showOnFragment(Activity activity, final ItemsFragmentMD itemsFragment, List<Item> items, final Dialog filterDialog) {
		// Wrapped as a successful result with an empty message, the form loadResultFromItemsFilter
		// takes.
		final DataResult<Item> result = new DataResult<Item>(true, "", items);
		// The dialog and the fragment are views, so they are changed on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null or already closed dialog is left alone.
				if (filterDialog != null && filterDialog.isShowing()) {
					filterDialog.dismiss();
				}
				itemsFragment.loadResultFromItemsFilter(result);
			}
		});
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		Section section = taskExecutionManager.getCurrentSection();
		boolean collected = mode == MODE_COLLECTED_ITEMS;
		// Collected items show in view mode 2 and the others in view mode 4. It is set before
		// anything opens, so a newly opened items screen knows the filter.
		taskExecutionManager.setModeShowItems(collected ? 2 : 4);

		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getActivity());
		List<Item> items = new ArrayList<Item>();
		for (Item item : retrieveSectionItems(getActivity())) {
			// Collected keeps items with some answer in this section, and not collected keeps
			// those without. A answered and B not give [A] in mode 1 and [B] in mode 2.
			if (fieldHistoricalService.hasSomeHistoricalFromSectionAndItem(section.getId(), item.getId(), taskExecutionManager) == collected) {
				items.add(item);
			}
		}

		if (itemsFragment != null) {
			showOnFragment(getActivity(), itemsFragment, items, itemsTagsDialog);
		} else if (new FeatureToggleService(getActivity()).getFeatureToggle().isEnableMaterialDesignInterface()) {
			// The items screen shows the filter of the view mode when it opens.
			getResult().setNextAction(new ActionShowItemsMD(getActivity()));
		} else {
			// The old items screen takes its list from here, so the list is stored before the
			// screen opens.
			taskExecutionManager.setCurrentItemsSearchResult(items);
			Intent intent = new Intent(getActivity(), ActivityCollectedItems.class);
			// An items screen already in the back stack is brought up with the screens above it
			// closed, instead of opening a second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getResult().setIntent(intent);
		}
	}

	/**
	 * The filter dialog to close once the items show.
	 */
	public void setItemsTagsDialog(Dialog itemsTagsDialog) {
		this.itemsTagsDialog = itemsTagsDialog;
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
