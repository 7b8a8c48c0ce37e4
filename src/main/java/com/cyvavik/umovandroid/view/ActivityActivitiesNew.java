package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.widget.ListView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionShowTasks;
import com.cyvavik.umovandroid.adapter.ActivitiesListAdapter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.List;

/**
 * The activities of the current task, on the old interface: a tap starts one, the action icon
 * cancels an incomplete one. The list is read again on every resume, so an activity finished or
 * cancelled elsewhere shows its new state.
 */
public class ActivityActivitiesNew extends TTActionBarActivity {

	private ListView listView;
	private Task task;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_list_new);
		// The task is read once, on creation; every resume lists the activities of this same task.
		task = TaskExecutionManager.getInstance().getCurrentTask();
		setBackAction(task.getDescription(), new ActionShowTasks(this, ActionShowTasks.FLOW_BACK));
		listView = (ListView) findViewById(android.R.id.list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Queried again on every resume and given to a new adapter, so an activity finished or
		// cancelled on another screen shows its state on return.
		List<ActivityTask> activities = new ActivityTaskService(this)
				.retrieveActivitiesFromTaskAndSetAsIncompletedIfNecessary(task, TaskExecutionManager.getInstance()).getQueryResult();
		listView.setAdapter(new ActivitiesListAdapter(this, activities, task));
	}
}
