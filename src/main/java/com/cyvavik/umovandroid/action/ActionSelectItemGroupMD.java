/*
 * Makes the chosen group the current one in the shared TaskExecutionManager instance and records
 * where it sits among the subgroups of the current master group. It then asks the items fragment,
 * on the UI thread, to reload its subgroups. Both constraints are added in the constructor, before
 * any step of doAction runs.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragmentMD;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ItemGroup;

import java.util.List;

/**
 * An item group chosen on the strip of subgroups of the items screen: it becomes the current one
 * and the screen shows its items.
 */
public class ActionSelectItemGroupMD extends LinkedAction {

	private ItemsFragmentMD itemsFragment;
	private ItemGroup itemGroup;

	public ActionSelectItemGroupMD(Activity activity, ItemsFragmentMD itemsFragment, ItemGroup itemGroup) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		this.itemsFragment = itemsFragment;
		this.itemGroup = itemGroup;
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		taskExecutionManager.setCurrentItemGroup(itemGroup);
		// The item position and the search kept for the previous group are dropped, so they are
		// not carried into the newly chosen group.
		taskExecutionManager.clearLastItemIndexAndSearch();

		List<ItemGroup> itemGroups = taskExecutionManager.getCurrentItemGroupsFromCurrentMasterGroup();
		if (itemGroups != null) {
			// Groups are matched by id rather than by reference, so a group object loaded
			// separately still matches. For example, ids 7, 9 and 12 with the chosen id 9 set the
			// index to 1. With no match, the index keeps its earlier value.
			for (int i = 0; i < itemGroups.size(); i++) {
				if (itemGroups.get(i).getId() == itemGroup.getId()) {
					taskExecutionManager.setIndexOfLastSelectedItemGroup(i);
				}
			}
		}

		// runOnUiThread runs the reload at once when already on the UI thread and posts it
		// otherwise, because the fragment's views may only be touched there.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				itemsFragment.loadSubgroups(true);
			}
		});
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
