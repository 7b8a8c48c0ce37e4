/*
 * Loads the task list for one activity type and hands it to a task fragment. doAction first clears
 * the search UI when TaskExecutionManager says the change of activity type calls for it. It then
 * fetches tasks according to the global show mode: either the regular listing capped by the system
 * limit, or a search by the stored search term. Finally it gives the list to the fragment and asks
 * it to show the tasks on the UI thread.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.fragment.ITaskFragmentBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskService;

import java.util.List;

public class ActionCreateTaskFragment extends LinkedAction {

    private List<Task> tasks;
    private ITaskFragmentBehavior taskFragmentBehavior;
    private ActivityType activityType;

    private SystemParameters systemParameters;
    private TaskService taskService;
    private ActivityTypeService activityTypeService;

    public ActionCreateTaskFragment(Activity activity, ITaskFragmentBehavior taskFragmentBehavior, ActivityType activityType) {
        super(activity);

        this.taskFragmentBehavior = taskFragmentBehavior;
        this.activityType = activityType;

        systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
        activityTypeService = new ActivityTypeService(getActivity());
        taskService = new TaskService(getActivity());
    }

    @Override
    public void doAction() {
        // Compares the activity type currently held by TaskExecutionManager with the one this
        // action loads.
        boolean clearSearch = TaskExecutionManager.clearSearchWhenChangeActivityType(TaskExecutionManager.getInstance().getCurrentActivityType(), activityType);
        if (clearSearch) {
            closeAndClearMaterialDesignSearchLayout();
        }

        // Mode 0 is the capped regular listing and mode 1 is the search. Any other mode leaves
        // tasks unchanged, which is null on a fresh instance.
        switch (TaskExecutionManager.getModeShowTasks()) {
            case 0:
                tasks = taskService.getTasksForMaterialDesignInterface(activityType, systemParameters.getLimitListTasks());
                break;
            case 1:
               tasks = taskService.searchTasks(TaskExecutionManager.getValueToFindOnTasksSearch(), activityType);
               break;
        }

        loadTasksOnFragment();
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

    private void closeAndClearMaterialDesignSearchLayout() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                taskFragmentBehavior.closeAndClearSearch();
            }
        });
    }

    private void loadTasksOnFragment() {
        // setTasks runs on the calling thread before showTasks is posted to the UI thread, so the
        // list is in place before the fragment shows it.
        taskFragmentBehavior.setTasks(tasks);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                taskFragmentBehavior.showTasks();
            }
        });
    }

}
