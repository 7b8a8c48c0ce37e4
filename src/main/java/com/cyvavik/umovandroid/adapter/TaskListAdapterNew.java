package com.cyvavik.umovandroid.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionSelectTaskData;
import com.cyvavik.umovandroid.action.ActionSelectTaskFromList;
import com.cyvavik.umovandroid.action.ActionShowGeocoordinatesOrAddressOnMap;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;

import java.util.List;

/**
 * The tasks of the old tasks screen as a list: header tasks title the tasks under them, and each
 * task row shows the location, address, observation and date. In the swipe list a swiped row shows
 * the options of the task (execute, data, map); in the navigation drawer the rows are plain and
 * the screen handles the taps. The layout of the list (llt) is the system parameters.
 */
public class TaskListAdapterNew extends BaseAdapter {

	protected Activity activity;
	protected SwipeListView swipeListView;
	protected List<Task> tasks;
	protected boolean reportTasks;
	protected boolean showHeaderDropList;
	protected ActivityType activityType;
	protected boolean fromNavigationDrawer;
	protected boolean showTaskOptions;
	/**
	 * Read once in the constructor, so parameter changes need a new adapter.
	 */
	protected SystemParameters llt;
	protected SystemParametersService layoutListTasksService;
	protected MultimediaLinksService multimediaLinksService;
	protected int primaryColor;

	/**
	 * @param reportTasks        marks the tasks that already have some execution
	 * @param showHeaderDropList shows the header tasks as titles; otherwise they are left out
	 * @param fromNavigationDrawer plain rows for the navigation drawer
	 * @param showTaskOptions    rows carry the task options shown when swiped
	 */
	public TaskListAdapterNew(Activity activity, SwipeListView swipeListView, List<Task> tasks, boolean reportTasks,
			boolean showHeaderDropList, ActivityType activityType, boolean fromNavigationDrawer, boolean showTaskOptions) {
		this.activity = activity;
		this.swipeListView = swipeListView;
		this.tasks = tasks;
		this.reportTasks = reportTasks;
		this.showHeaderDropList = showHeaderDropList;
		this.activityType = activityType;
		this.fromNavigationDrawer = fromNavigationDrawer;
		this.showTaskOptions = showTaskOptions;
		this.layoutListTasksService = new SystemParametersService(activity);
		this.llt = layoutListTasksService.getSystemParameters();
		this.multimediaLinksService = new MultimediaLinksService(activity);
		// The theme color is also read once, for the header titles.
		this.primaryColor = new CustomThemeService(activity).getCustomTheme().getComponentsPrimaryColor();
		// The header tasks are removed from the list passed in, so the caller's list changes too.
		manageHeadersTasks();
	}

	/**
	 * Without the header titles the header tasks are left out of the list.
	 */
	protected void manageHeadersTasks() {
		if (!showHeaderDropList) {
			// Goes backwards so a removal does not shift the indexes still to be visited: removing
			// index 2 moves index 3 to 2.
			for (int i = tasks.size() - 1; i >= 0; i--) {
				if (tasks.get(i).isOnlyHeader()) {
					tasks.remove(i);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Task getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is a header, 1 a task; ListView hands back only a convertView of the same type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).isOnlyHeader() ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be selected.
		return !getItem(position).isOnlyHeader();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Task task = getItem(position);

		if (task.isOnlyHeader()) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.task_list_view_header, parent, false);
			}
			TextView header = (TextView) convertView.findViewById(R.id.taskHeaderDescription);
			header.setText(task.getGroupingField());
			setHeaderView(header, task);
			return convertView;
		}

		ListItemHolder holder;
		// A view without a ListItemHolder tag is inflated anew rather than cast.
		if (convertView == null || !(convertView.getTag() instanceof ListItemHolder)) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.task_list_view_item, parent, false);
			holder = new ListItemHolder();
			holder.taskIcon = (ImageView) convertView.findViewById(R.id.task_icon);
			holder.overIcon = (ImageView) convertView.findViewById(R.id.task_over_icon);
			holder.locationDescription = (TextView) convertView.findViewById(R.id.locationDescription);
			holder.locationAddress = (TextView) convertView.findViewById(R.id.locationAddress);
			holder.observation = (TextView) convertView.findViewById(R.id.taskObservation);
			holder.dateAndHour = (TextView) convertView.findViewById(R.id.taskDateAndHour);
			holder.back = convertView.findViewById(R.id.back);
			holder.executeBack = convertView.findViewById(R.id.executeBack);
			holder.dataBack = convertView.findViewById(R.id.dataBack);
			holder.mapBack = convertView.findViewById(R.id.mapBack);
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}

		manageView(task, holder.taskIcon, holder.overIcon, holder.locationDescription, holder.locationAddress, holder.observation, holder.dateAndHour, false);
		// Must run after manageView, because visibility is decided from the texts it set.
		setMainExhibition(holder.locationDescription, holder.locationAddress, holder.observation, holder.dateAndHour);

		// The options are opened by swiping; the swipe list shows the back view when it opens.
		holder.back.setVisibility(View.GONE);
		// Both flags are fixed for the adapter, so either every row gets these listeners or none
		// does.
		if (showTaskOptions && !fromNavigationDrawer) {
			holder.executeBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The swiped row is closed before the action, so it is not left open.
					closeOpenedItems();
					new ActionSelectTaskFromList(activity, task).execute();
				}
			});
			// Data and map show only when the parameter allows; execute is always offered.
			int dataAndMapVisibility = llt.isShowHeaderDataLocationAndTask() ? View.VISIBLE : View.GONE;
			holder.dataBack.setVisibility(dataAndMapVisibility);
			holder.mapBack.setVisibility(dataAndMapVisibility);
			holder.dataBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeOpenedItems();
					new ActionSelectTaskData(activity, task, true).execute();
				}
			});
			holder.mapBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeOpenedItems();
					new ActionShowGeocoordinatesOrAddressOnMap(activity, task).execute();
				}
			});
		}

		return convertView;
	}

	/**
	 * There is no swipe list in the navigation drawer.
	 */
	private void closeOpenedItems() {
		if (swipeListView != null) {
			swipeListView.closeOpenedItems();
		}
	}

	/**
	 * Fills the views of a task: the icon of the task (or of its activity type), the alert over it
	 * for a task with some execution, and the texts.
	 *
	 * @param asGrid the grid shows a bigger icon
	 */
	protected void manageView(Task task, ImageView taskIcon, ImageView overIcon, TextView locationDescription, TextView locationAddress,
			TextView observation, TextView dateAndHour, boolean asGrid) {
		// The grid uses the bigger size resource for its icon.
		int dimension = (int) activity.getResources().getDimension(asGrid ? R.dimen.imageMaxSizeIconByScreenDensity : R.dimen.imageIconSizeForListViewItem);
		// The activity type's icon is passed as the default for the task's icon.
		String defaultUrl = activityType != null ? activityType.getUrlIconDownload() : null;
		multimediaLinksService.setImageByUrlOrDefaultImage(defaultUrl, task.getUrlIconDownload(), taskIcon, false, 0, dimension, dimension);

		// The completed icon needs all three: a report list, the parameter, and a task with some
		// execution.
		if (reportTasks && llt.isShowAlertIconOnTaskWithSomeExecution() && task.isHasSomeActivityTaskExecuted()) {
			overIcon.setImageBitmap(BitmapStaticIcons.completedIcon);
			overIcon.setVisibility(View.VISIBLE);
		} else {
			overIcon.setVisibility(View.GONE);
		}

		// Without a location description, the task's description takes its place.
		locationDescription.setText(TextUtils.isEmpty(task.getLocationDescription()) ? task.getDescription() : task.getLocationDescription());
		locationAddress.setText(task.getLocationAddress());
		observation.setText(task.getObservation());
		// The task's date comes in the internal format: shown as the device shows dates and times
		DateFormatter dateFormatter = new DateFormatter();
		dateAndHour.setText(dateFormatter.convertDateAndTimeToStringLocalizedFormat(dateFormatter.convertStringInternalFormatToDateAndTime(task.getDateAndTime())));
	}

	/**
	 * Shows only the texts that have something to show; the location is always shown.
	 */
	protected void setMainExhibition(TextView locationDescription, TextView locationAddress, TextView observation, TextView dateAndHour) {
		locationDescription.setVisibility(View.VISIBLE);
		locationAddress.setVisibility(TextUtils.isEmpty(locationAddress.getText()) ? View.GONE : View.VISIBLE);
		observation.setVisibility(TextUtils.isEmpty(observation.getText()) ? View.GONE : View.VISIBLE);
		dateAndHour.setVisibility(TextUtils.isEmpty(dateAndHour.getText()) ? View.GONE : View.VISIBLE);
	}

	protected void setHeaderView(TextView header, Task task) {
		// A hook for subclasses; here the header is only colored with the theme's primary color.
		header.setTextColor(primaryColor);
	}

	private static class ListItemHolder {
		ImageView taskIcon;
		ImageView overIcon;
		TextView locationDescription;
		TextView locationAddress;
		TextView observation;
		TextView dateAndHour;
		View back;
		View executeBack;
		View dataBack;
		View mapBack;
	}
}
