package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionBackToActivities;
import com.cyvavik.umovandroid.action.ActionShareConferenceDataAsImage;
import com.cyvavik.umovandroid.action.ActionValidadeActivityShareData;
import com.cyvavik.umovandroid.adapter.SectionsAndConferenceAdapter;
import com.cyvavik.umovandroid.dao.FieldHistoricalDAO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemIdAndGroupingDuplicatedItem;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.sectionsandconference.ItemConference;
import com.cyvavik.umovandroid.model.sectionsandconference.SectionConference;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of the activity in execution, each with the answers collected in it (the
 * conference), built by SectionsAndConferenceAdapter: a section or an item is executed, edited or
 * cancelled from its card. The menu shares the conference as an image or as text, unless the
 * activity does not share its data.
 */
public class ActivitySectionsAndConference extends TTActionBarActivity {

	private SectionsAndConferenceAdapter sectionsAndConferenceAdapter;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sections_and_conference);
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		ActivityTask activityTask = taskExecutionManager.getCurrentActivityTask();
		Task task = taskExecutionManager.getCurrentTask();
		// Back returns to the list of activities and is titled with this activity's description.
		setBackAction(activityTask.getDescription(), new ActionBackToActivities(this));

		LinearLayout container = (LinearLayout) findViewById(R.id.sectionsAndConferenceContainer);
		sectionsAndConferenceAdapter = new SectionsAndConferenceAdapter(this, container, activityTask.getDescription(),
				task.getLocationDescription(), task.getId(), false);
		// The adapter builds the cards from the conferences, in the order of getCurrentSections.
		sectionsAndConferenceAdapter.addSectionsAndConference(createSectionsConferences(taskExecutionManager));
	}

	/**
	 * Each section in execution with the items answered in it (one entry per execution of an item),
	 * each item with its answers shown at check data. A section without items of its own answers
	 * for its default item.
	 */
	private List<SectionConference> createSectionsConferences(TaskExecutionManager taskExecutionManager) {
		FieldHistoricalDAO fieldHistoricalDAO = new FieldHistoricalDAO(this);
		ItemService itemService = new ItemService(this);
		ActivityHistorical activityHistorical = taskExecutionManager.getCurrentActivityHistorical();

		List<SectionConference> sectionsConferences = new ArrayList<SectionConference>();
		// Every section in execution gets an entry, even one with nothing answered yet, which
		// keeps an empty item list.
		for (Section section : taskExecutionManager.getCurrentSections()) {
			SectionConference sectionConference = new SectionConference();
			sectionConference.setSection(section);
			// Such a section's answers are stored under its default item, so its card shows them
			// without an item of its own.
			sectionConference.setSectionWithoutItems(section.isUsesDefaultItem());
			// There is one entry per distinct item id and grouping of a duplicated item, so an
			// item executed twice gives two item conferences.
			for (ItemIdAndGroupingDuplicatedItem answeredItem : fieldHistoricalDAO.getDistinctByItemIdAndGroupingDuplicatedId(activityHistorical.getId(),
					section.getId())) {
				Item item = itemService.retrieveById(answeredItem.getItemId());
				ItemConference itemConference = new ItemConference();
				// An item id that no item matches, which is the case for a section without items,
				// falls back to the section's default item.
				itemConference.setItem(item != null ? item : section.getDefaultItem());
				// Only the answers marked to show on the conference are listed, per item
				// execution.
				itemConference.setFieldHistoricals(fieldHistoricalDAO.retrieveFieldHistoricalsToShowOnConference(activityHistorical.getId(),
						section.getId(), answeredItem.getItemId(), answeredItem.getGroupingDuplicatedItem()).getQueryResult());
				sectionConference.getItemsConferences().add(itemConference);
			}
			sectionsConferences.add(sectionConference);
		}
		return sectionsConferences;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_check_data_lr, menu);
		// Both share entries follow the same flag: they are shown together or hidden together.
		boolean share = !TaskExecutionManager.getInstance().getCurrentActivityTask().isDontShareData();
		menu.findItem(R.id.menu_activity_check_data_lr_share_data).setVisible(share);
		menu.findItem(R.id.menu_activity_check_data_share_data).setVisible(share);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_activity_check_data_lr_share_data) {
			// The views are drawn into the image, so the action runs on this (the UI) thread.
			new ActionShareConferenceDataAsImage(this, findViewById(R.id.sectionsAndConferenceContainer), sectionsAndConferenceAdapter)
					.executeOnCurrentThread();
			return true;
		}
		if (item.getItemId() == R.id.menu_activity_check_data_share_data) {
			new ActionValidadeActivityShareData(this).execute();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
