/*
 * Opens the material design items list for the current section and prepares the data that screen
 * reads from its intent. doAction makes sure search settings exist for the section and reads the
 * execution state. It then builds an intent with that state, the navigation flag and whether
 * additional item info exists for the task's location and section. For sections that do not allow
 * duplicate items, setSectionFieldsToShowOnListItems adds the fields shown on list rows and a flag
 * saying whether their expressions must run. setActionFromMasterGroupNavigation must be called
 * before doAction for its value to reach the intent.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.AdditionalItemInfoService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.SearchItemsSettingsService;
import com.cyvavik.umovandroid.service.ValidationExpressionService;
import com.cyvavik.umovandroid.service.ValueExpressionService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItemsMD;

public class ActionShowItemsMD extends LinkedAction {

    /**
     * Defaults to false unless the setter is called before doAction.
     */
    private boolean actionFromMasterGroupNavigation;
    private AdditionalItemInfoService additionalItemInfoService;
    private SearchItemsSettingsService searchItemsSettingsService;
    private FieldService fieldService;
    private ValueExpressionService valueExpressionService;
    private ValidationExpressionService validationExpressionService;

    public ActionShowItemsMD(Activity activity) {
        super(activity, true);

        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));

        this.additionalItemInfoService = new AdditionalItemInfoService(getActivity());
        this.searchItemsSettingsService = new SearchItemsSettingsService(getActivity());
        this.fieldService = new FieldService(getActivity());
        this.valueExpressionService = new ValueExpressionService(getActivity());
        this.validationExpressionService = new ValidationExpressionService(getActivity());
    }

    @Override
    public void doAction() {

        Section section = TaskExecutionManager.getInstance().getCurrentSection();
        long taskLocalLocationId = TaskExecutionManager.getInstance().getCurrentTask().getLocationId();

        // Search settings are created the first time a section's items are opened and reused after
        // that.
        if (!searchItemsSettingsService.existsSearchItemsSettingsBySectionId(section.getId())) {

            searchItemsSettingsService.createSearchItemsSettingsBySection(section);
        }

        ExecutionState executionState = new ExecutionStateService(this.getActivity()).getExecutionState();

        Intent intent = new Intent(getActivity(), ActivityItemsMD.class);
        intent.putExtra("com.cyvavik.umovandroid.view.ActivitySectionsNew.executionState", executionState);
        intent.putExtra("actionFromMasterGroupNavigation", this.actionFromMasterGroupNavigation);
        // Computed from the current task's location id and the section id at the moment the action
        // runs.
        intent.putExtra("com.cyvavik.umovandroid.hasAdditionalItemInfo", this.additionalItemInfoService.hasAdditionalItemInfoByLocationAndSection(taskLocalLocationId, section.getId()));

        this.setSectionFieldsToShowOnListItems(intent);

        // CLEAR_TOP brings an existing items screen to the top and removes the activities above it
        // instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getResult().setIntent(intent);
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {
    }

    public void setActionFromMasterGroupNavigation(boolean actionFromMasterGroupNavigation) {
        this.actionFromMasterGroupNavigation = actionFromMasterGroupNavigation;

    }

    /**
     * Re-reads the current section from the manager instead of receiving the one doAction used.
     */
    private void setSectionFieldsToShowOnListItems(Intent intent) {

        Section section = TaskExecutionManager.getInstance().getCurrentSection();

        // Sections that allow duplicate items get none of these extras, not even the expressions
        // flag, so the items screen sees them as absent.
        if (!section.isAllowDuplicateItems()) {

            BaseEntity readOnlySectionFieldToShowOnListItems = this.fieldService.retrieveReadOnlySectionFieldToShowOnListItems(section.getId());
            BaseEntity editableNumericTextFieldToShowOnListItems = this.fieldService.retrieveEditableNumericTextFieldToShowOnListItems(section.getId());
            BaseEntity editableLogicFieldToShowOnListItems = this.fieldService.retrieveEditableLogicFieldToShowOnListItems(section.getId());

            // The flag turns true if any present field has a value or validation expression. Once
            // true, later fields skip the expression lookups but are still added as extras.
            // Example: no read-only field, a numeric field with a validation expression, so true
            // and the logic field is not queried.
            boolean mustExecuteExpressionsOnItemsList = false;

            if (readOnlySectionFieldToShowOnListItems != null) {
                mustExecuteExpressionsOnItemsList = this.valueExpressionService.thereIsValueExpressionByField(readOnlySectionFieldToShowOnListItems.getId()) || this.validationExpressionService.thereIsValidationExpressionByField(readOnlySectionFieldToShowOnListItems.getId());
                intent.putExtra("com.cyvavik.umovandroid.view.ActivitySectionsNew.readOnlySectionFieldToShowOnListItems", readOnlySectionFieldToShowOnListItems);
            }

            if (editableNumericTextFieldToShowOnListItems != null) {
                if (!mustExecuteExpressionsOnItemsList) {
                    mustExecuteExpressionsOnItemsList = this.valueExpressionService.thereIsValueExpressionByField(editableNumericTextFieldToShowOnListItems.getId()) || this.validationExpressionService.thereIsValidationExpressionByField(editableNumericTextFieldToShowOnListItems.getId());
                }
                intent.putExtra("com.cyvavik.umovandroid.view.ActivitySectionsNew.editableNumericTextFieldToShowOnListItems", editableNumericTextFieldToShowOnListItems);
            }

            if (editableLogicFieldToShowOnListItems != null) {
                if (!mustExecuteExpressionsOnItemsList) {
                    mustExecuteExpressionsOnItemsList = this.valueExpressionService.thereIsValueExpressionByField(editableLogicFieldToShowOnListItems.getId()) || this.validationExpressionService.thereIsValidationExpressionByField(editableLogicFieldToShowOnListItems.getId());
                }
                intent.putExtra("com.cyvavik.umovandroid.view.ActivitySectionsNew.editableLogicFieldToShowOnListItems", editableLogicFieldToShowOnListItems);
            }

            // Always put in this branch, as false when none of the three fields exist.
            intent.putExtra("com.cyvavik.umovandroid.view.ActivitySectionsNew.mustExecuteExpressionsOnItemsList", mustExecuteExpressionsOnItemsList);
        }
    }
}
