/*
 * Shows the enabled activities from the intent as a multiple-choice list and, on OK, sends a new
 * task made of the checked ones. onCreateBusiness stores the activities in a field and fills the
 * list with their descriptions in the same order, so list position i always matches
 * activities.get(i). sendNewTask relies on that order to map checked positions back to activities.
 * It then reads the location and task type extras and hands everything to
 * ActionSendNewTaskConfirmation.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionSendNewTaskConfirmation;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.EnabledActivity;
import com.cyvavik.umovandroid.model.LocationQueryResult;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the activities of a new task among the enabled ones (ID_EXTRA_ACTIVITIES) and sends the
 * new task for the location (ID_EXTRA_LOCATION) with them.
 */
public class ActivityNewTaskActivitiesNew extends TTActionBarActivity {

	public static final String ID_EXTRA_ACTIVITIES = "com.cyvavik.umovandroid.view.ActivityNewTaskActivitiesNew.ID_EXTRA_ACTIVITIES";
	public static final String ID_EXTRA_LOCATION = "com.cyvavik.umovandroid.view.ActivityNewTaskActivitiesNew.ID_EXTRA_LOCATION";
	public static final String ID_EXTRA_TASK_TYPES = "com.cyvavik.umovandroid.view.ActivityNewTaskActivitiesNew.ID_EXTRA_TASK_TYPES";

	private List<EnabledActivity> activities;
	private ListView listView;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_task_activities_new);
		setBackAction(LanguageService.getValue(this, "screen.newTask.activities"), new ActionBack(this));

		DataResult<EnabledActivity> result = (DataResult<EnabledActivity>) getIntent().getSerializableExtra(ID_EXTRA_ACTIVITIES);
		// A missing extra gives an empty list, so the screen shows no rows and OK sends an empty
		// selection.
		activities = result == null ? new ArrayList<EnabledActivity>() : result.getQueryResult();

		List<String> descriptions = new ArrayList<String>();
		for (EnabledActivity activity : activities) {
			descriptions.add(activity.getDescription());
		}
		listView = (ListView) findViewById(android.R.id.list);
		// Multiple choice makes the list keep the checked positions that sendNewTask reads later.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, descriptions));

		Button ok = (Button) findViewById(R.id.activity_new_task_activities_new_ok_description);
		ok.setText(LanguageService.getValue(this, "general.ok"));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendNewTask();
			}
		});
	}

	private void sendNewTask() {
		List<EnabledActivity> selected = new ArrayList<EnabledActivity>();
		// Positions never checked read as false from the sparse array. For example, with three
		// rows and rows 0 and 2 checked, selected becomes activities 0 and 2 in list order.
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < activities.size(); i++) {
			if (checked.get(i)) {
				selected.add(activities.get(i));
			}
		}
		LocationQueryResult location = (LocationQueryResult) getIntent().getSerializableExtra(ID_EXTRA_LOCATION);
		// The task type is read under ID_EXTRA_TASK_TYPES as a single TaskType and is null when
		// the extra is absent; it is passed on as it is.
		TaskType taskType = (TaskType) getIntent().getSerializableExtra(ID_EXTRA_TASK_TYPES);
		new ActionSendNewTaskConfirmation(this, location, selected, taskType).execute();
	}
}
