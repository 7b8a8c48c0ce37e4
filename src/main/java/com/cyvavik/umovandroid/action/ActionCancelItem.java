package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.SectionService;

/**
 * Removes, once confirmed, every answer given to an item of a section (the entry of the item, when
 * the section allows duplicates): from the device and from the execution in memory. The item is
 * then no longer in execution, the status of the section is worked out again, and the sections
 * and conference screen shows again.
 */
public class ActionCancelItem extends ActionBehavior {

	private static final long serialVersionUID = 1L;

	private transient Item item;
	private transient Section section;

	public ActionCancelItem(Activity activity, Item item, Section section) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		this.item = item;
		this.section = section;
	}

	@Override
	public void run() {
		showConfirmMessage(getActivity().getString(R.string.confirmDelete));
	}

	@Override
	public void onConfirmMessageYes() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		ActivityHistorical activityHistorical = taskExecutionManager.getCurrentActivityHistorical();
		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getActivity());

		// The device is cleared first, then the execution in memory, then the status is worked out
		// again. The grouping id limits the removal to one duplicate entry of the item.
		fieldHistoricalService.deleteByItemAndGroupingDuplicateItemAndSectionAndActivityHistoricalId(item.getId(), item.getGroupingDuplicateItemId(),
				section.getId(), activityHistorical.getId());
		fieldHistoricalService.removeCurrentFieldHistoricalFromSectionAndItemIdAndGroupingDuplicateItemId(section.getId(), item.getId(),
				item.getGroupingDuplicateItemId(), taskExecutionManager);
		fieldHistoricalService.clearExecutionAfterRemoveFieldHistorical(getActivity(), item, section, taskExecutionManager);

		// Whatever item was removed, the flow always returns to the sections and conference
		// screen.
		new SectionService(getActivity()).gotSectionsAndConferenceOnStructuralFunctionErrorOrBack(getActivity());
	}
}
