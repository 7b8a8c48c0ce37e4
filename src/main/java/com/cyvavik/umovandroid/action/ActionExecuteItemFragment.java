/*
 * Re-enters the Material Design items screen after an item is executed. It closes and clears the
 * fragment's search layout, may force the shared show-items mode to 2 from the section's
 * collected-items mode, then acts on that mode: it either loads master groups straight into the
 * fragment or queues a follow-up action as the result's next action. Fragment calls are posted
 * with runOnUiThread. The custom executer passes simple messages on to the fragment, but they
 * appear only once undoAction has run.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragmentMD;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemService;

public class ActionExecuteItemFragment extends LinkedAction {

    private ItemsFragmentMD itemsFragment;
    private ItemService itemService;
    /**
     * When true, stops showAsCollectedItemsMode from switching to mode 2 because of historicals;
     * it must be set through the setter before doAction runs.
     */
    private boolean actionFromMasterGroupNavigation;
    /**
     * Set only by undoAction; showMessageOnFragment reads it when its runnable runs, not when the
     * message is raised.
     */
    private boolean wasUndone;

    public ActionExecuteItemFragment(Activity activity, ItemsFragmentMD fragment) {
        super(activity, true);
        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));
        this.itemsFragment = fragment;
        itemService = new ItemService(getActivity());
        // Replaces the default executer so that simple messages also reach the fragment.
        setActionExecuter(createCustomActionExecutor());
    }

    private void closeAndClearMaterialDesignSearchLayout() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                itemsFragment.closeAndClearMaterialDesignSearchLayout();
            }
        });
    }

    private ActionExecuter createCustomActionExecutor() {
        return new ActionExecuter(getActivity()) {
            @Override
            protected void showSimpleMessage(ActionMessage actionRetorno, LinkedAction currentAction) {
                super.showSimpleMessage(actionRetorno, currentAction);
                showMessageOnFragment(actionRetorno.getText());
            }
        };
    }

    @Override
    public void doAction() {
        // showAsCollectedItemsMode has to run before the switch reads getModeShowItems, so a
        // forced mode 2 is routed to case 2 in the same call.
        closeAndClearMaterialDesignSearchLayout();
        showAsCollectedItemsMode(TaskExecutionManager.getInstance().getCurrentSection());
        // Mode 0 reloads master groups, 1 repeats the stored search, 2 and 4 open the
        // collected-items view with 1 and 2, 3 reapplies the stored tags, and 5 shows only items
        // with additional info; any other value queues no next action.
        switch (TaskExecutionManager.getInstance().getModeShowItems()) {
            case 0:
                loadMasterGroupsOnFragment();
                break;
            case 1:
                // The query is rebuilt from the stored search value, so the last search runs again
                // against current data.
                LinkedAction action = new ActionSearchItemsMD(getActivity(), itemsFragment, itemService.createItemQueryForSearch(TaskExecutionManager.getInstance().getValueToFindOnItemsSearch()), null);
                getResult().setNextAction(action);
                break;
            case 2:
                getResult().setNextAction(new ActionManageCollectedItemsViewMode(getActivity(), itemsFragment, 1));
                break;
            case 3:
                ActionApplyItemsTagsFilter actionApplyItemsTagsFilter = new ActionApplyItemsTagsFilter(getActivity(), itemsFragment);
                actionApplyItemsTagsFilter.setSelectedItemsTags(TaskExecutionManager.getInstance().getSelectedItemsTags());
                getResult().setNextAction(actionApplyItemsTagsFilter);
                break;
            case 4:
                getResult().setNextAction(new ActionManageCollectedItemsViewMode(getActivity(), itemsFragment, 2));
                break;
            case 5:
                getResult().setNextAction(new ActionShowOnlyItemsWithAdditionalInfo(getActivity(), itemsFragment));
                break;
        }
    }

    private void showAsCollectedItemsMode(Section currentSection) {
        // Mode 2 always forces show mode 2. Mode 1 forces it only when the section has historicals
        // and the action did not come from master-group navigation; for example, mode 1 with
        // historicals and the flag false gives 2. Any other mode leaves the show mode unchanged.
        if (currentSection.getCollectedItemsMode() == 2) {
            TaskExecutionManager.getInstance().setModeShowItems(2);
        } else if (currentSection.getCollectedItemsMode() == 1) {
            if (FieldHistoricalService.thereAreHistoricalsFromSection(currentSection, TaskExecutionManager.getInstance()) && !actionFromMasterGroupNavigation)
                TaskExecutionManager.getInstance().setModeShowItems(2);
        }
    }

    private void loadMasterGroupsOnFragment() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                itemsFragment.loadMasterGroups(true);
            }
        });
    }

    private void showMessageOnFragment(final String text) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (wasUndone) itemsFragment.showMessage(text);
            }
        });
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {
        wasUndone = true;
    }

    public void setActionFromMasterGroupNavigation(boolean actionFromMasterGroupNavigation) {
        this.actionFromMasterGroupNavigation = actionFromMasterGroupNavigation;
    }
}
