/*
 * Stores the chosen tags on the task execution manager, then maps tags to item ids through the
 * manager's item tags. It keeps the section items whose id is among them. The tags and the dialog
 * are set after construction and before the action runs. The filtered items and the dialog go to a
 * shared helper for display.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.Dialog;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragmentMD;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemTag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Filters the items of the current section on the items screen by the tags chosen (items view
 * mode 3): an item shows when it has any of them. Choosing no tag ends the filter. The filter
 * dialog is closed.
 */
public class ActionApplyItemsTagsFilter extends LinkedAction {

	private ItemsFragmentMD itemsFragment;
	private Set<String> selectedItemsTags;
	private Dialog itemsFilterDialog;

	public ActionApplyItemsTagsFilter(Activity activity, ItemsFragmentMD itemsFragment) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		this.itemsFragment = itemsFragment;
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();

		// Null and empty mean the same: the stored tags are cleared and the fragment is reset on
		// the UI thread.
		if (selectedItemsTags == null || selectedItemsTags.isEmpty()) {
			taskExecutionManager.setSelectedItemsTags(null);
			// Copied to a final local because the runnable reads it later on the UI thread.
			final Dialog dialog = itemsFilterDialog;
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					itemsFragment.clearItemFilter();
				}
			});
			return;
		}

		taskExecutionManager.setSelectedItemsTags(selectedItemsTags);
		taskExecutionManager.setModeShowItems(3);

		// Ids are collected into a set first, so an item carrying two chosen tags is kept once;
		// tags {a, b} both on item 7 give {7}.
		Set<Long> taggedItemIds = new HashSet<Long>();
		for (ItemTag itemTag : taskExecutionManager.getItemsTags()) {
			if (selectedItemsTags.contains(itemTag.getTag())) {
				taggedItemIds.add(itemTag.getItemId());
			}
		}

		List<Item> items = new ArrayList<Item>();
		// The section items keep their order; items with no chosen tag drop out, so the list can
		// be empty.
		for (Item item : ActionManageCollectedItemsViewMode.retrieveSectionItems(getActivity())) {
			if (taggedItemIds.contains(item.getId())) {
				items.add(item);
			}
		}
		ActionManageCollectedItemsViewMode.showOnFragment(getActivity(), itemsFragment, items, itemsFilterDialog);
	}

	/**
	 * Left unset, the action treats the selection as empty and clears the filter.
	 */
	public void setSelectedItemsTags(Set<String> selectedItemsTags) {
		this.selectedItemsTags = selectedItemsTags;
	}

	/**
	 * The filter dialog to close once the items show.
	 */
	public void setItemsFilterDialog(Dialog itemsFilterDialog) {
		this.itemsFilterDialog = itemsFilterDialog;
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
