/*
 * Saves a user's edits to up to two section fields, an edit-text field and a logic field, made
 * directly on a row of the items list, then runs automatic execution for that item. doAction
 * closes the keyboard and refuses with a message when the current section's item mode is 1.
 * Otherwise it backs up the item's current field historicals, saves one historical per non-null
 * field while collecting the built components, reloads the item and executes it with those
 * components set on the shared TaskExecutionManager. On success the item's pending unapplied
 * values are removed; on failure the backup is re-created and the error message is returned. The
 * row's buttons and the adapter are refreshed on the UI thread.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;
import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.adapter.materialdesign.ItemsAdapterForRecyclerViewMD;
import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.GeneralStatusAndMessage;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.service.AutomaticActivityExecutionService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionSaveSectionFieldsEditionsFromItemList extends LinkedAction {

    private Item item;
    private AutomaticActivityExecutionService automaticActivityExecutionService;
    private ItemService itemService;
    private Field editTextSectionFieldFromListItems;
    private String editTextSectionFieldValueFromListItems;
    private Field logicSectionFieldFromListItems;
    private String logicSectionFieldValueFromListItems;
    private ItemsAdapterForRecyclerViewMD.ViewHolderItem viewHolderItem;
    private ItemsAdapterForRecyclerViewMD itemsAdapterForRecyclerView;
    private FieldHistoricalService fieldHistoricalService;
    private TaskExecutionManager taskExecutionManager;
    /**
     * Clones of the item's historicals taken before saving; they are re-created if execution
     * fails.
     */
    private List<FieldHistorical> fieldHistoricalsBackup;
    /**
     * Components built for the non-null fields during this run; they are installed on the manager
     * before execution.
     */
    private List<TTComponent> currentComponents;
    /**
     * The last value set by value expressions for each component, handed to that component before
     * its answer is set.
     */
    private String editTextComponentLastValueSettedByValueExpressions;
    private String logicComponentLastValueSettedByValueExpressions;
    private EditText editText;

    public ActionSaveSectionFieldsEditionsFromItemList(Activity currentActivity, Item item, Field editTextSectionFieldFromListItems
            , String editTextSectionFieldValueFromListItems, Field logicSectionFieldFromListItems, String logicSectionFieldValueFromListItems
            , ItemsAdapterForRecyclerViewMD.ViewHolderItem viewHolderItem, ItemsAdapterForRecyclerViewMD itemsAdapterForRecyclerView,
                                                       String editTextComponentLastValueSettedByValueExpressions, String logicComponentLastValueSettedByValueExpressions, EditText editText) {
        super(currentActivity);
        this.item = item;
        this.automaticActivityExecutionService = new AutomaticActivityExecutionService(getActivity());
        this.itemService = new ItemService(getActivity());
        this.editTextSectionFieldFromListItems = editTextSectionFieldFromListItems;
        this.editTextSectionFieldValueFromListItems = editTextSectionFieldValueFromListItems;
        this.logicSectionFieldFromListItems = logicSectionFieldFromListItems;
        this.logicSectionFieldValueFromListItems = logicSectionFieldValueFromListItems;
        this.viewHolderItem = viewHolderItem;
        this.itemsAdapterForRecyclerView = itemsAdapterForRecyclerView;
        this.fieldHistoricalService = new FieldHistoricalService(getActivity());
        this.taskExecutionManager = TaskExecutionManager.getInstance();
        this.fieldHistoricalsBackup = new ArrayList<FieldHistorical>();
        this.currentComponents = new ArrayList<TTComponent>();
        this.editTextComponentLastValueSettedByValueExpressions = editTextComponentLastValueSettedByValueExpressions;
        this.logicComponentLastValueSettedByValueExpressions = logicComponentLastValueSettedByValueExpressions;
        this.editText = editText;
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void doAction() {

        closeKeyboard();

        // When the current section's item mode is 1, nothing is saved and only the denial message
        // is set.
        if (taskExecutionManager.getCurrentSection().getModeExecuteItem() == 1) {
            getResult().setMessage(getActivity().getString(R.string.denySaveFieldsOnItemScreenWhenItemsInsertModeIsOnlyBySearch));
        } else {

            TaskExecutionManager.getInstance().clearCurrentItemForExpression();

            // The backup must come before the two saves below; otherwise it would capture the new
            // values rather than the ones to restore.
            doItemFieldHistoricalsBackup();

            saveFieldHistoricalFromItemsListSectionFields(item, editTextSectionFieldFromListItems, editTextSectionFieldValueFromListItems, editTextComponentLastValueSettedByValueExpressions);

            // Either call does nothing when its field is null, so a row with only one editable
            // field saves just that one.
            saveFieldHistoricalFromItemsListSectionFields(item, logicSectionFieldFromListItems, logicSectionFieldValueFromListItems, logicComponentLastValueSettedByValueExpressions);

            // Reloaded by id after the saves, replacing the instance passed in; execution and
            // showResult both use this reloaded item.
            item = itemService.retrieveById(item.getId());

            // Only the components built in this run are set as current on the shared manager.
            taskExecutionManager.setCurrentComponents(currentComponents);

            GeneralStatusAndMessage generalStatusAndMessage = automaticActivityExecutionService.executeItem(item, taskExecutionManager, true);
            if (generalStatusAndMessage.isOk()) {
                taskExecutionManager.removeSectionFieldValuesNotAppliedYetOnItemsList(item.getId());
            } else {
                doFieldHistoricalsRestore();
                getResult().setMessage(generalStatusAndMessage.getMessage());
            }

            showResult(generalStatusAndMessage.isOk());
        }
    }

    /**
     * Hides the soft keyboard from the given edit text before any saving starts.
     */
    private void closeKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        UMovUtils uMovUtils = new UMovUtils(getActivity());
        uMovUtils.closeKeyboard(editText, inputMethodManager);
    }

    /**
     * Does nothing when the backup is empty, for example when the item had no historicals in this
     * section. Each clone is both created through the service and re-added as current on the
     * manager.
     */
    private void doFieldHistoricalsRestore() {
        if (!fieldHistoricalsBackup.isEmpty()) {
            for (FieldHistorical fieldHistorical : fieldHistoricalsBackup) {
                this.fieldHistoricalService.create(fieldHistorical);
                this.fieldHistoricalService.addCurrentFieldHistorical(fieldHistorical, taskExecutionManager);
            }
        }
    }

    private void doItemFieldHistoricalsBackup() {
        Map<String, Map<Long, FieldHistorical>> fieldHistoricals = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(taskExecutionManager.getCurrentSection().getId(), taskExecutionManager);

        if (fieldHistoricals != null && !fieldHistoricals.isEmpty()) {

            // The key is built from the item id with grouping-duplicate id 0, so only the entry
            // under grouping id 0 is looked up.
            String itemRowId = FieldHistoricalService.getKeyForItemIdAndGroupingDuplicateItemId(item.getId(), 0L);

            if (fieldHistoricals.containsKey(itemRowId)) {
                Map<Long, FieldHistorical> itemFieldHistoricals = fieldHistoricals.get(itemRowId);
                for (Long key : itemFieldHistoricals.keySet()) {
                    try {
                        // Clones, not the live objects, are kept; an entry whose clone throws is
                        // left out of the backup.
                        fieldHistoricalsBackup.add(itemFieldHistoricals.get(key).clone());
                    } catch (CloneNotSupportedException e) {
                    }
                }
            }
        }
    }

    /**
     * For a non-null field, builds its component, primes its last expression value and sets the
     * answer. It then saves a historical for the item in the current section and remembers the
     * component. If setting the answer throws, the save still runs.
     */
    private void saveFieldHistoricalFromItemsListSectionFields(Item item, Field field, String value, String lastValueSettedByValueExpressions) {

        if (field != null) {
            TTComponent ttComponentField = ComponentsFactory.getInstance().makeComponent(field, getActivity(), taskExecutionManager);
            ttComponentField.setLastValueSettedByValueExpressions(lastValueSettedByValueExpressions);

            try {
                ttComponentField.setAnswer(value);
            } catch (Exception e) {
            }

            fieldHistoricalService.saveFieldHistoricalToCurrentActivity(ttComponentField, item, taskExecutionManager.getCurrentSection(), taskExecutionManager);

            currentComponents.add(ttComponentField);
        }
    }

    /**
     * On success, resets the row's editable-field buttons using the reloaded item and shows a
     * snackbar. In both cases the adapter is notified so the list redraws.
     */
    private void showResult(final boolean isSuccess) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    itemsAdapterForRecyclerView.manageEditableSectionFieldsButtons(item, viewHolderItem, false);
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getString(R.string.itemAddedSuccessfully), Snackbar.LENGTH_SHORT).show();
                }
                itemsAdapterForRecyclerView.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void undoAction() {

    }
}
