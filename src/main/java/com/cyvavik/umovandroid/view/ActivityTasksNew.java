/*
 * Shows the tasks of the current activity type, either as a swipeable list or as a grid with
 * sticky headers, and lets the user switch between the two views. The choice is kept in
 * typeViewTasks (0 for list, 1 for grid), read from AppRuntime at creation and saved back there on
 * each load that finds tasks. onCreateBusiness wires views and services, and onResume rebuilds the
 * view every time the screen returns. Between onStart and onStop a local broadcast receiver
 * reloads tasks when a task finishes. A single indefinite snackbar is shared by the media-sending
 * status and the data-extraction message, and extraction also blocks touches until
 * reloadTasksAfterDataExtraction runs.
 */
package com.cyvavik.umovandroid.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.android.material.snackbar.Snackbar;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionAddNewLocationOrNewTask;
import com.cyvavik.umovandroid.action.ActionExit;
import com.cyvavik.umovandroid.action.ActionManualSync;
import com.cyvavik.umovandroid.action.ActionSelectTaskFromList;
import com.cyvavik.umovandroid.action.ActionShowNotificationDialog;
import com.cyvavik.umovandroid.action.ActionShowTasks;
import com.cyvavik.umovandroid.action.ActionVerifyIfThereAreDataToExtract;
import com.cyvavik.umovandroid.adapter.MenuAdapter;
import com.cyvavik.umovandroid.adapter.TaskGridAdapterNew;
import com.cyvavik.umovandroid.adapter.TaskListAdapterNew;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.MenuItem;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.ExecutePrintLabelStructuralFunctionService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MenuItemService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskGPSExecutionService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.sync.AutomaticSync;
import com.cyvavik.umovandroid.sync.MediaCallbackToShowStatusOnTasksScreen;
import com.cyvavik.umovandroid.sync.MediaSyncController;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.actionbar.TaskSearchExpandableListener;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasksMD;

import java.util.List;

public class ActivityTasksNew extends TTActionBarActivity implements AdapterView.OnItemClickListener, MediaCallbackToShowStatusOnTasksScreen {

	/**
	 * Positions of items in the inflated options menu, used by onPrepareOptionsMenu; they must
	 * match the item order in menu_activity_tasks_new or the wrong item gets retitled or hidden.
	 */
	private static final int MENU_SEARCH_TASK = 0;
	private static final int MENU_ADD_TASK_ADD_LOCATION = 1;
	private static final int MENU_SYNC = 2;
	private static final int MENU_KEYBOARD_TYPE = 3;

	private CustomThemeService customThemeService;
	private SystemParametersService systemParametersService;
	private SystemParameters systemParameters;
	private TaskService taskService;
	private SwipeListView swipeListView;
	private StickyGridHeadersGridView gridView;
	private ActivityTypeService activityTypeService;
	/**
	 * Position of the row last swiped open, or -1 when the last swipe event was a close.
	 */
	private int openedPosition = -1;
	private AppRuntime appRuntime;
	private int typeViewTasks;
	private FeatureToggle featureToggle;
	private ExecutePrintLabelStructuralFunctionService executePrintLabelStructuralFunctionService;
	private Snackbar snackbar;
	private TextView noTasksNotification;
	private ImageView showAsList;
	private ImageView showAsGrid;
	private MenuAdapter menuAdapter;
	private BroadcastReceiver taskFinishedEventReceiver;
	/**
	 * Number of rows currently swiped open; the navigation drawer stays locked while this is above
	 * zero so a horizontal swipe on a row does not also drag the drawer.
	 */
	private int swipeListItemsOpened = 0;

	public ActivityTasksNew() {
		super(true);
	}

	/**
	 * Called on each list load with the fresh adapter, because the listener captures that adapter
	 * to look up the tapped task.
	 */
	private void configureSwipeListView(final TaskListAdapterNew taskListAdapter) {
		swipeListView.setViewWidth(getViewWidth());
		swipeListView.setSwipeOpenOnLongPress(false);

		swipeListView.setSwipeListViewListener(new com.fortysevendeg.swipelistview.BaseSwipeListViewListener() {
			@Override
			public void onClickFrontView(int position) {
				// Tapping a row while a different row is open only closes the open rows; for
				// example, with row 2 open, tapping row 5 closes row 2 and selects nothing, while
				// tapping row 2 or tapping with nothing open selects that row's task.
				if (openedPosition > -1 && openedPosition != position) {
					swipeListView.closeOpenedItems();
				} else {
					Task task = taskListAdapter.getItem(position);
					new ActionSelectTaskFromList(getActivity(), task).execute();
				}
			}

			@Override
			public void onClosed(int position, boolean toRight, ViewGroup view) {
				// Decrements the shared counter and unlocks the drawer only when the last open row
				// closes, then hides the row's back view again.
				openedPosition = -1;
				swipeListItemsOpened--;
				if (swipeListItemsOpened == 0) {
					unlockActivityTasksDrawerLayout();
				}
				View back = view.findViewById(R.id.back);
				back.setVisibility(View.GONE);
			}

			@Override
			public int onChangeSwipeMode(int position) {
				return super.onChangeSwipeMode(position);
			}

			@Override
			public void onOpened(int position, boolean toRight, ViewGroup view) {
				// Records the opened row, raises the counter, locks the drawer and reveals the
				// back view behind the row.
				openedPosition = position;
				swipeListItemsOpened++;
				lockActivityTasksDrawerLayout();
				View back = view.findViewById(R.id.back);
				back.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Created once with empty text and indefinite length, so the message stays until
	 * dismissMediaStatus or enableUserInteraction dismisses it; setTextAlignment needs API 17, so
	 * older versions center through gravity instead.
	 */
	private void createSnackBar() {
		snackbar = Snackbar.make(findViewById(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE);
		View snackBarview = snackbar.getView();
		TextView textView = (TextView) snackBarview.findViewById(R.id.snackbar_text);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		} else {
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
		}
	}

	/**
	 * The button for the active mode is disabled and drawn with its enabled icon so it cannot be
	 * chosen again; any value other than 0 or 1 leaves both buttons unchanged.
	 */
	private void manageTypeViewImageButtons() {
		switch (this.typeViewTasks) {
		case 0:
			showAsList.setEnabled(false);
			showAsList.setImageResource(R.drawable.icon_list_enabled);
			showAsGrid.setEnabled(true);
			showAsGrid.setImageResource(R.drawable.icon_gallery_disabled);
			break;
		case 1:
			showAsGrid.setEnabled(false);
			showAsGrid.setImageResource(R.drawable.icon_gallery_enabled);
			showAsList.setEnabled(true);
			showAsList.setImageResource(R.drawable.icon_list_disabled);
			break;
		}
	}

	private void registerToFinishTaskEventBroadcastReceiver() {
		// The null check stops a second registration if onStart runs again before onStop; each
		// finish broadcast re-runs ActionShowTasks to refresh the screen.
		if (taskFinishedEventReceiver == null) {
			taskFinishedEventReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					new ActionShowTasks(ActivityTasksNew.this, true, (byte) 1).execute();
				}
			};
			LocalBroadcastManager.getInstance(this).registerReceiver(taskFinishedEventReceiver,
					new IntentFilter("com.cyvavik.umovandroid.model.Task.TaskFinishedBroadcastNotificationAction"));
		}
	}

	private void unregisterToFinishTaskEventBroadcastReceiver() {
		if (taskFinishedEventReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(taskFinishedEventReceiver);
			// Clearing the field lets the next onStart register a new receiver.
			taskFinishedEventReceiver = null;
		}
	}

	@Override
	public void dismissMediaStatus() {
		snackbar.dismiss();
	}

	/**
	 * Reverses showExtractionSnackBarAndDisableUserInteraction: clears the touch block on the
	 * window and hides the shared snackbar.
	 */
	public void enableUserInteraction() {
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		snackbar.dismiss();
	}

	@Override
	public BaseAdapter getAdapterForNavigationDrawer() {
		return this.menuAdapter;
	}

	public void loadListOrGridView() {

		// With no tasks, both views are hidden and a translated message is shown. Otherwise a new
		// adapter is built for the chosen mode, and the other view is hidden and loses its
		// adapter.
		List<Task> tasks = taskService.getTasksToShowOnActivityTasks(TaskExecutionManager.getInstance().getCurrentActivityType());

		if (tasks.isEmpty()) {
			swipeListView.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
			noTasksNotification.setText(LanguageService.getValue(getActivity(), "screen.tasks.no.tasks"));
			noTasksNotification.setVisibility(View.VISIBLE);
		} else {

			noTasksNotification.setVisibility(View.GONE);
			manageTypeViewImageButtons();

			switch (this.typeViewTasks) {
			case 1:
				gridView.setVisibility(View.VISIBLE);
				swipeListView.setVisibility(View.GONE);
				swipeListView.setAdapter(null);
				TaskGridAdapterNew taskGridAdapterNew = new TaskGridAdapterNew(this, tasks, true, true,
						TaskExecutionManager.getInstance().getCurrentActivityType());
				gridView.setAdapter(taskGridAdapterNew);
				break;
			case 0:
				TaskListAdapterNew taskListAdapter = new TaskListAdapterNew(this, swipeListView, tasks, true, true, TaskExecutionManager.getInstance()
						.getCurrentActivityType(), false, true);
				swipeListView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				gridView.setAdapter(null);
				// The listener is installed before the adapter is set, and open rows are closed
				// after it, so the rebuilt list starts with every row closed.
				configureSwipeListView(taskListAdapter);
				swipeListView.setAdapter(taskListAdapter);
				swipeListView.closeOpenedItems();
				break;
			}

			// Saved only when tasks exist, so a switch made while the list is empty is not
			// persisted.
			appRuntime.setTypeViewTasks(this.typeViewTasks);

		}

		// Runs on both paths, after an old adapter may have been dropped.
		System.gc();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		// The layout must be set before any findViewById below. The snackbar must exist before
		// anything can call showMediaStatus. The task view itself is loaded later, in onResume.
		setContentView(R.layout.activity_tasks_new_drawer_layout);
		getSearchBar().setActionBarSearchExpandListener(new TaskSearchExpandableListener(this), R.id.menuSearchTask);
		systemParametersService = new SystemParametersService(ActivityTasksNew.this);
		systemParameters = systemParametersService.getSystemParameters();
		customThemeService = new CustomThemeService(ActivityTasksNew.this);
		taskService = new TaskService(getActivity());
		activityTypeService = new ActivityTypeService(getActivity());
		appRuntime = new AppRuntime(ActivityTasksNew.this);
		featureToggle = featureToggleService.getFeatureToggle();
		executePrintLabelStructuralFunctionService = new ExecutePrintLabelStructuralFunctionService(ActivityTasksNew.this);

		noTasksNotification = (TextView) findViewById(R.id.activity_tasks_new_content_fragment_no_tasks_notification);
		swipeListView = (SwipeListView) findViewById(R.id.activityTasks_listView);
		gridView = (StickyGridHeadersGridView) findViewById(R.id.activityTasks_gridView);

		menuAdapter = new MenuAdapter(this, new MenuItemService(this).getMenuItems());
		// Each slide step refreshes the drawer's menu adapter so its items are redrawn while the
		// drawer moves; the other drawer events do nothing.
		super.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerClosed(View drawerView) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				menuAdapter.notifyDataSetChanged();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}
		});

        LinearLayout buttonContainer = (LinearLayout) findViewById(R.id.showAsListOrGridContainer);
        // The list/grid button container is made visible only when PhoneParametersService reports
        // Gingerbread or newer; otherwise it keeps the layout's own visibility.
        if( new PhoneParametersService(this).isGingerbreadOrGreater() ) {
            buttonContainer.setVisibility(View.VISIBLE);
        }

        showAsList = (ImageView) findViewById(R.id.showAsList);
		showAsGrid = (ImageView) findViewById(R.id.showAsGrid);

		// In the environment AgentService flags here the switch buttons are hidden, so the screen
		// stays in the stored view mode.
		if (new AgentService(this).isStemacEnvironment()) {
			showAsList.setVisibility(View.GONE);
			showAsGrid.setVisibility(View.GONE);
		}

		createSnackBar();

		typeViewTasks = appRuntime.getTypeViewTasks();

		// Every creation checks for a pending automatic sync, asks for Android permissions and
		// runs the label-printer call when the service finds it needed.
		AutomaticSync.getInstance().verifySyncNow(this);
		super.verifyAndroidPermissions();
		executePrintLabelStructuralFunctionService.callUmovPrinterLabelIfNecessary();
		// Opened from a push message's notification: the messages show over the tasks, as on the
		// material-design screen
		if (getIntent().getBooleanExtra(ActivityTasksMD.EXTRA_SHOW_PUSH_NOTIFICATION_MESSAGE_AFTER_SHOW_TASKS, false)) {
			new ActionShowNotificationDialog(this).executeOnCurrentThread();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_tasks_new, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(position != 0) {
			closeDrawer();
			((MenuItem) parent.getAdapter().getItem(position)).getAction().execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts, not auto-repeats. If the drawer is open it closes and false
		// is returned; if settings skip the login screen the app exits. Otherwise the task goes to
		// the background, with moveTaskToBack given the negation of collapseSearchBar's result,
		// which is true only when that call returned false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// In this environment the back key is left unhandled here, so no exit or background
			// move is triggered.
			if (new AgentService(this).isStemacEnvironment()) {
				return false;
			}
			boolean isSearchBarCollapased = this.getSearchBar().getActionBarSearchExpandListener().collapseSearchBar();
			if (isDrawerOpened()) {
				closeDrawer();
			} else if (new SettingsPropertiesService(this).isNotShowLoginScreen()) {
				new ActionExit(this).execute();
				return true;
			} else {
				moveTaskToBack(!isSearchBarCollapased);
				return true;
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		// Open swipe rows are closed before any menu handling; the drawer toggle consumes its own
		// clicks first, and every other selection reports itself handled by returning true.
		swipeListView.closeOpenedItems();

		if (isShowNavigationDrawer() && getActionBarDrawerToggle().onOptionsItemSelected(item)) {
			return true;
		}

		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case R.id.menuAddTaskAndAddLocation:
			new ActionAddNewLocationOrNewTask(ActivityTasksNew.this, systemParameters).execute();
			break;
		case R.id.menuSync:
			new ActionManualSync(ActivityTasksNew.this, true).executeSafety();
			break;
		case R.id.menuKeyboardSettings:
			this.getSearchBar().showPopupMenuKeyboardType(ActivityTasksNew.this);
			break;
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// The add item is hidden only when locations, tasks and agent-based task creation are all
		// disallowed. The keyboard-settings item shows only while the search input has focus.
		// Titles are translated and tinted with the theme's primary color.
		menu.getItem(MENU_SEARCH_TASK).setTitle(
				super.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "task.searchTasks")));
		menu.getItem(MENU_SEARCH_TASK).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_search"));

		if (systemParameters.canCreateLocation() == false && systemParameters.canCreateTask() == false
				&& featureToggle.isEnableTaskCreationAccordingToTheAgent() == false) {
			menu.getItem(MENU_ADD_TASK_ADD_LOCATION).setVisible(false);
		} else {
			menu.getItem(MENU_ADD_TASK_ADD_LOCATION).setTitle(
					super.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "general.add")));
			menu.getItem(MENU_ADD_TASK_ADD_LOCATION).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("add"));
		}

		menu.getItem(MENU_SYNC).setTitle(
				super.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "general.sync")));
		menu.getItem(MENU_SYNC).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_sync"));

		if (this.getSearchBar() != null && this.getSearchBar().getInputField() != null && this.getSearchBar().getInputField().hasFocus() == true) {
			menu.getItem(MENU_KEYBOARD_TYPE).setTitle(
					super.customThemeService
							.getTextWithThemePrimaryColor(LanguageService.getValue(this, "general.settingsKeyboard")));
			menu.getItem(MENU_KEYBOARD_TYPE).setVisible(true);
		} else {
			menu.getItem(MENU_KEYBOARD_TYPE).setVisible(false);
		}

		return true;
	}

	@Override
	protected void onResume() {
		// The list or grid is rebuilt on every resume. The background extraction check runs only
		// when that system parameter is on, and the GPS check receives the intent that launched
		// this screen.
		super.onResume();
		this.loadListOrGridView();

		if (systemParameters.isSendAndReceiveDataInBackground()) {
			ActionVerifyIfThereAreDataToExtract actionVerifyIfThereAreDataToExtract = new ActionVerifyIfThereAreDataToExtract(this);
			actionVerifyIfThereAreDataToExtract.execute(true);
		}

		TaskGPSExecutionService taskGPSExecutionService = new TaskGPSExecutionService(this);
		taskGPSExecutionService.checkMissingAlertsForTasksInsideExecutionRadius(getIntent());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers this screen with the media sync controller, which then drives showMediaStatus
		// and dismissMediaStatus.
		MediaSyncController.getInstance(this).setMediaCallbackToShowStatusOnTasksScreen(this);
		this.registerToFinishTaskEventBroadcastReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.unregisterToFinishTaskEventBroadcastReceiver();
	}

	public void reloadTasksAfterDataExtraction() {
		this.loadListOrGridView();
		this.enableUserInteraction();
	}

	/**
	 * Sets grid mode, updates the buttons at once even when the list turns out empty, then
	 * reloads.
	 */
	public void showAsGrid(View view) {
		typeViewTasks = 1;
		manageTypeViewImageButtons();
		loadListOrGridView();
	}

	/**
	 * Sets list mode, updates the buttons at once even when the list turns out empty, then
	 * reloads.
	 */
	public void showAsList(View viewTouch) {
		typeViewTasks = 0;
		manageTypeViewImageButtons();
		loadListOrGridView();
	}

	public void showExtractionSnackBarAndDisableUserInteraction() {
		// Blocks every touch on the window until enableUserInteraction clears the flag; the
		// snackbar is only shown if it is not already visible, so repeated calls just change its
		// text.
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		this.snackbar.setText(getResources().getString(R.string.updatingAppData));
		if (!this.snackbar.isShown()) {
			this.snackbar.show();
		}
	}

	@Override
	public void showMediaStatus(int mediaCount) {
		// For example, a count of 3 shows the sendingMedias string followed by " (3)...".
		this.snackbar.setText(getResources().getString(R.string.sendingMedias) + " (" + mediaCount + ")" + "...");
		if (!this.snackbar.isShown()) {
			this.snackbar.show();
		}
	}

    @Override
    public AdapterView.OnItemClickListener getListItemClickListener() {
        // The activity itself handles clicks on the navigation drawer list, through onItemClick.
        return this;
    }
}
