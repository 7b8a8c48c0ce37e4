package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.dao.MasterGroupDAO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Master groups, the top level of the item grouping of a section.
 */
public class MasterGroupService extends CrudService<MasterGroup> {

	public MasterGroupService(Context context) {
		super(new MasterGroupDAO(context));
	}

	/**
	 * Shows the completed icon when an item of the master group already has answers in the
	 * section; otherwise the icon is hidden.
	 */
	public void manageStatusIcon(Section section, MasterGroup masterGroup, FieldHistoricalService fieldHistoricalService, ImageView statusIcon) {
		boolean hasAnswers = false;
		// Answers of the section, grouped twice; only their master group ids are looked at.
		Map<String, Map<Long, FieldHistorical>> sectionHistoricals = FieldHistoricalService
				.retrieveCurrentFieldHistoricalsFromSection(section.getId(), TaskExecutionManager.getInstance());

		if (masterGroup != null && sectionHistoricals != null) {
			for (Map<Long, FieldHistorical> itemHistoricals : sectionHistoricals.values()) {
				for (FieldHistorical fieldHistorical : itemHistoricals.values()) {
					if (fieldHistorical.getMasterGroupId() == masterGroup.getId()) {
						hasAnswers = true;
						// The first answer of the group is enough; both loops stop there.
						break;
					}
				}
				if (hasAnswers) {
					break;
				}
			}
		}

		if (hasAnswers) {
			statusIcon.setImageResource(R.drawable.icon_completed);
			statusIcon.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the row keeps no room for the icon.
			statusIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * The master groups of the given item groups, each with the count of its items in the current
	 * section; master groups without items are left out.
	 */
	public List<MasterGroup> retrieveMasterGroupsWithCountItems(List<ItemGroup> itemGroups) {
		// A LinkedHashSet keeps the order of first appearance and drops repeated ids, so each
		// master group is read once.
		Set<Long> masterGroupIds = new LinkedHashSet<Long>();
		for (ItemGroup itemGroup : itemGroups) {
			masterGroupIds.add(itemGroup.getMasterGroupId());
		}

		List<MasterGroup> masterGroups = new ArrayList<MasterGroup>();
		for (Long masterGroupId : masterGroupIds) {
			MasterGroup masterGroup = retrieveById(masterGroupId);
			// Ids with no stored master group are left out.
			if (masterGroup != null) {
				masterGroups.add(masterGroup);
			}
		}

		// Counts are made for the execution's current section, not for one given by the caller.
		Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
		return new CountItemsFromMasterGroupOrItemGroupService(getContext(), currentSection).getMasterGroupListWithCountItems(masterGroups);
	}

}
