/*
 * Reads the location result and the optional task types from the intent, shows the location's
 * description and observation, and fills a spinner with the types' descriptions. Tapping confirm
 * maps the spinner's position back to a TaskType and hands it, with the location result, to
 * ActionConfirmAddNewTask. The spinner is hidden when no types came.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionConfirmAddNewTask;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.LocationQueryResult;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirms the creation of a task for the location found (ID_EXTRA_LOCATION_DETAIL): shows the
 * location and, when there are task types (ID_EXTRA_TASK_TYPES), lets the user pick one; the
 * confirm button goes on with ActionConfirmAddNewTask.
 */
public class ActivityConfirmAddNewTaskNew extends TTActionBarActivity {

	public static final String ID_EXTRA_LOCATION_DETAIL = "com.cyvavik.umovandroid.view.ActivityConfirmAddNewTaskNew.ID_EXTRA_LOCATION_DETAIL";
	public static final String ID_EXTRA_TASK_TYPES = "com.cyvavik.umovandroid.view.ActivityConfirmAddNewTaskNew.ID_EXTRA_TASK_TYPES";

	private LocationQueryResult locationQueryResult;
	private List<TaskType> taskTypes;
	private Spinner taskTypeSpinner;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_confirm_add_new_task_new);
		setBackAction(LanguageService.getValue(this, "screen.newTask.title"), new ActionBack(this));

		locationQueryResult = (LocationQueryResult) getIntent().getSerializableExtra(ID_EXTRA_LOCATION_DETAIL);
		taskTypes = (List<TaskType>) getIntent().getSerializableExtra(ID_EXTRA_TASK_TYPES);
		// A missing extra is treated as no types, which hides the spinner and makes confirm pass a
		// null type.
		if (taskTypes == null) {
			taskTypes = new ArrayList<TaskType>();
		}

		// The location is looked up locally by its central id; when it is not found the
		// description stays empty.
		Location location = new LocationService(this).retrieveByCentralId(locationQueryResult.getLocationId()).getFirstElementFromQueryResult();
		((TextView) findViewById(R.id.locationDescription)).setText(location != null ? location.getDescription() : "");
		((TextView) findViewById(R.id.taskObservation)).setText(locationQueryResult.getObservation());

		TextView taskTypeLabel = (TextView) findViewById(R.id.fieldDescription);
		taskTypeLabel.setText(LanguageService.getValue(this, "screen.task.type"));
		taskTypeSpinner = (Spinner) findViewById(R.id.taskTypeSpinner);
		List<String> descriptions = new ArrayList<String>();
		for (TaskType taskType : taskTypes) {
			descriptions.add(taskType.getDescription());
		}
		// The descriptions keep the order of taskTypes, so a spinner position indexes taskTypes
		// directly in confirm.
		taskTypeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, descriptions));
		// Label and spinner share one visibility: both gone with no types, both shown with any.
		int taskTypeVisibility = taskTypes.isEmpty() ? View.GONE : View.VISIBLE;
		taskTypeLabel.setVisibility(taskTypeVisibility);
		taskTypeSpinner.setVisibility(taskTypeVisibility);

		Button confirm = (Button) findViewById(R.id.confirmCreateNewTask);
		confirm.setText(LanguageService.getValue(this, "general.confirm"));
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
	}

	private void confirm() {
		TaskType taskType = null;
		int position = taskTypeSpinner.getSelectedItemPosition();
		// An empty spinner reports an invalid position (-1), so the bounds test leaves taskType
		// null instead of failing on get.
		if (position >= 0 && position < taskTypes.size()) {
			taskType = taskTypes.get(position);
		}
		// The last argument tells the action whether types were offered, so it can tell a null
		// type from no choice at all.
		new ActionConfirmAddNewTask(this, locationQueryResult, false, taskType, !taskTypes.isEmpty()).execute();
	}
}
