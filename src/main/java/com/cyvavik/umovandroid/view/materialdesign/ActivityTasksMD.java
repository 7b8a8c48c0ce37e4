/*
 * Shows the tasks screen as a view pager of task fragments: when activity types are enabled and
 * some have tasks, there is one tab per such type, and otherwise there is a single untabbed page.
 * onCreateBusiness finds the views and creates the services, then calls loadTasks, which builds
 * the pages, sets tab icons, restores the saved tab and passes the selected-task flag to the
 * visible fragment. The side-menu drawer, search layout, options menu, back key and a shared
 * indefinite snackbar are wired around that pager. State is shared across callbacks: menuAction is
 * set on a drawer click and run on drawer close, showActivitiesTasksForSelectedTask comes from the
 * intent and is cleared on page change or reload, and the selected tab index lives in AppRuntime.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask;
import com.cyvavik.umovandroid.action.ActionExit;
import com.cyvavik.umovandroid.action.ActionManualSync;
import com.cyvavik.umovandroid.action.ActionShowNotificationDialog;
import com.cyvavik.umovandroid.action.ActionVerifyIfThereAreDataToExtract;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.adapter.MenuAdapter;
import com.cyvavik.umovandroid.adapter.materialdesign.TaskFragmentStatePagerAdapter;
import com.cyvavik.umovandroid.component.ItemsAndTasksSearchManagerMD;
import com.cyvavik.umovandroid.fragment.materialdesign.FragmentInterface;
import com.cyvavik.umovandroid.fragment.materialdesign.TaskFragmentMD;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.MenuItem;
import com.cyvavik.umovandroid.model.larepublica.TasksExhibitionType;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.ExecutePrintLabelStructuralFunctionService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MenuItemService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.TaskGPSExecutionService;
import com.cyvavik.umovandroid.sync.AutomaticSync;
import com.cyvavik.umovandroid.sync.MediaCallbackToShowStatusOnTasksScreen;
import com.cyvavik.umovandroid.sync.MediaSyncController;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.List;

/**
 * Acts as the drawer list's click listener through getListItemClickListener, and as the media
 * status callback that onStart registers with MediaSyncController.
 */
public class ActivityTasksMD extends TTActionBarActivity implements AdapterView.OnItemClickListener, MediaCallbackToShowStatusOnTasksScreen {

    /**
     * onPrepareOptionsMenu uses these as positions in menu.getItem, so they follow the item order
     * of menu_activity_tasks_md: search at 0 and sync at 1.
     */
    private static final int MENU_SYNC = 1;
    private static final int MENU_SEARCH_TASK = 0;
    public static final int MENU_EXPAND_ALL_TASKS = 2;
    public static final int MENU_COLLAPSE_ALL_TASKS = 3;
    /**
     * Intent extra keys: this one is read in onCreateBusiness, the next in
     * showMandatoryAsFirstExecutionSideMenuActivityTaskMessage, and the last in
     * showPushNotificationMessage.
     */
    public static final String EXTRA_SHOW_ACTIVITIES_TASKS_FOR_SELECTED_TASK = "showActivitiesTasksForSelectedTask";
    public static final String EXTRA_MANDATORY_AS_FIRST_EXECUTION_SIDE_MENU_ACTIVITY_TASK_ID = "mandatoryAsFirstExecutionSideMenuActivityTaskId";
    public static final String EXTRA_SHOW_PUSH_NOTIFICATION_MESSAGE_AFTER_SHOW_TASKS = "showPushNotificationMessageAfterShowTasks";

    private TabLayout activitiesTypeTabLayout;
    private ViewPager viewPager;
    private TextView activityTypeDescription;
    private ImageView logo;
    /**
     * Set in onItemClick and executed and then nulled in onDrawerClosed, so a chosen action runs
     * once, after the drawer has finished closing.
     */
    private LinkedAction menuAction;
    private MenuAdapter menuAdapter;
    /**
     * Created once in onCreateBusiness and reused for both media-sending and data-extraction
     * messages, so every method that touches it needs onCreateBusiness to have run.
     */
    private Snackbar snackbar;
    private ActivityTypeService activityTypeService;
    /**
     * Starts from the intent extra and is forced to false on any page change or data reload, so
     * only the page first shown receives true.
     */
    private boolean showActivitiesTasksForSelectedTask;
    /**
     * Read once at creation and used only in onPrepareOptionsMenu, while the other methods query
     * featureToggleService on each call.
     */
    private FeatureToggle featureToggle;
    private AppBarLayout appBarLayout;
    private AppRuntime appRuntime;
    private ExecutePrintLabelStructuralFunctionService executePrintLabelStructuralFunctionService;

    public ActivityTasksMD() {
        super(true);
    }

    private void createSnackBar() {
        // The text starts empty and is set before every show, and LENGTH_INDEFINITE keeps it
        // visible until dismissMediaStatus or enableUserInteraction dismisses it.
        snackbar = Snackbar.make(findViewById(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE);

        TextView snackbarText = snackbar.getView().findViewById(R.id.snackbar_text);

        // setTextAlignment exists only from API 17, so older devices center the text with gravity
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            snackbarText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            snackbarText.setGravity(Gravity.CENTER_HORIZONTAL);
        }

    }

    private void expandAppBar() {
        // The second argument animates the expansion.
        appBarLayout.setExpanded(true, true);
    }

    /**
     * Returns the adapter's fragment at that position cast to FragmentInterface. Callers check
     * getFragmentType() == FRAGMENT_TYPE_TASKS before casting further to TaskFragmentMD.
     */
    private FragmentInterface getCurrentFragment(int selectedTabPosition) {
        // The cast expects the adapter that groupingTasks installs, so this can only be used after
        // loadTasks has run.
        TaskFragmentStatePagerAdapter adapter = (TaskFragmentStatePagerAdapter) viewPager.getAdapter();
        FragmentInterface fragmentInterface;
        fragmentInterface = (FragmentInterface) adapter.getItem(selectedTabPosition);

        return fragmentInterface;
    }

    private void groupingTasks() {
        // A new adapter is built on each call, so a reload replaces every page rather than
        // updating the existing ones.
        TaskFragmentStatePagerAdapter adapter = new TaskFragmentStatePagerAdapter(getSupportFragmentManager());

        // Pages are tabbed only when activity types are enabled, the list-style grouping check is
        // false, and at least one type has tasks; every other path adds a single untabbed page.
        if (systemParametersService.getSystemParameters().isShowActivityType()) {
            boolean showTasksWithoutTabs = showActivityTypeGroupingWithoutTabs();

            if (showTasksWithoutTabs)
                showTasksWithoutTabs(adapter);
            else {
                // Shown here for the tabbed case; showTasksWithoutTabs hides it again if the
                // fallback is taken below.
                activityTypeDescription.setVisibility(View.VISIBLE);
                List<ActivityType> activitiesTypes = activityTypeService.getActivitiesTypes();

                if (activitiesTypes.isEmpty())
                    showTasksWithoutTabs(adapter);
                else {
                    boolean thereIsActivityTypeWithTasks = false;

                    for (int i = 0; i < activitiesTypes.size(); i++) {
                        ActivityType activityType = activitiesTypes.get(i);
                        if (activityType.isHasTasks()) {
                            thereIsActivityTypeWithTasks = true;
                            TaskFragmentMD taskFragment = new TaskFragmentMD();
                            taskFragment.setActivityTasks(this);
                            // The tab index is the type's position in the full list, not the page
                            // position: for types [A without tasks, B, C] the pages get indices 1
                            // and 2.
                            taskFragment.setTabIndex(i);
                            taskFragment.setTabDescription(activityType.getDescription());
                            taskFragment.setActivityType(activityType);
                            adapter.addFragment(taskFragment);
                        }
                    }

                    // The fallback adds the single page only when the loop added nothing, so the
                    // adapter never ends up empty.
                    if (!thereIsActivityTypeWithTasks)
                        showTasksWithoutTabs(adapter);
                }
            }
        } else
            showTasksWithoutTabs(adapter);

        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter's pages, which is why icons and
        // selection are applied afterwards in loadTasks.
        activitiesTypeTabLayout.setupWithViewPager(viewPager);

        // A single page, whether from the fallback or from only one type having tasks, hides the
        // tab strip.
        if (viewPager.getAdapter().getCount() == 1)
            activitiesTypeTabLayout.setVisibility(View.GONE);
        else
            activitiesTypeTabLayout.setVisibility(View.VISIBLE);
    }

    private void initializeConfiguratorSearch() {
        // Binds the search manager, in tasks mode, to the material design search layout of this
        // screen.
        itemsAndTasksSearchManagerMD = new ItemsAndTasksSearchManagerMD(this, findViewById(R.id.searchLayoutMaterialDesign), ItemsAndTasksSearchManagerMD.SEARCH_TASKS, null);
        itemsAndTasksSearchManagerMD.doConfiguration();
    }

    private void loadHeaderLogo() {

        // The logo is hidden only when the interface toggle checked here is on and the
        // logo-on-tasks toggle is off; in every other case the LOGO_2 bitmap is loaded.
        if (featureToggleService.getFeatureToggle().isEnableLaRepublicaInterface() && (!featureToggleService.getFeatureToggle().isEnableLogoOnActivityTasks()))
            logo.setVisibility(View.GONE);
        else
            logo.setImageBitmap(getMultimediaLinksService().getLogo("LOGO_2"));
    }

    private void selectTab() {
        // The stored index can outlast a reload with fewer tabs; for example, a stored 3 with two
        // tabs makes getTabAt return null, so the index resets to 0.
        TabLayout.Tab selectedTab = activitiesTypeTabLayout.getTabAt(appRuntime.getSelectedTabIndexTasksScreen());

        if (selectedTab == null) {
            appRuntime.setSelectedTabIndexTasksScreen(0);
            selectedTab = activitiesTypeTabLayout.getTabAt(appRuntime.getSelectedTabIndexTasksScreen());
        }

        // groupingTasks always adds at least one page, so tab 0 exists after the reset.
        selectedTab.select();
    }

    private void setActivityTypeIcons() {
        activityTypeService.setActivityTypeIconsOnGroupingTasksTab(systemParametersService.getSystemParameters(), activitiesTypeTabLayout);
    }

    private void setCurrentTabIndex(int position) {
        FragmentInterface currentFragment = getCurrentFragment(position);

        // Only task fragments update the stored index; other fragment types leave the previous
        // value in AppRuntime.
        if (currentFragment.getFragmentType() == FragmentInterface.FRAGMENT_TYPE_TASKS) {
            appRuntime.setSelectedTabIndexTasksScreen(position);
        }
    }

    private void setShowActivitiesTasksForSelectedTaskForCurrentFragment() {
        int selectedTabPosition = viewPager.getCurrentItem();
        FragmentInterface fragmentInterface;
        fragmentInterface = getCurrentFragment(selectedTabPosition);

        // Only task fragments receive the flag; it is not applied to other fragment types.
        if (fragmentInterface.getFragmentType() == FragmentInterface.FRAGMENT_TYPE_TASKS) {
            TaskFragmentMD taskFragment = (TaskFragmentMD) fragmentInterface;
            taskFragment.setShowActivitiesTasksForSelectedTask(showActivitiesTasksForSelectedTask);
        }
    }

    private boolean showActivityTypeGroupingWithoutTabs() {
        // True only when the toggle is on and the system parameters ask for the LIST exhibition
        // type.
        return featureToggleService.getFeatureToggle().isEnableLaRepublicaInterface() && systemParametersService.getSystemParameters().getTaskExhibitionType() == TasksExhibitionType.LIST;
    }

    private void showMandatoryAsFirstExecutionSideMenuActivityTaskMessage() {

        if (getIntent().hasExtra(EXTRA_MANDATORY_AS_FIRST_EXECUTION_SIDE_MENU_ACTIVITY_TASK_ID)) {
            // The default of 0 is never used, because hasExtra has already confirmed the extra is
            // present.
            long taskId = getIntent().getLongExtra(EXTRA_MANDATORY_AS_FIRST_EXECUTION_SIDE_MENU_ACTIVITY_TASK_ID, 0);
            new ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask(this, taskId).execute();
        }

    }

    private void showPushNotificationMessage() {

        // The message is shown only when the intent sets the extra to true; an absent extra counts
        // as false.
        if (getIntent().getBooleanExtra(EXTRA_SHOW_PUSH_NOTIFICATION_MESSAGE_AFTER_SHOW_TASKS, false)) {
            ActionShowNotificationDialog actionShowNotificationDialog = new ActionShowNotificationDialog(this);
            actionShowNotificationDialog.executeOnCurrentThread();
        }

    }

    private void showTasksWithoutTabs(TaskFragmentStatePagerAdapter adapter) {
        // A single page has no activity type, so the description line is hidden.
        activityTypeDescription.setVisibility(View.GONE);
        TaskFragmentMD taskFragment = new TaskFragmentMD();
        taskFragment.setActivityTasks(this);
        // The page uses tab index 0 and has no activity type or tab description set.
        taskFragment.setTabIndex(0);
        adapter.addFragment(taskFragment);
    }

    public void clearFilterByRouteRadius(View view) {
        // The view parameter is not read; onKeyDown calls this with null.
        FragmentInterface fragmentInterface = getCurrentFragment(viewPager.getCurrentItem());

        if (fragmentInterface.getFragmentType() == FragmentInterface.FRAGMENT_TYPE_TASKS) {
            TaskFragmentMD taskFragment = (TaskFragmentMD) fragmentInterface;
            taskFragment.clearFilterByRouteRadius();
        }
    }

    public void clearTasksSearch(View view) {
        // The view parameter is not read, which lets onKeyDown pass null.
        FragmentInterface fragmentInterface = getCurrentFragment(viewPager.getCurrentItem());

        if (fragmentInterface.getFragmentType() == FragmentInterface.FRAGMENT_TYPE_TASKS) {
            TaskFragmentMD taskFragment = (TaskFragmentMD) fragmentInterface;
            taskFragment.clearTasksSearch();
        }
    }

    public void closeAndClearMaterialDesignSearchLayout() {
        // The query is emptied before the layout closes.
        itemsAndTasksSearchManagerMD.setValue("");
        super.closeMaterialDesignSearchLayout();
    }

    @Override
    public void dismissMediaStatus() {
        snackbar.dismiss();
    }

    public void enableUserInteraction() {
        // Reverses the FLAG_NOT_TOUCHABLE set by showExtractionSnackBarAndDisableUserInteraction
        // and removes its snackbar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        snackbar.dismiss();
    }

    @Override
    public BaseAdapter getAdapterForNavigationDrawer() {
        return menuAdapter;
    }

    @Override
    public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission(int code) {
        // The same runnable is returned whatever the permission code is, and it reruns the search
        // manager's additional search.
        return new Runnable() {
            @Override
            public void run() {
                itemsAndTasksSearchManagerMD.executeAdditionalSearch();
            }
        };
    }

    public void loadTasks() {
        // The order matters: icons and tab selection need the tabs that groupingTasks creates, and
        // selecting a tab moves the pager, so the flag then reaches the page actually shown.
        groupingTasks();
        setActivityTypeIcons();
        selectTab();
        setShowActivitiesTasksForSelectedTaskForCurrentFragment();
    }

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        // Must come first, since every findViewById below reads this layout.
        setContentView(R.layout.activity_tasks_md);

        activityTypeService = new ActivityTypeService(this);
        executePrintLabelStructuralFunctionService = new ExecutePrintLabelStructuralFunctionService(this);
        logo = findViewById(R.id.logo);
        activityTypeDescription = findViewById(R.id.activityTypeDescription);
        activitiesTypeTabLayout = findViewById(R.id.tasksGroupingTabs);
        appBarLayout = findViewById(R.id.appbar);

        showActivitiesTasksForSelectedTask = getIntent().getBooleanExtra(EXTRA_SHOW_ACTIVITIES_TASKS_FOR_SELECTED_TASK, false);
        featureToggle = new FeatureToggleService().getFeatureToggle();
        appRuntime = new AppRuntime(this);

        MenuItemService menuItemService = new MenuItemService(this);
        // Built once from the menu items available at creation; the drawer listener refreshes the
        // views while the drawer slides.
        menuAdapter = new MenuAdapter(this, menuItemService.getMenuItems());

        super.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                menuAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // The menu action chosen in onItemClick runs once the drawer has closed
                if (menuAction != null)
                    menuAction.execute();

                // Cleared so a later close without a new selection does not run the action again.
                menuAction = null;
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }
        });

        viewPager = findViewById(R.id.viewpager);
        // The base listener keeps the tab strip in step with swipes; the scroll overrides only
        // delegate to it.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(activitiesTypeTabLayout) {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // A page change stores the new tab index, clears the flag, and passes false to the
                // new page.
                setCurrentTabIndex(position);
                showActivitiesTasksForSelectedTask = false;
                setShowActivitiesTasksForSelectedTaskForCurrentFragment();
            }
        });

        // The snackbar is created after loadTasks, but before the sync check and the later actions
        // that follow it.
        initializeConfiguratorSearch();
        loadHeaderLogo();
        loadTasks();
        createSnackBar();
        AutomaticSync.getInstance().verifySyncNow(this);
        showMandatoryAsFirstExecutionSideMenuActivityTaskMessage();
        verifyAndroidPermissions();
        executePrintLabelStructuralFunctionService.callUmovPrinterLabelIfNecessary();
        showPushNotificationMessage();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_tasks_md, menu);
        // Inflating first means onPrepareOptionsMenu can style the items by position.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click on position 0 does nothing; any other item closes the drawer and stores its
        // action for onDrawerClosed.
        if (position != 0) {
            closeDrawer();
            menuAction = ((MenuItem) parent.getAdapter().getItem(position)).getAction();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled; held-key repeats go to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            boolean stemacEnvironment = new AgentService(this).isStemacEnvironment();

            // The checks run in priority order: environment check, open drawer, open search, task
            // search mode 1, and then leaving the screen; each of the first four stops there.
            if (stemacEnvironment) {
                return false;
            }

            if (isDrawerOpened()) {
                this.closeDrawer();
                return false;
            }

            if (materialDesignSearchLayoutOpenned) {
                super.closeMaterialDesignSearchLayout();
                return false;
            }

            if (TaskExecutionManager.getModeShowTasks() == 1) {
                this.clearTasksSearch(null);
                return false;
            }

            SettingsPropertiesService settingsService = new SettingsPropertiesService(this);

            // Depending on the settings, back either runs the exit action or moves the app to the
            // background without finishing the activity.
            if (settingsService.isNotShowLoginScreen()) {
                new ActionExit(this).execute();
                return true;
            }
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // When the drawer is shown, its toggle gets the item first and consumes the home button.
        boolean result = isShowNavigationDrawer() && this.getActionBarDrawerToggle().onOptionsItemSelected(item);


        if (result)
            return result;

        // The base result is ignored; this method's own switch decides the return value.
        super.onOptionsItemSelected(item);

        int id = item.getItemId();

        switch (id) {
            case R.id.menuSync:
                super.closeMaterialDesignSearchLayout();

                // In task search mode 1, the current page's search is cleared before the manual
                // sync starts.
                if (TaskExecutionManager.getModeShowTasks() == 1) {
                    FragmentInterface fragmentInterface;
                    fragmentInterface = getCurrentFragment(viewPager.getCurrentItem());

                    if (fragmentInterface.getFragmentType() == FragmentInterface.FRAGMENT_TYPE_TASKS) {
                        TaskFragmentMD taskFragment = (TaskFragmentMD) fragmentInterface;
                        taskFragment.clearTasksSearch();
                    }
                }

                new ActionManualSync(this, true).execute(true);

                break;

            case R.id.menuSearchTask:
                // The app bar expands first, so the search layout being toggled is visible.
                expandAppBar();
                if (materialDesignSearchLayoutOpenned)
                    super.closeMaterialDesignSearchLayout();
                else
                    super.openMaterialDesignSearchLayout();

                break;
            case R.id.menuExpandAllTasks:
            case R.id.menuCollapseAllTasks:
                // Returning false leaves these items unconsumed, so they are dispatched further,
                // for example to the fragments' menu handlers.
                return false;

        }
        // Every other id, including unknown ones, is reported as handled.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Titles and icons are reapplied each time the menu is prepared, using theme colors and
        // translated texts.
        menu.getItem(MENU_SEARCH_TASK).setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "task.searchTasks")));
        menu.getItem(MENU_SEARCH_TASK).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_search"));

        if (systemParametersService.getSystemParameters().isDisableSearchTasks())
            menu.getItem(MENU_SEARCH_TASK).setVisible(false);
        else
            menu.getItem(MENU_SEARCH_TASK).setVisible(true);

        // Uses the toggle cached at creation, so a change to it applies only after the activity is
        // recreated.
        if (featureToggle.isHideSyncMenu())
            menu.getItem(MENU_SYNC).setVisible(false);
        else {
            menu.getItem(MENU_SYNC).setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "general.sync")));
            menu.getItem(MENU_SYNC).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_sync"));
            menu.getItem(MENU_SYNC).setVisible(true);
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume checks for data to extract only when background send and receive is enabled.
        if (systemParametersService.getSystemParameters().isSendAndReceiveDataInBackground())
            new ActionVerifyIfThereAreDataToExtract(this).execute(true);

        // Each resume passes the current intent to the GPS service's check for missing
        // execution-radius alerts.
        new TaskGPSExecutionService(this).checkMissingAlertsForTasksInsideExecutionRadius(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-registered on every start, so media status calls reach this screen's snackbar.
        MediaSyncController.getInstance(this).setMediaCallbackToShowStatusOnTasksScreen(this);
    }

    public void reloadTasksAfterDataExtraction() {
        // The flag is cleared so the reloaded pages do not reopen the selected-task view, and
        // touches are restored once loading is done.
        showActivitiesTasksForSelectedTask = false;
        loadTasks();
        enableUserInteraction();
    }

    public void setActivityTypeDescription(String description) {
        activityTypeDescription.setText(description);
        // The text color is applied again after every text change.
        customThemeParser.applyTextColorByButtonsGroup(activityTypeDescription, false);
    }

    public void setTaskFragmentForItemsAndTasksSearchManagerMD(TaskFragmentMD taskFragment) {
        // Stores the fragment that loadTasksOfSearchedPage later reloads.
        itemsAndTasksSearchManagerMD.setTaskFragment(taskFragment);
    }

    /**
     * The page shown, which the search works on, loads its tasks again.
     */
    public void loadTasksOfSearchedPage() {
        // Reloads whichever fragment was last passed to
        // setTaskFragmentForItemsAndTasksSearchManagerMD.
        itemsAndTasksSearchManagerMD.getTaskFragment().loadTasks();
    }

    public void showExtractionSnackBarAndDisableUserInteraction() {
        // The window ignores touches until enableUserInteraction clears the flag, and the snackbar
        // updates in place if it is already visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        snackbar.setText(getResources().getString(R.string.updatingAppData));
        if (!snackbar.isShown())
            snackbar.show();
    }

    @Override
    public void showMediaStatus(int count) {

        // For count 3 the text is the sendingMedias string followed by " (3)".
        snackbar.setText(getResources().getString(R.string.sendingMedias) + " (" + count + ")");

        if (!snackbar.isShown())
            snackbar.show();
    }

    @Override
    public AdapterView.OnItemClickListener getListItemClickListener() {
        // Drawer list clicks are routed to onItemClick.
        return this;
    }
}
