package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.ActivityTypeDAO;
import com.cyvavik.umovandroid.dao.TaskDAO;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity types, by which the tasks are grouped.
 */
public class ActivityTypeService extends CrudService<ActivityType> {

	/**
	 * Field initializers run after the super constructor returns, so getDAO() already gives the
	 * ActivityTypeDAO passed in below.
	 */
	private ActivityTypeDAO activityTypeDAO = (ActivityTypeDAO) getDAO();

	public ActivityTypeService(Context context) {
		super(new ActivityTypeDAO(context));
	}

	/**
	 * The activity types that group tasks (the side menu type is not one of them), each marked
	 * with whether some task has activities of it.
	 */
	public List<ActivityType> getActivitiesTypes() {
		List<ActivityType> activityTypes = activityTypeDAO.retrieveAllWithoutMenuLateralStructuralFunction().getQueryResult();
		// A null query result becomes an empty list, so callers can iterate without a null check.
		if (activityTypes == null) {
			return new ArrayList<ActivityType>();
		}

		TaskDAO taskDAO = new TaskDAO(getContext());
		for (ActivityType activityType : activityTypes) {
			// This is one query per activity type.
			activityType.setHasTasks(taskDAO.hasTasksOnActivityType(activityType.getId()));
		}
		return activityTypes;
	}

	public DataResult<ActivityType> retrieveAllActivityTypeFromTask(String taskId) {
		return activityTypeDAO.retrieveAllActivityTypeFromTask(taskId);
	}

	public DataResult<ActivityType> retrieveAllActivityTypesHasRouting() {
		return activityTypeDAO.retrieveAllActivityTypesHasRouting();
	}

	/**
	 * Puts the icon of each activity type on its tab. The tabs are those of the types that have
	 * tasks, in the order of getActivitiesTypes; a type without its own icon gets the default
	 * activity image, and an icon not downloaded yet leaves the tab without one.
	 */
	public void setActivityTypeIconsOnGroupingTasksTab(SystemParameters systemParameters, TabLayout tabLayout) {
		MultimediaLinksService multimediaLinksService = new MultimediaLinksService(getContext());
		int tabIndex = 0;

		for (ActivityType activityType : getActivitiesTypes()) {
			// Only types with tasks have a tab, so the tab index advances only for them; this
			// keeps tabs and types aligned.
			if (!activityType.isHasTasks()) {
				continue;
			}

			TabLayout.Tab tab = tabLayout.getTabAt(tabIndex++);
			// If there are fewer tabs than types with tasks, stop.
			if (tab == null) {
				break;
			}

			String url = TextUtils.isEmpty(activityType.getUrlIconDownload()) ? systemParameters.getUrlActivityImageDefault() : activityType.getUrlIconDownload();
			// With no icon of its own and no default image the tab keeps its icon, but its index
			// is already used.
			if (TextUtils.isEmpty(url)) {
				continue;
			}
			File iconFile = multimediaLinksService.getFile(multimediaLinksService.extractMultimediaIdFromUrl(url), false);
			// An icon that is not downloaded yet leaves the tab as it is.
			if (iconFile.exists()) {
				tab.setIcon(new BitmapDrawable(getContext().getResources(), iconFile.getAbsolutePath()));
			}
		}
	}

}
