/*
 * Refreshes the Material Design items screen. In show mode 2 it queues
 * ActionManageCollectedItemsViewMode with 1. In other modes it posts to the UI thread: it updates
 * the activity's historicals flag, refreshes master-group and group status when the mode is 0, and
 * reloads the list for the selected section. The activity given to the constructor must be an
 * ActivityItemsMD.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragmentMD;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItemsMD;

public class ActionExecuteMaterialDesignInterfaceFlowFromActivityItemsMD extends LinkedAction {

    private ItemsFragmentMD sectionFragment;

    public ActionExecuteMaterialDesignInterfaceFlowFromActivityItemsMD(Activity activity,
                                                                       ItemsFragmentMD sectionFragment) {
        super(activity, true);
        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));

        this.sectionFragment = sectionFragment;
    }

    @Override
    public void doAction() {
        // The cast throws ClassCastException if the action was built with any other activity.
        final ActivityItemsMD activityItemsMD = (ActivityItemsMD) getActivity();

        // The mode is read once here to choose the branch.
        if (TaskExecutionManager.getInstance().getModeShowItems() == 2) {
            getResult().setNextAction(new ActionManageCollectedItemsViewMode(getActivity(), sectionFragment, 1));
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Historicals are checked for the section that is current when the runnable
                    // runs.
                    if (FieldHistoricalService.thereAreHistoricalsFromSection(TaskExecutionManager.getInstance().getCurrentSection(), TaskExecutionManager.getInstance())) {
                        activityItemsMD.setThereAreHistoricals(true);
                    } else {
                        activityItemsMD.setThereAreHistoricals(false);
                    }

                    // The mode is read again inside the runnable, so it reflects the value at run
                    // time.
                    if (TaskExecutionManager.getInstance().getModeShowItems() == 0) {
                        activityItemsMD.updateStatusMasterGroup();
                        activityItemsMD.updateStatusItemsGroups();
                    }
                    activityItemsMD.refreshItemsListFromSelectedSection();
                }
            });
        }
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }
}
