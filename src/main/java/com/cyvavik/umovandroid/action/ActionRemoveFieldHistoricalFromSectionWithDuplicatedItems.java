/*
 * Deletes one duplicated-item entry of a section, meaning all field historicals sharing its item,
 * duplicate grouping, section and activity historical. The entry is removed first from the
 * database and then from the in-memory execution state. It is then taken out of the dialog's list
 * adapter, which is refreshed. When no entries remain, the execution of the current item and
 * section is cleared. On the Material Design items screen, a flow action is queued next. On the
 * other items screen, a static flag asks the list to refresh after the duplicates dialog closes.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.adapter.AlertDialogListAdapter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.view.ActivityItemsNew;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItemsMD;

public class ActionRemoveFieldHistoricalFromSectionWithDuplicatedItems extends LinkedAction{

    private AlertDialogListAdapter alertDialogListAdapter;
    private FieldHistoricalService fieldHistoricalService;
    private FieldHistorical fieldHistorical;

    public ActionRemoveFieldHistoricalFromSectionWithDuplicatedItems(Activity activity, FieldHistorical fieldHistorical, AlertDialogListAdapter alertDialogListAdapter) {
        super(activity, true);
        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));
        this.fieldHistoricalService = new FieldHistoricalService(activity);
        this.fieldHistorical = fieldHistorical;
        this.alertDialogListAdapter = alertDialogListAdapter;
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void doAction() {
        // Deletes by the grouping id rather than by the single historical, so every field of that
        // duplicate is removed together.
        fieldHistoricalService.deleteByItemAndGroupingDuplicateItemAndSectionAndActivityHistoricalId(fieldHistorical.getItemId(), fieldHistorical.getGroupingDuplicateItem(), fieldHistorical.getSectionId(), fieldHistorical.getActivityHistoricalId());
        fieldHistoricalService.removeCurrentFieldHistoricalFromSectionAndItemIdAndGroupingDuplicateItemId(fieldHistorical.getSectionId(), fieldHistorical.getItemId(), fieldHistorical.getGroupingDuplicateItem(), TaskExecutionManager.getInstance());
        // List.remove(Object) matches by equals, so the historical must be, or equal, an element
        // of the adapter's list to disappear from the dialog.
        alertDialogListAdapter.getItems().remove(fieldHistorical);
        alertDialogListAdapter.notifyDataSetChanged();
        // Only removing the last duplicate resets the item's execution, so removing earlier ones
        // keeps the item in progress.
        if(alertDialogListAdapter.getItems().isEmpty()){
            Item currentItem = TaskExecutionManager.getInstance().getCurrentItem();
            Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
            new FieldHistoricalService(getActivity()).clearExecutionAfterRemoveFieldHistorical(getActivity(), currentItem, currentSection, TaskExecutionManager.getInstance());
            if (getActivity() instanceof ActivityItemsMD){
                getResult().setNextAction(new ActionExecuteMaterialDesignInterfaceFlowFromActivityItemsMD(getActivity(), ((ActivityItemsMD) getActivity()).getItemsFragment()));
            } else{
                // The flag is static, so it is read by the items screen later rather than acted on
                // here.
                ActivityItemsNew.setRefreshListItemsAfterDismissListHistoricalsDuplicates(true);
            }
        }
    }

    @Override
    public void saveStateForRestore() {

    }
}
