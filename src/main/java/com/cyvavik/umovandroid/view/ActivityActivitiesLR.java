/*
 * Shows the activities of one task in a RecyclerView of expandable sections, one section per
 * activity type. onCreateBusiness reads the task, the activities and their types from the intent
 * extras. createSections then groups the activities and hands each group to
 * ExpandableSectionActivityTaskFactory. The task is kept in a field that the menu actions use
 * later. On each preparation, menu items are shown or hidden according to boolean extras of the
 * same intent.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionShowAnaliticalQuery;
import com.cyvavik.umovandroid.action.ActionShowGeocoordinatesOrAddressOnMap;
import com.cyvavik.umovandroid.action.ActionShowTasks;
import com.cyvavik.umovandroid.action.ActionViewTaskDataMD;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.larepublica.ActivityTaskViewType;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.larepublica.expanableActivityTaskSection.ExpandableSectionActivityTaskFactory;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities of a task on the material design interface, grouped by activity type in
 * expandable sections; the menu offers the task's data, its map and its analytical query when
 * ActionShowActivities allows them.
 */
public class ActivityActivitiesLR extends TTActionBarActivity {

	/**
	 * FlowWithManyActivities writes the activities list and the selected task under these same
	 * texts, spelled out literally, so the keys must stay equal to them.
	 */
	public static final String EXTRA_ACTIVITIES_LIST = "com.cyvavik.umovandroid.view.ActivityActivitiesLR.activitiesList";
	public static final String EXTRA_TASK_SELECTED = "com.cyvavik.umovandroid.view.ActivityActivitiesLR.activitiesTaskSelected";
	public static final String EXTRA_ACTIVITY_TYPE_LIST = "com.cyvavik.umovandroid.view.ActivityActivitiesLR.activitiesActivityTypeList";
	public static final String EXTRA_SHOW_DATA_LOCATION = "com.cyvavik.umovandroid.view.ActivityActivitiesLR.showDataLocation";
	public static final String EXTRA_SHOW_MAP_LOCATION = "com.cyvavik.umovandroid.view.ActivityActivitiesLR.showMapLocation";
	public static final String EXTRA_SHOW_ANALITICAL_QUERY = "com.cyvavik.umovandroid.view.ActivityActivitiesLR.showAnaliticalQuery";
	public static final String EXTRA_HAS_TWO_AUTOMATIC_ACTIVITY = "com.cyvavik.umovandroid.view.ActivityActivitiesLR.activitiesHasTwoAutomaticActivity";

	private Task task;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_activities_lr);
		// The task extra is required: without it, getDescription fails at once, and the menu
		// actions also rely on this field.
		task = (Task) getIntent().getSerializableExtra(EXTRA_TASK_SELECTED);
		setBackAction(task.getDescription(), new ActionShowTasks(this, ActionShowTasks.FLOW_BACK));

		// Both lists travel serialized; a missing extra becomes an empty list below instead of
		// null.
		DataResult<ActivityTask> activities = (DataResult<ActivityTask>) getIntent().getSerializableExtra(EXTRA_ACTIVITIES_LIST);
		DataResult<ActivityType> activityTypes = (DataResult<ActivityType>) getIntent().getSerializableExtra(EXTRA_ACTIVITY_TYPE_LIST);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerViewActiviesLR);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(createSections(activities == null ? new ArrayList<ActivityTask>() : activities.getQueryResult(),
				activityTypes == null ? new ArrayList<ActivityType>() : activityTypes.getQueryResult()));
	}

	/**
	 * One section per activity type that has activities, in the order of the types; activities of
	 * no listed type go to a last section without a title. With a single section its header is
	 * hidden.
	 */
	private SectionedRecyclerViewAdapter createSections(List<ActivityTask> activities, List<ActivityType> activityTypes) {
		// A working copy from which each grouped activity is removed, so whatever is left at the
		// end belongs to no listed type.
		List<ActivityTask> remaining = new ArrayList<ActivityTask>(activities);
		List<List<ActivityTask>> groups = new ArrayList<List<ActivityTask>>();
		List<ActivityType> groupTypes = new ArrayList<ActivityType>();

		// Example: types A (id 1), B (id 2) and C (id 3), with activities of types 1, 3 and 9,
		// give section 0 for A, section 1 for C and an untitled section 2 for the type-9 activity.
		// B is skipped because it has no activities.
		for (ActivityType activityType : activityTypes) {
			List<ActivityTask> group = new ArrayList<ActivityTask>();
			for (ActivityTask activityTask : activities) {
				if (activityTask.getActivityTypeId() == activityType.getId()) {
					group.add(activityTask);
				}
			}
			if (!group.isEmpty()) {
				remaining.removeAll(group);
				groups.add(group);
				groupTypes.add(activityType);
			}
		}
		if (!remaining.isEmpty()) {
			groups.add(remaining);
			// A null type marks the untitled group; groups and groupTypes stay aligned by index.
			groupTypes.add(null);
		}

		SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();
		// This is counted after the leftover group is added, so one type plus leftovers still
		// shows both headers.
		boolean hideHeader = groups.size() == 1;
		for (int i = 0; i < groups.size(); i++) {
			ActivityType activityType = groupTypes.get(i);
			// Untitled groups, and types with no view type, fall back to the list view.
			ActivityTaskViewType viewType = activityType == null || activityType.getActivityTaskViewType() == null
					? ActivityTaskViewType.LIST : activityType.getActivityTaskViewType();
			String description = activityType == null ? "" : activityType.getDescription();
			// Section tags are the group indices as text, so they are unique within this adapter.
			sectionAdapter.addSection(String.valueOf(i), new ExpandableSectionActivityTaskFactory(this, task, groups.get(i), sectionAdapter,
					description, viewType, hideHeader).makeSection());
		}
		return sectionAdapter;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_activities_lr, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs on each menu preparation; an extra absent from the intent hides its item.
		prepareItem(menu.findItem(R.id.menuTaskData), "general.data", EXTRA_SHOW_DATA_LOCATION);
		prepareItem(menu.findItem(R.id.menuMap), "general.map", EXTRA_SHOW_MAP_LOCATION);
		prepareItem(menu.findItem(R.id.menuAnalitcalQuery), "task.action.analiticalQuery", EXTRA_SHOW_ANALITICAL_QUERY);
		return true;
	}

	private void prepareItem(MenuItem menuItem, String titleKey, String extra) {
		menuItem.setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, titleKey)));
		menuItem.setVisible(getIntent().getBooleanExtra(extra, false));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, whether handled here or not, is reported as consumed by returning true after
		// the superclass has seen it.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
			case R.id.menuTaskData:
				new ActionViewTaskDataMD(this, task).execute();
				break;
			case R.id.menuMap:
				new ActionShowGeocoordinatesOrAddressOnMap(this, task).execute();
				break;
			case R.id.menuAnalitcalQuery:
				// The analytical query receives only the task's location, while the data and map
				// actions receive the whole task.
				new ActionShowAnaliticalQuery(this, task.getLocation()).execute();
				break;
		}
		return true;
	}
}
