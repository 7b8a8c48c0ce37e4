package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ItemGroupDAO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Item groups (subgroups) of the items a section offers.
 */
public class ItemGroupService extends CrudService<ItemGroup> {

	private ItemGroupDAO itemGroupDAO = (ItemGroupDAO) getDAO();

	public ItemGroupService(Context context) {
		super(new ItemGroupDAO(context));
	}

	/**
	 * The groups of the master group, each with the count of its items in the current section;
	 * groups without items are left out.
	 */
	public List<ItemGroup> getItemGroupsByMasterGroup(List<ItemGroup> itemGroups, MasterGroup masterGroup) {
		// Null input gives an empty list rather than null.
		if (itemGroups == null || masterGroup == null) {
			return new ArrayList<ItemGroup>();
		}
		// The counts use the section the task execution manager holds now, not one given by the
		// caller.
		Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
		return new CountItemsFromMasterGroupOrItemGroupService(getContext(), currentSection).getItemGroupListWithCountItems(itemGroups, masterGroup);
	}

	/**
	 * The item is being executed again, so its group no longer counts as completed in the
	 * activity in execution.
	 */
	public void removeItemGroupOfCompletedItemGroups(Item item, TaskExecutionManager manager, Section section) {
		ActivityHistorical activityHistorical = manager.getCurrentActivityHistorical();
		// Without an activity in execution nothing changes. The update is written only when the
		// group really was recorded as completed.
		if (activityHistorical != null && activityHistorical.containsCompletedItemGroup(section.getId(), item.getId(), item.getItemGroupId())) {
			activityHistorical.removeCompletedItemGroup(section.getId(), item.getId(), item.getItemGroupId());
			new ActivityHistoricalService(getContext()).update(activityHistorical);
		}
	}

	/**
	 * The groups of the items the section offers to the task.
	 */
	public DataResult<ItemGroup> retrieveItemGroupsFromSectionTaskLocal(Section section, long taskId, long locationId) {
		// The query builder appends the bound values to args in the order of its "?" marks. That
		// is why args is made here and handed to it.
		List<String> args = new ArrayList<String>();
		String groupIdsQuery = new ItemService(getContext()).createSectionItemGroupIdsQuery(section, taskId, locationId, args);
		return itemGroupDAO.retrieveByGroupIdsQuery(groupIdsQuery, args.toArray(new String[0]));
	}

}
