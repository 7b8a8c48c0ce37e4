package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of the current section in the old interface, before its items: with master groups
 * the user chooses one (a single one is taken at once), with item groups only the user chooses
 * an item group the same way; a section without groups goes straight to its items.
 */
public class ActionExecuteMasterGroup extends LinkedAction {

	public ActionExecuteMasterGroup(Activity activity) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
	}

	/**
	 * A master group shown by its description, with its position on the list of all groups.
	 */
	private static class MasterGroupOption {
		private final MasterGroup masterGroup;
		/**
		 * This is kept so the chosen group is passed along with its index on the full list of
		 * groups.
		 */
		private final int position;

		MasterGroupOption(MasterGroup masterGroup, int position) {
			this.masterGroup = masterGroup;
			this.position = position;
		}

		@Override
		public String toString() {
			// The list shows what toString returns.
			return masterGroup.getDescription();
		}
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		Section section = taskExecutionManager.getCurrentSection();

		// Grouping 0, or a section using a default item, skips any choice. Grouping 1 means item
		// groups only, and any other value means master groups.
		if (section.getItemGrouping() == 0 || section.isUsesDefaultItem()) {
			getResult().setNextAction(new ActionExecuteItemsGroup(getActivity()));
		} else if (section.getItemGrouping() == 1) {
			ActionSelectMasterGroup.chooseItemGroup(this, taskExecutionManager.getCurrentItemGroups());
		} else {
			List<MasterGroup> masterGroups = taskExecutionManager.getAllGroups();
			// A null list and an empty one are treated alike: a message is shown and nothing
			// follows.
			if (masterGroups == null || masterGroups.isEmpty()) {
				getResult().setMessage(getActivity().getString(R.string.noItems));
			} else if (masterGroups.size() == 1) {
				// A single group is taken at once without a list, and the flag records that no
				// list was shown.
				taskExecutionManager.setUsingMasterGroupList(false);
				getResult().setNextAction(new ActionSelectMasterGroup(getActivity(), 0, masterGroups.get(0), false));
			} else {
				taskExecutionManager.setUsingMasterGroupList(true);
				chooseMasterGroup(this, masterGroups);
			}
		}
	}

	/**
	 * The master groups as a list on the action's result; the one chosen is selected by the next
	 * action.
	 */
	static void chooseMasterGroup(final LinkedAction action, List<MasterGroup> masterGroups) {
		List<MasterGroupOption> options = new ArrayList<MasterGroupOption>();
		for (int i = 0; i < masterGroups.size(); i++) {
			options.add(new MasterGroupOption(masterGroups.get(i), i));
		}
		action.getResult().setList(options, LanguageService.getValue(action.getActivity(), "general.groups"), true, new ActionList.ActionListCallback() {
			@Override
			public void onItemsSelected(List<Object> selectedItems) {
				// An empty selection leaves the result without a next action.
				if (!selectedItems.isEmpty()) {
					MasterGroupOption option = (MasterGroupOption) selectedItems.get(0);
					action.getResult().setNextAction(new ActionSelectMasterGroup(action.getActivity(), option.position, option.masterGroup, false));
				}
			}
		}, false, true);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
