/*
 * Extends the activities list for use inside a dialog. It can append two synthetic entries, task
 * data and map, marked as static and told apart by type 0 or 1. Selecting any row first dismisses
 * the dialog. Static rows then open task data or the map for the parent task, while real
 * activities select tasks from that activity. The action icon and list header are hidden.
 */
package com.cyvavik.umovandroid.adapter;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionSelectTasksFromSelectedActivityTask;
import com.cyvavik.umovandroid.action.ActionShowGeocoordinatesOrAddressOnMap;
import com.cyvavik.umovandroid.action.ActionViewTaskDataMD;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.List;

public class ActivitiesListAdapterMD extends ActivitiesListAdapter {
	
	private Dialog dialog;
	
	public ActivitiesListAdapterMD(final TTActionBarActivity activity, final List<ActivityTask> activitiesTaks, Task task, boolean addStaticActivities, Dialog dialog) {
		super(activity, activitiesTaks, task);
		this.dialog = dialog;
		// The statics are appended to the caller's list after the super constructor has stored it,
		// so the same list object grows and the caller sees the two extra entries.
		if(addStaticActivities) {
			createAndAddStaticsActivities(activitiesTaks);
		}
	}
	
	/**
	 * Each static entry gets a local drawable and a configured default image URL; setIcon prefers
	 * the URL when it is not empty.
	 */
	private void createAndAddStaticsActivities(List<ActivityTask> activitiesTaks) {
		ActivityTask activityTaskData = new ActivityTask();
		activityTaskData.setStaticActivityTask(true);
		activityTaskData.setDescription(LanguageService.getValue(getActivity(), "general.data"));
		// static type 0: task data
		activityTaskData.setStaticActivityTaskType(0);
		activityTaskData.setStaticDrawableResource(R.drawable.location_data);
		activityTaskData.setStaticImageDefault(getSystemParamaeters().getUrlLocationDataImageDefault());
		activitiesTaks.add(activityTaskData);
		
		ActivityTask activityTaskMap = new ActivityTask();
		activityTaskMap.setStaticActivityTask(true);
		activityTaskMap.setDescription(LanguageService.getValue(getActivity(), "general.map"));
		// static type 1: map
		activityTaskMap.setStaticActivityTaskType(1);
		activityTaskMap.setStaticDrawableResource(R.drawable.location_map);
		activityTaskMap.setStaticImageDefault(getSystemParamaeters().getUrlMapImageDefault());
		activitiesTaks.add(activityTaskMap);
	}
	
	@Override
	protected void onSelectedFlow(ActivityTask obj, int position) {
		// The dialog is dismissed before any action runs, for every row type.
		dialog.dismiss();
		if(obj.isStaticActivityTask()) {
			// A static type other than 0 or 1 matches no case, so only the dialog closes.
			switch (obj.getStaticActivityTaskType()) {
				case 0:
					new ActionViewTaskDataMD(getActivity(), parentTask).execute();
					break;
					
				case 1:
					new ActionShowGeocoordinatesOrAddressOnMap(getActivity(), parentTask).execute();
					break;
			}
		} else {
			new ActionSelectTasksFromSelectedActivityTask(getActivity(), parentTask, obj).execute();
		}
    }
	
	@Override
	protected void setActionIcon(ImageView imageViewAction, ActivityTask obj) {
		imageViewAction.setVisibility(View.GONE);
	}
	
	@Override
	protected void setIcon(ImageView imageView, ImageView imageViewAlert, ActivityTask obj, int position) {
		if(obj.isStaticActivityTask()) {
			imageViewAlert.setVisibility(View.GONE);
			
			if(TextUtils.isEmpty(obj.getStaticImageDefault())) {
				// An empty default URL falls back to the bundled drawable chosen in
				// createAndAddStaticsActivities.
				imageView.setImageResource(obj.getStaticDrawableResource());
			} else {
				// An empty string is passed as the fallback image here, unlike the parent, which
				// passes the configured activity default.
				getMultimediaLinksService().setImageByUrlOrDefaultImage("", obj.getStaticImageDefault(), imageView, false, 0, getImageViewDimension(), getImageViewDimension());
			}
		} else {
			super.setIcon(imageView, imageViewAlert, obj, position);
		}
	}

	@Override
	protected View getListHeader() {
		// Returning null drops the parent's orientation header for this list.
		return null;
	}
}
