/*
 * Builds a single-choice list of entries for the item. The first option is a new entry, followed
 * by one option per stored entry of this item in the current section. Stored entries are found by
 * decoding each key of the section's answer map into an item id and a grouping id. When the user
 * picks an option, the callback sets an ActionExecuteItem with the chosen grouping id as the next
 * action. The section, the answers and the last selected item index come from the shared
 * TaskExecutionManager instance.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An item of a section that allows duplicates, already answered: the user chooses between a new
 * entry of the item and one of the entries given before (each shown by its first answer), and the
 * entry chosen is executed.
 */
public class ActionShowListFieldHistoricalsDuplicateItems extends LinkedAction {

	private Item item;

	public ActionShowListFieldHistoricalsDuplicateItems(Activity activity, Item item) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		this.item = item;
	}

	/**
	 * An entry of the item, by its grouping id (0 for a new entry).
	 */
	private static class EntryOption {
		private final long groupingDuplicateItemId;
		private final String label;

		EntryOption(long groupingDuplicateItemId, String label) {
			this.groupingDuplicateItemId = groupingDuplicateItemId;
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	@Override
	public void doAction() {
		final TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		final Section section = taskExecutionManager.getCurrentSection();
		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getActivity());

		List<EntryOption> options = new ArrayList<EntryOption>();
		// The new entry is added first, so it is offered even when the item has no stored entry.
		options.add(new EntryOption(0, LanguageService.getValue(getActivity(), "item.newEntry")));

		// Each key combines an item id and a grouping id. Keys that belong to other items of the
		// section are skipped below.
		Map<String, Map<Long, FieldHistorical>> sectionHistoricals = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(section.getId(), taskExecutionManager);
		if (sectionHistoricals != null) {
			// Only entries of this item are counted, in the map's iteration order, so labels read
			// "Pump #1", "Pump #2" and so on.
			int entryNumber = 0;
			for (Map.Entry<String, Map<Long, FieldHistorical>> entry : sectionHistoricals.entrySet()) {
				if (FieldHistoricalService.getItemIdForKeyItemIdAndGroupingDuplicateItemId(entry.getKey()) != item.getId()) {
					continue;
				}
				entryNumber++;
				StringBuilder label = new StringBuilder(item.getDescription()).append(" #").append(entryNumber);
				// An entry with no stored answers is labelled only by its description and number.
				if (!entry.getValue().isEmpty()) {
					// The shown answer is the first value the inner map yields, so which field
					// appears follows that map's iteration order.
					FieldHistorical firstAnswer = entry.getValue().values().iterator().next();
					label.append(" - ").append(fieldHistoricalService.getFormattedAnswer(firstAnswer, getActivity()));
				}
				options.add(new EntryOption(FieldHistoricalService.getGroupingDuplicateItemIdForKeyItemIdAndGroupingDuplicateItemId(entry.getKey()), label.toString()));
			}
		}

		// The item description is the title of the list.
		getResult().setList(options, item.getDescription(), true, new ActionList.ActionListCallback() {
			@Override
			public void onItemsSelected(List<Object> selectedItems) {
				// An empty selection sets no next action.
				if (!selectedItems.isEmpty()) {
					// The section is the one captured when the list was built, not read again when
					// the choice is made.
					ActionExecuteItem actionExecuteItem = new ActionExecuteItem(getActivity(), item, taskExecutionManager.getIndexOfLastSelectedItem(), section);
					actionExecuteItem.setGroupingDuplicatedItemId(((EntryOption) selectedItems.get(0)).groupingDuplicateItemId);
					getResult().setNextAction(actionExecuteItem);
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
