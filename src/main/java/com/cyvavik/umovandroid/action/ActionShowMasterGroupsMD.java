package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the master groups of the current section on the items screen of the material
 * interface; the one chosen is selected.
 */
public class ActionShowMasterGroupsMD extends LinkedAction {

	public ActionShowMasterGroupsMD(Activity activity) {
		super(activity, false);
	}

	/**
	 * A master group shown by its description, with its position on the list.
	 */
	private static class MasterGroupOption {
		private final MasterGroup masterGroup;
		private final int position;

		MasterGroupOption(MasterGroup masterGroup, int position) {
			this.masterGroup = masterGroup;
			this.position = position;
		}

		@Override
		public String toString() {
			return masterGroup.getDescription();
		}
	}

	@Override
	public void doAction() {
		List<MasterGroup> masterGroups = TaskExecutionManager.getInstance().getAllGroups();
		if (masterGroups == null || masterGroups.isEmpty()) {
			return;
		}

		List<MasterGroupOption> options = new ArrayList<MasterGroupOption>();
		for (int i = 0; i < masterGroups.size(); i++) {
			options.add(new MasterGroupOption(masterGroups.get(i), i));
		}
		getResult().setList(options, LanguageService.getValue(getActivity(), "general.groups"), true, new ActionList.ActionListCallback() {
			@Override
			public void onItemsSelected(List<Object> selectedItems) {
				if (!selectedItems.isEmpty()) {
					MasterGroupOption option = (MasterGroupOption) selectedItems.get(0);
					getResult().setNextAction(new ActionSelectMasterGroup(getActivity(), option.position, option.masterGroup, false));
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
