/*
 * Opens the item list for the current section and group, or goes straight into one item. If the
 * section uses a default item, that item is executed at once. Otherwise the task, section and
 * group are read from the TaskExecutionManager singleton. On the old UI, the last-selected index
 * and the search state are reset, and the items may be counted so a no-items message can be shown.
 * showItems makes sure search settings exist, then either queues ActionExecuteItem for the first
 * item or sets the item-list flag and opens the list through the overridable showItemsList.
 * saveStateForRestore and undoAction save and restore the search value, the cached result and the
 * item-list flag.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.SearchItemsSettingsService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.ActivityFieldsNew;
import com.cyvavik.umovandroid.view.ActivityItemsNew;

import java.util.List;

public class ActionExecuteItemsGroup extends LinkedAction {

    private TaskExecutionManager taskExecutionManager;
    private Task currentTask;
    private Section currentSection;
    private ItemGroup currentGroup;
    private SystemParametersService systemParametersService;
    private ItemService itemService;
    /**
     * Filled only on the old-UI path when quantity validation is on; otherwise it keeps its
     * earlier value (0 on a new instance), so the old-UI check in mustExecuteItem cannot pass
     * then.
     */
    private int quantityOfItems;

    /**
     * Filled by saveStateForRestore and written back by undoAction.
     */
    private List<Item> backupOfPreviousFoundItems;
    private String backupOfValueToFindOnItemsSearch;
    private boolean backupOfUsingItemListFlag;

    private SearchItemsSettingsService searchItemsSettingsService;

    private FeatureToggleService featureToggleService;

    public ActionExecuteItemsGroup(Activity activity) {
        super(activity, true);
        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));
    }

    public ActionExecuteItemsGroup(Activity activity, boolean useLoadingDialogWhileIsExecuting) {
        super(activity, useLoadingDialogWhileIsExecuting);
        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));
    }

    @Override
    public void doAction() {
        if (TaskExecutionManager.getInstance().getCurrentSection().isUsesDefaultItem()) {
            // Passing false clears the item-list flag, because no list is shown for a default
            // item.
            executeItem(TaskExecutionManager.getInstance().getCurrentSection().getDefaultItem(), false);
        } else {
            this.taskExecutionManager = TaskExecutionManager.getInstance();
            systemParametersService = new SystemParametersService(getActivity());
            featureToggleService = new FeatureToggleService();
            currentTask = TaskExecutionManager.getInstance().getCurrentTask();
            currentSection = TaskExecutionManager.getInstance().getCurrentSection();
            currentGroup = TaskExecutionManager.getInstance().getCurrentItemGroup();
            itemService = new ItemService(getActivity());

            if (featureToggleService.getFeatureToggle().isOldUIVersion()) {
                // The selected-item index is kept only when the action runs from
                // ActivityFieldsNew.
                if (!(getActivity() instanceof ActivityFieldsNew))
                    taskExecutionManager.setIndexOfLastSelectedItem(0);
                // Clearing the cached result makes getItems load the items again instead of
                // reusing a stale search.
                taskExecutionManager.setValueToFindOnItemsSearch("");
                taskExecutionManager.setCurrentItemsSearchResult(null);

                if (!featureToggleService.getFeatureToggle().isDisableQuantityItemsValidationOnOldUi()) {
                    quantityOfItems = itemService.countItemsToList(currentTask, currentSection, currentGroup);

                    // Zero items shows the no-items message and goes back instead of opening an
                    // empty list.
                    if (quantityOfItems == 0) {
                        configureNoItemsMessage();
                    } else {
                        showItems();
                    }
                } else {
                    showItems();
                }
            } else {
                showItems();
            }
        }
    }

    /**
     * Task and section are read again here, but currentGroup keeps the value doAction set.
     */
    private void showItems() {
        createSearchItemsSettings();
        this.taskExecutionManager = TaskExecutionManager.getInstance();
        currentTask = taskExecutionManager.getCurrentTask();
        currentSection = taskExecutionManager.getCurrentSection();

        if (mustExecuteItem()) {
            List<Item> listOfItems = getItems();

            // A null or empty result falls back to the same no-items message.
            if (listOfItems != null && listOfItems.size() > 0) {
                executeItem(listOfItems.get(0), false);
            } else {
                configureNoItemsMessage();
            }
        } else {
            setUsingItemsListAndShowItems();
        }
    }

    private void configureNoItemsMessage() {
        // The back action is queued when the message is dismissed, whatever the value of ok.
        getResult().setMessage(getActivity().getResources().getString(R.string.noItems), new ActionMessage.ActionMessageCallback() {
            @Override
            public void onMessageDismissed(boolean ok) {
                getResult().setNextAction(new ActionActivityItemsBack(getActivity()));
            }
        });
    }

    private void createSearchItemsSettings() {
        Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
        searchItemsSettingsService = new SearchItemsSettingsService(getActivity());

        // Settings are created only the first time a section is shown; later calls find that they
        // exist.
        if (!searchItemsSettingsService.existsSearchItemsSettingsBySectionId(currentSection.getId()))
            searchItemsSettingsService.createSearchItemsSettingsBySection(currentSection);
    }

    private boolean doNotUsesMasterGroupAndItemGroup() {
        boolean usingMasterGroupList = TaskExecutionManager.getInstance().isUsingMasterGroupList();
        boolean usingGroupList = TaskExecutionManager.getInstance().isUsingGroupList();
        return !usingMasterGroupList && !usingGroupList;
    }

    private boolean thereIsOnlyOneItem() {
        // Each call runs a new count query.
        return itemService.countItemsToList(currentTask, currentSection, currentGroup) == 1;
    }

    protected void setUsingItemsListAndShowItems() {
        TaskExecutionManager.getInstance().setUsingItemList(true);
        showItemsList();
    }

    protected void showItemsList() {
        Intent itensNew = new Intent(getActivity(), ActivityItemsNew.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing ActivityItemsNew forward and closes the
        // activities above it, instead of stacking a second copy.
        itensNew.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getResult().setIntent(itensNew);
    }

    private void executeItem(Item item, boolean goToItemsList) {
        TaskExecutionManager.getInstance().setUsingItemList(goToItemsList);
        getResult().setNextAction(new ActionExecuteItem(getActivity(), item, TaskExecutionManager.getInstance().getCurrentSection()));
    }

    /**
     * The old UI uses the count taken in doAction. The new UI needs no master-group or group list
     * and counts live. For example: new UI, neither list in use, showSingleItem and
     * executeItemOnlyBySearch both false, count 1, so the item runs directly.
     */
    private boolean mustExecuteItem() {
        boolean mustExecuteItemFirst = false;
        if (featureToggleService.getFeatureToggle().isOldUIVersion()) {

            if (quantityOfItems == 1 && !currentSection.isShowSingleItem() && !currentSection.isExecuteItemOnlyBySearch()) {
                mustExecuteItemFirst = true;
            }
        } else {
            // The count query runs only if the cheaper checks before it pass.
            if (doNotUsesMasterGroupAndItemGroup() && !currentSection.isShowSingleItem() && !currentSection.isExecuteItemOnlyBySearch() && thereIsOnlyOneItem()) {
                mustExecuteItemFirst = true;
            }
        }
        return mustExecuteItemFirst;
    }

    private List<Item> getItems() {
        // A cached search result is reused; the old-UI path clears it first, so there it is always
        // loaded again.
        List<Item> foundItems = taskExecutionManager.getCurrentItemsSearchResult();
        if (foundItems == null) {
            DataResult<Item> dataResult = loadItems(systemParametersService, itemService, currentTask, currentSection, currentGroup);
            taskExecutionManager.setCurrentItemsSearchResult(dataResult.getQueryResult());
            foundItems = dataResult.getQueryResult();
        }
        return foundItems;
    }

    private DataResult<Item> loadItems(SystemParametersService systemParametersService, ItemService itemService, Task currentTask, Section currentSection, ItemGroup currentGroup) {
        // The limit is the system list limit when the section goes to the next item, and 2
        // otherwise; only the first item is used here.
        return itemService.retrieveItemsForList(currentSection, currentGroup, currentTask, (currentSection.isMustGoToNextItem() ? systemParametersService.getSystemParameters().getLimitListItems() : 2), TaskExecutionManager.getInstance());
    }

    @Override
    public void saveStateForRestore() {
        // Saves the three shared values that doAction can change, so undoAction can restore them.
        backupOfValueToFindOnItemsSearch = TaskExecutionManager.getInstance().getValueToFindOnItemsSearch();
        backupOfPreviousFoundItems = TaskExecutionManager.getInstance().getCurrentItemsSearchResult();
        backupOfUsingItemListFlag = TaskExecutionManager.getInstance().isUsingItemList();
    }

    @Override
    public void undoAction() {
        TaskExecutionManager.getInstance().setValueToFindOnItemsSearch(backupOfValueToFindOnItemsSearch);
        TaskExecutionManager.getInstance().setCurrentItemsSearchResult(backupOfPreviousFoundItems);
        TaskExecutionManager.getInstance().setUsingItemList(backupOfUsingItemListFlag);
    }
}
