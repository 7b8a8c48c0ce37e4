package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragmentMD;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.service.ItemGroupService;

import java.util.List;

/**
 * Runs the current master group on the items screen of the material interface: its item groups
 * become the current ones (the item group in use stays when it belongs to them, else the first is
 * taken), and the screen shows them, which goes on to their items.
 */
public class ActionExecuteMasterGroupMD extends LinkedAction {

	private ItemsFragmentMD itemsFragment;

	public ActionExecuteMasterGroupMD(Activity activity, ItemsFragmentMD itemsFragment) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		this.itemsFragment = itemsFragment;
	}

	/**
	 * Groups match by id, so a group held as a different object with the same id still counts as
	 * contained.
	 */
	private boolean contains(List<ItemGroup> itemGroups, ItemGroup itemGroup) {
		for (ItemGroup group : itemGroups) {
			if (group.getId() == itemGroup.getId()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		MasterGroup masterGroup = taskExecutionManager.getCurrentMasterGroup();

		// Without a current master group the current item groups are used as they are and are left
		// unchanged in the manager.
		List<ItemGroup> itemGroups = masterGroup == null ? taskExecutionManager.getCurrentItemGroups()
				: new ItemGroupService(getActivity()).getItemGroupsByMasterGroup(taskExecutionManager.getCurrentItemGroups(), masterGroup);
		if (masterGroup != null) {
			taskExecutionManager.setCurrentItemGroupsByCurrentMasterGroup(itemGroups);
			// The group list is used only with two or more item groups; one group or none is shown
			// directly.
			taskExecutionManager.setUsingGroupList(itemGroups != null && itemGroups.size() > 1);
		}

		ItemGroup currentItemGroup = taskExecutionManager.getCurrentItemGroup();
		// An empty or null list leaves the current item group as it was.
		if (itemGroups != null && !itemGroups.isEmpty() && (currentItemGroup == null || !contains(itemGroups, currentItemGroup))) {
			taskExecutionManager.setCurrentItemGroup(itemGroups.get(0));
			taskExecutionManager.setIndexOfLastSelectedItemGroup(0);
		}

		// loadSubgroups works on views and doAction may run off the UI thread, so it is posted
		// there.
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
