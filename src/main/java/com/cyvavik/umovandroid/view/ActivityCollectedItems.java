/*
 * Narrows the item list of ActivityItemsNew to the items with at least one kept answer for the
 * current section in the current execution, keeping the base's order.
 */
package com.cyvavik.umovandroid.view;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of the current section already answered (collected), on the old interface; a tap
 * opens one again.
 */
public class ActivityCollectedItems extends ActivityItemsNew {

	@Override
	protected String getScreenTitle() {
		return LanguageService.getValue(this, "general.collectedItems");
	}

	@Override
	protected List<Item> retrieveItems(Task task) {
		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(this);
		List<Item> collected = new ArrayList<Item>();
		for (Item item : super.retrieveItems(task)) {
			// One query per item, using the section field the base class set; an item with no kept
			// answer is left out.
			if (fieldHistoricalService.hasSomeHistoricalFromSectionAndItem(section.getId(), item.getId(), TaskExecutionManager.getInstance())) {
				collected.add(item);
			}
		}
		return collected;
	}
}
