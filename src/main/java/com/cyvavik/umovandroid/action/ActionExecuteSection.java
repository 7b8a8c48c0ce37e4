package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.ItemGroupService;
import com.cyvavik.umovandroid.service.MasterGroupService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.view.ActivityFieldsNew;
import com.cyvavik.umovandroid.view.ActivityItemsNew;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFieldsMD;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItemsMD;

import java.util.List;

/**
 * Executes a section of the activity: it becomes the current one, with its groups of items (the
 * first master group and item group selected, as the section's grouping asks) and no item search;
 * the status of the section left behind, when given, is worked out again. Then its items show:
 * on the items screen of the material interface, or through the groups of the old one. Started
 * from an items or fields screen, that screen is left.
 */
public class ActionExecuteSection extends LinkedAction {

	private Section section;
	private Section previousSection;
	private Section backupOfCurrentSection;
	private boolean stateSaved;

	public ActionExecuteSection(Activity activity, Section section) {
		this(activity, section, null);
	}

	public ActionExecuteSection(Activity activity, Section section, Section previousSection) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		this.section = section;
		this.previousSection = previousSection;
	}

	private void loadGroups(TaskExecutionManager taskExecutionManager) {
		Task task = taskExecutionManager.getCurrentTask();
		// The current task must be set: its id and location select the section's item groups.
		List<ItemGroup> itemGroups = new ItemGroupService(getActivity()).retrieveItemGroupsFromSectionTaskLocal(section, task.getId(), task.getLocationId()).getQueryResult();
		taskExecutionManager.setCurrentItemGroups(itemGroups);

		List<MasterGroup> masterGroups = new MasterGroupService(getActivity()).retrieveMasterGroupsWithCountItems(itemGroups);
		taskExecutionManager.setAllGroups(masterGroups);

		// Grouping 0 (or a default item) uses no groups, 1 item groups only, any other master
		// groups too.
		MasterGroup masterGroup = null;
		ItemGroup itemGroup = null;
		if (section.getItemGrouping() != 0 && !section.isUsesDefaultItem()) {
			List<ItemGroup> groupsToShow = itemGroups;
			// With master grouping asked for but no master groups, the groups fall back to all
			// item groups of the section, with no master group selected.
			if (section.getItemGrouping() != 1 && masterGroups != null && !masterGroups.isEmpty()) {
				masterGroup = masterGroups.get(0);
				groupsToShow = new ItemGroupService(getActivity()).getItemGroupsByMasterGroup(itemGroups, masterGroup);
				taskExecutionManager.setCurrentItemGroupsByCurrentMasterGroup(groupsToShow);
				// Several master groups are gone through as a list (the items screen's bar and arrows).
				taskExecutionManager.setUsingMasterGroupList(masterGroups.size() > 1);
			}
			if (groupsToShow != null && !groupsToShow.isEmpty()) {
				itemGroup = groupsToShow.get(0);
			}
		}
		// Both are set even when null, so a section without grouping drops the groups selected in
		// the section before.
		taskExecutionManager.setCurrentMasterGroup(masterGroup);
		taskExecutionManager.setCurrentItemGroup(itemGroup);
		taskExecutionManager.setIndexOfLastSelectedMasterGroup(0);
		taskExecutionManager.setIndexOfLastSelectedItemGroup(0);
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();

		// The section left behind is worked out before the current section is replaced.
		if (previousSection != null) {
			new SectionService(getActivity()).manageSectionStatus(taskExecutionManager.getCurrentTask(), previousSection,
					taskExecutionManager.getCurrentActivityHistorical(), taskExecutionManager);
		}

		taskExecutionManager.setCurrentSection(section);
		// These flags are reset before loadGroups because loadGroups only ever sets the master
		// group list to true; without the reset, a list flag of the section before would stay on.
		taskExecutionManager.clearLastItemIndexAndSearch();
		taskExecutionManager.setUsingMasterGroupList(false);
		taskExecutionManager.setUsingGroupList(false);
		taskExecutionManager.setUsingItemList(false);
		taskExecutionManager.setModeShowItems(0);
		loadGroups(taskExecutionManager);

		// The flag is read each time the action runs, so the interface can change between runs.
		if (new FeatureToggleService(getActivity()).getFeatureToggle().isEnableMaterialDesignInterface()) {
			getResult().setNextAction(new ActionShowItemsMD(getActivity()));
		} else {
			getResult().setNextAction(new ActionExecuteMasterGroup(getActivity()));
		}

		Activity activity = getActivity();
		// Clearing the action stack finishes the screen the action ran on, so going back does not
		// return to the items or fields of the section left.
		if (activity instanceof ActivityFieldsNew || activity instanceof ActivityFieldsMD || activity instanceof ActivityItemsNew || activity instanceof ActivityItemsMD) {
			getResult().setClearActionStack(true);
		}
	}

	@Override
	public void saveStateForRestore() {
		// Only the current section is kept. Undo restores it, but not the groups, flags or search
		// that doAction reset.
		backupOfCurrentSection = TaskExecutionManager.getInstance().getCurrentSection();
		stateSaved = true;
	}

	@Override
	public void undoAction() {
		// Undone before it ran (a constraint failed), it changed nothing.
		if (stateSaved) {
			TaskExecutionManager.getInstance().setCurrentSection(backupOfCurrentSection);
		}
	}
}
