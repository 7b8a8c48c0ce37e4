/*
 * Collects the ids of the items that have an additional info record matching both the current
 * task's place and the current section, then keeps only those among the section's items. It passes
 * them, with the filter dialog, to the shared view-mode helper that shows them on the fragment.
 * The view mode is set first and then the filter runs, with no state kept beyond the fragment and
 * the dialog.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.Dialog;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragmentMD;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.AdditionalItemInfo;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.service.AdditionalItemInfoService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows only the featured items of the current section on the items screen (items view mode 5):
 * those with additional information for the place of the task and the section. The filter dialog
 * is closed.
 */
public class ActionShowOnlyItemsWithAdditionalInfo extends LinkedAction {

	private ItemsFragmentMD itemsFragment;
	/**
	 * Stays null unless setItemsFilterDialog is called before doAction; it is passed on as it
	 * stands.
	 */
	private Dialog itemsFilterDialog;

	public ActionShowOnlyItemsWithAdditionalInfo(Activity activity, ItemsFragmentMD itemsFragment) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		this.itemsFragment = itemsFragment;
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		taskExecutionManager.setModeShowItems(5);

		long locationId = taskExecutionManager.getCurrentTask().getLocationId();
		long sectionId = taskExecutionManager.getCurrentSection().getId();

		// A set keeps one id per item even when several records point at it, and makes each lookup
		// in the item loop constant time.
		Set<Long> featuredItemIds = new HashSet<Long>();
		List<AdditionalItemInfo> additionalItemInfos = new AdditionalItemInfoService(getActivity()).retrieveAll().getQueryResult();
		// A null query result leaves the set empty, so an empty list is shown.
		if (additionalItemInfos != null) {
			for (AdditionalItemInfo additionalItemInfo : additionalItemInfos) {
				// Both must match: a record for place 7 and section 3 counts only while the
				// current task's place is 7 and the current section is 3.
				if (additionalItemInfo.getLocationId() == locationId && additionalItemInfo.getSectionId() == sectionId) {
					featuredItemIds.add(additionalItemInfo.getItemId());
				}
			}
		}

		List<Item> items = new ArrayList<Item>();
		// The kept items stay in the order the section helper returns them.
		for (Item item : ActionManageCollectedItemsViewMode.retrieveSectionItems(getActivity())) {
			if (featuredItemIds.contains(item.getId())) {
				items.add(item);
			}
		}
		ActionManageCollectedItemsViewMode.showOnFragment(getActivity(), itemsFragment, items, itemsFilterDialog);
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
