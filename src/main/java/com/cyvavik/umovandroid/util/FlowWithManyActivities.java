package com.cyvavik.umovandroid.util;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.view.ActivityActivitiesLR;

/**
 * The flow of a task with several activities: the screen that lists them for the user to choose.
 */
public class FlowWithManyActivities {

	private final Activity activity;

	public FlowWithManyActivities(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The intent that opens the activities list of the current task, with the given activities.
	 * Screens above the list are cleared so returning to it does not stack duplicates.
	 */
	public Intent generalFlowWithManyActivitiesTask(DataResult<ActivityTask> activitiesFromTask) {
		Intent intent = new Intent(activity, ActivityActivitiesLR.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// These keys must equal ActivityActivitiesLR's EXTRA_ACTIVITIES_LIST and
		// EXTRA_TASK_SELECTED; changing one side requires changing the other.
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityActivitiesLR.activitiesList", activitiesFromTask);
		// The task is taken when the intent is built. No activity types or menu flags are set, so
		// the list shows one untitled section and no menu items.
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityActivitiesLR.activitiesTaskSelected", TaskExecutionManager.getInstance().getCurrentTask());
		return intent;
	}
}
