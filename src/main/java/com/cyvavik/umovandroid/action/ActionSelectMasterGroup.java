package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.service.ItemGroupService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItemsMD;

import java.util.ArrayList;
import java.util.List;

/**
 * Selects a master group of the current section (position is its place on the list of all groups,
 * for the previous / next buttons): its item groups become the current ones. On the items screen
 * of the material interface the screen shows the group; in the old interface the user chooses one
 * of its item groups (a single one is taken at once) and its items follow.
 */
public class ActionSelectMasterGroup extends LinkedAction {

	private int position;
	private MasterGroup masterGroup;
	private boolean fromMasterGroupNavigation;

	public ActionSelectMasterGroup(Activity activity, int position, MasterGroup masterGroup, boolean fromMasterGroupNavigation) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		this.position = position;
		this.masterGroup = masterGroup;
		this.fromMasterGroupNavigation = fromMasterGroupNavigation;
	}

	/**
	 * An item group shown by its description.
	 */
	private static class ItemGroupOption {
		private final ItemGroup itemGroup;

		ItemGroupOption(ItemGroup itemGroup) {
			this.itemGroup = itemGroup;
		}

		@Override
		public String toString() {
			return itemGroup.getDescription();
		}
	}

	/**
	 * The old interface's choice of an item group among the given ones, for the action: a single
	 * one at once, several on a list; its items follow.
	 */
	static void chooseItemGroup(final LinkedAction action, List<ItemGroup> itemGroups) {
		final TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		if (itemGroups == null || itemGroups.isEmpty()) {
			action.getResult().setMessage(action.getActivity().getString(R.string.noItems));
		} else if (itemGroups.size() == 1) {
			// Usage of the group list is false for a group taken at once and true for one chosen
			// on the list.
			taskExecutionManager.setUsingGroupList(false);
			taskExecutionManager.setCurrentItemGroup(itemGroups.get(0));
			action.getResult().setNextAction(new ActionExecuteItemsGroup(action.getActivity()));
		} else {
			List<ItemGroupOption> options = new ArrayList<ItemGroupOption>();
			for (ItemGroup itemGroup : itemGroups) {
				options.add(new ItemGroupOption(itemGroup));
			}
			// The callback runs after the user chooses and sets the next action on the same
			// result; only the first selected entry is used, and an empty selection leaves no next
			// action.
			action.getResult().setList(options, LanguageService.getValue(action.getActivity(), "general.subgroups"), true, new ActionList.ActionListCallback() {
				@Override
				public void onItemsSelected(List<Object> selectedItems) {
					if (!selectedItems.isEmpty()) {
						taskExecutionManager.setUsingGroupList(true);
						taskExecutionManager.setCurrentItemGroup(((ItemGroupOption) selectedItems.get(0)).itemGroup);
						action.getResult().setNextAction(new ActionExecuteItemsGroup(action.getActivity()));
					}
				}
			}, false, true);
		}
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		taskExecutionManager.setCurrentMasterGroup(masterGroup);
		// position is the place on the list of all groups, not among the item groups below.
		taskExecutionManager.setIndexOfLastSelectedMasterGroup(position);

		// The item groups of this master group are taken from the current ones, so the selection
		// only narrows what is already current.
		List<ItemGroup> itemGroups = new ItemGroupService(getActivity()).getItemGroupsByMasterGroup(taskExecutionManager.getCurrentItemGroups(), masterGroup);
		taskExecutionManager.setCurrentItemGroupsByCurrentMasterGroup(itemGroups);
		// The first group becomes current and index 0 matches it; with no groups the current item
		// group is null while the index is still 0.
		taskExecutionManager.setCurrentItemGroup(itemGroups == null || itemGroups.isEmpty() ? null : itemGroups.get(0));
		taskExecutionManager.setIndexOfLastSelectedItemGroup(0);

		// The material items screen shows the group itself, with no list and no next action. In
		// the old interface, previous / next only moves the group and does not ask for an item
		// group.
		if (getActivity() instanceof ActivityItemsMD) {
			final ActivityItemsMD activityItemsMD = (ActivityItemsMD) getActivity();
			activityItemsMD.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activityItemsMD.getItemsFragment().loadMasterGroups(true);
				}
			});
		} else if (!fromMasterGroupNavigation) {
			chooseItemGroup(this, itemGroups);
		}
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
