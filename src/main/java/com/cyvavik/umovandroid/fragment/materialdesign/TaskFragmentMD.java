package com.cyvavik.umovandroid.fragment.materialdesign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionCreateTaskFragment;
import com.cyvavik.umovandroid.action.ActionSelectTaskFromList;
import com.cyvavik.umovandroid.fragment.ITaskFragmentBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.larepublica.TaskViewType;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.ExpandOrCollapseAllTasksModel;
import com.cyvavik.umovandroid.view.larepublica.expanableTaskSection.ExpandableSectionTaskFactory;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasksMD;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the tabs of ActivityTasksMD: the tasks of one activity type (or of all, when the
 * types are not shown), grouped under their header tasks in expandable sections. The tasks are
 * loaded by ActionCreateTaskFragment each time the page is shown.
 */
public class TaskFragmentMD extends Fragment implements FragmentInterface, ITaskFragmentBehavior {

	private ActivityTasksMD activityTasks;
	private int tabIndex;
	private String tabDescription;
	private ActivityType activityType;
	private boolean showActivitiesTasksForSelectedTask;
	/**
	 * Starts empty, and setTasks never stores null, so showTasks can walk it without a check.
	 */
	private List<Task> tasks = new ArrayList<Task>();

	private View rootView;
	private RecyclerView recyclerViewTasks;
	private TextView noTasksOnFragment;
	private View tasksSearchMessageContainer;
	private TextView tasksSearchMessage;
	private View tasksSearchMessageContainerByRouteRadius;

	@Override
	public int getFragmentType() {
		return FRAGMENT_TYPE_TASKS;
	}

	public void setActivityTasks(ActivityTasksMD activityTasks) {
		this.activityTasks = activityTasks;
	}

	public int getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	public String getTabDescription() {
		return tabDescription;
	}

	public void setTabDescription(String tabDescription) {
		this.tabDescription = tabDescription;
	}

	public void setActivityType(ActivityType activityType) {
		this.activityType = activityType;
	}

	/**
	 * When true, the activities of the current task are opened once the tasks are shown.
	 */
	public void setShowActivitiesTasksForSelectedTask(boolean showActivitiesTasksForSelectedTask) {
		this.showActivitiesTasksForSelectedTask = showActivitiesTasksForSelectedTask;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_tasks_md, container, false);
		recyclerViewTasks = (RecyclerView) rootView.findViewById(R.id.recyclerViewTasks);
		recyclerViewTasks.setLayoutManager(new LinearLayoutManager(getContext()));
		noTasksOnFragment = (TextView) rootView.findViewById(R.id.noTasksOnFragment);
		tasksSearchMessageContainer = rootView.findViewById(R.id.tasksSearchMessageContainer);
		tasksSearchMessage = (TextView) rootView.findViewById(R.id.tasksSearchMessage);
		tasksSearchMessageContainerByRouteRadius = rootView.findViewById(R.id.tasksSearchMessageContainerByRouteRadius);

		// The page shown is the one the search and the header of the screen work on.
		if (activityTasks != null) {
			activityTasks.setActivityTypeDescription(tabDescription == null ? "" : tabDescription);
			activityTasks.setTaskFragmentForItemsAndTasksSearchManagerMD(this);
		}
		// Every new view loads again, so coming back to the page shows fresh tasks; showTasks
		// draws them later.
		loadTasks();
		return rootView;
	}

	/**
	 * Loads the tasks of this page again, by the current mode (all or the search result).
	 */
	public void loadTasks() {
		// A page without an activity has no context to load with, so the call is dropped.
		if (getActivity() == null) {
			return;
		}
		new ActionCreateTaskFragment(getActivity(), this, activityType).execute(true);
	}

	@Override
	public void setTasks(List<Task> tasks) {
		// Null becomes an empty list, which shows the no-tasks text.
		this.tasks = tasks == null ? new ArrayList<Task>() : tasks;
	}

	@Override
	public void showTasks() {
		// The load can finish after the view is gone or the page is detached; then nothing is
		// drawn.
		if (rootView == null || getActivity() == null) {
			return;
		}
		// The manager follows the page drawn last, so the rest of the app sees this page's type.
		TaskExecutionManager.getInstance().setCurrentActivityType(activityType);
		showSearchMessages();

		SystemParameters systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
		SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();

		// A header task opens a new group named by its grouping field; tasks before the first
		// header form a group without a title.
		List<List<Task>> groups = new ArrayList<List<Task>>();
		List<String> groupDescriptions = new ArrayList<String>();
		for (Task task : tasks) {
			if (task.isOnlyHeader()) {
				groups.add(new ArrayList<Task>());
				groupDescriptions.add(task.getGroupingField());
			} else {
				// Only made once, for tasks before any header; groupDescriptions grows with groups
				// so each index matches. Example: H1, a, H2, H3, b gives [a] under H1, [] under
				// H2, [b] under H3.
				if (groups.isEmpty()) {
					groups.add(new ArrayList<Task>());
					groupDescriptions.add("");
				}
				groups.get(groups.size() - 1).add(task);
			}
		}

		// Counts only the sections added, so the tags run 0, 1, 2 with no gaps where groups are
		// skipped.
		int sectionIndex = 0;
		for (int i = 0; i < groups.size(); i++) {
			// A header with no tasks under it gets no section.
			if (groups.get(i).isEmpty()) {
				continue;
			}
			String tag = String.valueOf(sectionIndex++);
			// The activity type's own view settings and exhibition fields win; without a type, the
			// system parameters are used.
			sectionAdapter.addSection(tag, new ExpandableSectionTaskFactory(tag, getActivity(), activityType,
					groups.get(i), sectionAdapter, groupDescriptions.get(i), getTaskViewType(),
					isShowHeaderDataLocationAndTask(systemParameters),
					activityType != null ? activityType.getTaskExhibitionField1() : systemParameters.getTaskExhibitionField1(),
					activityType != null ? activityType.getTaskExhibitionField2() : systemParameters.getTaskExhibitionField2(),
					activityType != null ? activityType.getTaskExhibitionField3() : systemParameters.getTaskExhibitionField3(),
					activityType != null ? activityType.getTaskExhibitionField4() : systemParameters.getTaskExhibitionField4(),
					systemParameters).makeSection());
		}

		recyclerViewTasks.setAdapter(sectionAdapter);
		// Counts sections, not tasks: a page of headers alone also shows the no-tasks text.
		boolean noTasks = sectionIndex == 0;
		noTasksOnFragment.setText(LanguageService.getValue(getActivity(), "screen.tasks.no.tasks"));
		noTasksOnFragment.setVisibility(noTasks ? View.VISIBLE : View.GONE);
		recyclerViewTasks.setVisibility(noTasks ? View.GONE : View.VISIBLE);

		if (showActivitiesTasksForSelectedTask && TaskExecutionManager.getInstance().getCurrentTask() != null) {
			// Cleared first, so only the first showing after the flag is set opens the task's
			// activities.
			showActivitiesTasksForSelectedTask = false;
			new ActionSelectTaskFromList(getActivity(), TaskExecutionManager.getInstance().getCurrentTask()).execute();
		}
	}

	private TaskViewType getTaskViewType() {
		// A type without a view type of its own, or with NOT_DEFINED, gets the list with text and
		// a small image.
		if (activityType == null || activityType.getTaskViewType() == null || activityType.getTaskViewType() == TaskViewType.NOT_DEFINED) {
			return TaskViewType.LIST_WITH_TEXT_AND_SMALL_IMAGE;
		}
		return activityType.getTaskViewType();
	}

	private boolean isShowHeaderDataLocationAndTask(SystemParameters systemParameters) {
		return activityType != null ? activityType.isShowHeaderDataLocationAndTask() : systemParameters.isShowHeaderDataLocationAndTask();
	}

	/**
	 * Mode 1 is a search: its text is shown above the tasks; mode 2 is the filter of a route by
	 * radius.
	 */
	private void showSearchMessages() {
		int mode = TaskExecutionManager.getModeShowTasks();
		if (mode == 1) {
			// Shows the screen's search message with the text in quotes, for example: message
			// 'pump'.
			tasksSearchMessage.setText(getActivity().getString(R.string.searchResultMessage) + " '" + TaskExecutionManager.getValueToFindOnTasksSearch() + "'");
			tasksSearchMessageContainer.setVisibility(View.VISIBLE);
		} else {
			tasksSearchMessageContainer.setVisibility(View.GONE);
		}
		// Any mode other than 1 or 2 hides both messages.
		tasksSearchMessageContainerByRouteRadius.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void closeAndClearSearch() {
		if (activityTasks != null) {
			activityTasks.closeAndClearMaterialDesignSearchLayout();
		}
		TaskExecutionManager.clearValueToFindOnTasksSearch();
		// Mode 0 is all the tasks; the next load goes by it.
		TaskExecutionManager.setModeShowTasks(0);
	}

	/**
	 * Leaves the search and shows all the tasks of the page again.
	 */
	public void clearTasksSearch() {
		closeAndClearSearch();
		// The mode must be back to 0 before loading, since the load goes by the current mode.
		loadTasks();
	}

	/**
	 * Leaves the filter of the route by radius and shows all the tasks of the page again.
	 */
	public void clearFilterByRouteRadius() {
		// The search text is kept; only the mode goes back to all the tasks.
		TaskExecutionManager.setModeShowTasks(0);
		loadTasks();
	}

	/**
	 * The expand and collapse items of the tasks screen's menu, which the screen leaves to its
	 * pages.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menuExpandAllTasks || item.getItemId() == R.id.menuCollapseAllTasks) {
			// The state is held by the model, not the sections; the redraw makes the sections
			// shown pick it up.
			ExpandOrCollapseAllTasksModel.Companion.expandedOrCollapseAllTasks(item.getItemId() == R.id.menuExpandAllTasks);
			if (recyclerViewTasks != null && recyclerViewTasks.getAdapter() != null) {
				recyclerViewTasks.getAdapter().notifyDataSetChanged();
			}
			return true;
		}
		// False leaves the item to other handlers.
		return false;
	}
}
