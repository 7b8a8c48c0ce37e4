/*
 * Chooses what runs after the user leaves the fields screen of the current item or section, and
 * records that choice as the next action on the result. doAction first drops the section field
 * values not yet applied to the current item. When moving forward it also clears
 * incomplete-execution data and updates the section status. It then takes the alternative
 * interface flow if the feature toggle enables it, or the older flow otherwise. Both flows read
 * shared state from the TaskExecutionManager singleton and test, in a fixed order: next item, next
 * section, finalizing or cancelling the activity, then the item or section lists. mustGoToNextItem
 * fills nextItem as a side effect, and goToNextItem reads it, so the check must run before that
 * call.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.ItemQuery;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.retroalimentation.RetroalimentationService;
import com.cyvavik.umovandroid.view.ActivityFieldsNew;
import com.cyvavik.umovandroid.view.ActivityItemsNew;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFieldsMD;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItemsMD;

import java.util.List;
import java.util.Map;

public class ActionQuitFieldsScreen extends LinkedAction {

    protected SectionService sectionService;
    private ItemService itemService;
    /**
     * Forward gates the retroalimentations, the status update and every next-item, next-section
     * and finalize check. Backward reaches only list, section-return or suspend outcomes.
     */
    private Direction direction;
    /**
     * Passed unchanged to ActionFinalizeActivityTask1PrePhotos by finalizeActivity.
     */
    private boolean someScreenWasShowed;
    private FieldHistoricalService fieldHistoricalService;
    private FeatureToggle featureToggle;
    /**
     * Starts from the intent extra, which is false when absent, and can be changed through the
     * setter. Only the alternative interface flow reads it.
     */
    private boolean mustBackToSectionsAndConference;
    /**
     * Set by loadNextItem while mustGoToNextItem is evaluated, and left null when no candidate is
     * found. goToNextItem reads it.
     */
    private Item nextItem;

    public ActionQuitFieldsScreen(Activity activity, Direction direction, boolean someScreenWasShowed) {
        super(activity, true);
        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));
        sectionService = new SectionService(activity);
        itemService = new ItemService(activity);
        this.direction = direction;
        this.someScreenWasShowed = someScreenWasShowed;
        this.mustBackToSectionsAndConference = activity.getIntent().getBooleanExtra(ActionShowFields.EXTRA_MUST_BACK_TO_SECTIONS_AND_CONFERENCE, false);
        // The toggle is read once here, so the choice of flow in doAction is fixed for the life of
        // this instance.
        this.featureToggle = new FeatureToggleService(getActivity()).getFeatureToggle();
        this.fieldHistoricalService = new FieldHistoricalService(getActivity());
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void doAction() {
        // Runs before any branch and in both directions, and it dereferences the current item, so
        // a current item must be set when doAction is called.
        TaskExecutionManager.getInstance().removeSectionFieldValuesNotAppliedYetOnItemsList(TaskExecutionManager.getInstance().getCurrentItem().getId());
        if (direction == Direction.DIRECTION_FORWARD) {
            // The item's answers were kept: it is no longer in execution, and its section is
            // recorded complete (or not) before any exit below reads it.
            TaskExecutionManager manager = TaskExecutionManager.getInstance();
            new ExecutionStateService(getActivity()).clearIncompleteSectionSubgroupAndItemInformation();
            sectionService.manageSectionStatus(manager.getCurrentTask(), manager.getCurrentSection(), manager.getCurrentActivityHistorical(), manager);
        }
        // The order above matters: manageSectionStatus has already run, so the section-level
        // checks in either flow see the updated status.
        if(featureToggle.isEnableLaRepublicaInterface()){
            laRepublicaUIVersionFlow();
        } else{
            oldUIVersionFlow();
        }
    }

    /**
     * Walks the older decision chain. Every must* check except mustGoBackToAnotherSection needs
     * the forward direction. So a backward exit either returns to the section that opened this one
     * through a section field, or falls through to flowWithItems or flowWithoutItems, depending on
     * isUsingItems.
     */
    private void oldUIVersionFlow() {
        //Retroalimentation
        if (direction == Direction.DIRECTION_FORWARD) {
            executeRetroalimentationOnFinalizeItem();
        }
        if (mustGoBackToAnotherSection()) {
            goToSectionBeforeSelectItemOfAnotherSectionBySectionFieldType();
        } else {
            if (isUsingItems()) {
                if (mustGoToNextItem()) {
                    goToNextItem();
                } else {
                    // With item completion mode 1, one filled item can move on to the next section
                    // or finalize the activity. Any other mode always returns to the items.
                    if (sectionMustFillOnlyOneItem()) {
                        if (mustGoToNextSection()) {
                            goToNextSection();
                        } else if (mustFinalizeActivity()) {
                            // Consultation activities are cancelled instead of finalized, and the
                            // same rule is repeated on every finalize branch in both flows.
                            if(isConsultationActivity()){
                                cancelActivityTask();
                            } else{
                                finalizeActivity(false);
                            }
                        } else {
                            flowWithItems();
                        }
                    } else {
                        flowWithItems();
                    }
                }
            } else {
                if (mustGoToNextSection()) {
                    goToNextSection();
                } else if (mustFinalizeActivityTaskIfSectionIsActivityFinisherAndNotHasItems()) {
                    if(isConsultationActivity()){
                        cancelActivityTask();
                    } else{
                        // The section being left is itself the activity finisher, and true asks
                        // the finalize action not to execute the activity finisher section.
                        finalizeActivity(true);
                    }
                } else if (mustFinalizeActivity()) {
                    if(isConsultationActivity()){
                        cancelActivityTask();
                    } else{
                        finalizeActivity(false);
                    }
                } else {
                    flowWithoutItems();
                }
            }
        }
    }

    /**
     * Differs from the older flow in three ways: a pending return to the sections always opens the
     * section list, the backward direction is handled in its own case, and the current components
     * are cleared at the end.
     */
    private void laRepublicaUIVersionFlow() {
        if(mustBackToSectionsAndConference){
            //Retroalimentation
            if (direction == Direction.DIRECTION_FORWARD) {
                executeRetroalimentationOnFinalizeItem();
            }
            // true shows the section list even when it would hold only one entry.
            goToSections(true);
        } else{
            switch (direction) {
                case DIRECTION_FORWARD:
                    //Retroalimentation
                    executeRetroalimentationOnFinalizeItem();
                    if (isUsingItems()) {
                        if (mustGoToNextItem()) {
                            goToNextItem();
                        } else {
                            if (sectionMustFillOnlyOneItem()) {
                                if (mustGoToNextSection()) {
                                    goToNextSection();
                                } else if (mustFinalizeActivity()) {
                                    if(isConsultationActivity()){
                                        cancelActivityTask();
                                    } else{
                                        finalizeActivity(false);
                                    }
                                } else {
                                    flowWithItems();
                                }
                            } else {
                                flowWithItems();
                            }
                        }
                    } else {
                        if (mustGoToNextSection()) {
                            goToNextSection();
                        } else if (mustFinalizeActivityTaskIfSectionIsActivityFinisherAndNotHasItems()) {
                            if(isConsultationActivity()){
                                cancelActivityTask();
                            } else{
                                finalizeActivity(true);
                            }
                        } else if (mustFinalizeActivity()) {
                            if(isConsultationActivity()){
                                cancelActivityTask();
                            } else{
                                finalizeActivity(false);
                            }
                        } else if(sectionService.thereAreMoreThanOneVisibleSection()){
                            goToSections(true);
                        } else if (sectionService.mustBackToSectionsAndConference()){
                            goToSections(true);
                        } else {
                            if(isConsultationActivity()){
                                cancelActivityTask();
                            } else{
                                finalizeActivity(true);
                            }
                        }
                    }
                    break;
                case DIRECTION_BACKWARD:
                    if (isUsingItems()) {
                        flowWithItems();
                    } else {
                        // With a single section there is no list to return to, so the user is
                        // offered suspending or cancelling the activity.
                        if(TaskExecutionManager.getInstance().getCurrentSections().size() == 1){
                            getResult().setNextAction(new ActionSuspendOrCancelActivity(getActivity()));
                        } else{
                            goToSections(false);
                        }
                    }
                    break;
            }
        }
        // Runs after either branch of this flow. The older flow leaves the current components as
        // they are.
        TaskExecutionManager.getInstance().setCurrentComponents(null);
    }

    /**
     * Collected items mode 2 always opens the collected items. Mode 1 opens them only when the
     * section already has field historicals. For example, mode 1 with an empty historical map
     * falls through to the screen-type checks. A host activity that is neither a fields screen nor
     * an items screen sets no next action here.
     */
    private void flowWithItems() {
        Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
        if (currentSection.getCollectedItemsMode() == 2 ||
                (currentSection.getCollectedItemsMode() == 1 &&
                        hasCollectedItems())) {
            goToCollectedItems();
        } else {
            if (getActivity() instanceof ActivityFieldsNew || getActivity() instanceof ActivityFieldsMD) {
                goToItems();
            } else if (getActivity() instanceof ActivityItemsNew) {
                final ActivityItemsNew activityItemsNew = (ActivityItemsNew) getActivity();
                // The list reload is posted to the items screen's handler instead of calling the
                // view code directly from this action.
                activityItemsNew.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        activityItemsNew.loadListOrGridView(TaskExecutionManager.getInstance().getCurrentTask());
                    }
                });
            } else if (getActivity() instanceof ActivityItemsMD){
                final ActivityItemsMD activityItemsMD = (ActivityItemsMD) getActivity();
                activityItemsMD.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        activityItemsMD.getItemsFragment().loadMasterGroups(true);
                    }
                });
            }
        }
    }


    /**
     * For a forward exit from an accelerated activity task, this goes to the next mandatory
     * section or the section list while sections remain. Once none remain, it goes to the photo
     * flow or to finalizing. Every other case returns to the section list when one is in use, or
     * else to the activity list.
     */
    protected void flowWithoutItems() {
        if (direction == Direction.DIRECTION_FORWARD && TaskExecutionManager.getInstance().getCurrentActivityTask().isAccelerated()) {
            if (sectionService.hasNextSection(TaskExecutionManager.getInstance().getCurrentSection(), TaskExecutionManager.getInstance().getCurrentSections())) {
                goToNextMandatorySectionOrSectionsList();
            } else {
                if (TaskExecutionManager.getInstance().getCurrentActivityTask().isTakePhotos()) {
                    getResult().setNextAction(new ActionPhotoFlow(getActivity()));
                } else {
                    getResult().setNextAction(new ActionFinalizeActivityTask1PrePhotos(getActivity(), true));
                }
            }
        } else {
            if (TaskExecutionManager.getInstance().isUsingSectionList()) {
                goToSections(false);
            } else {
                getResult().setNextAction(new ActionBackToActivities(getActivity()));
            }
        }
    }

    private void goToNextMandatorySectionOrSectionsList() {
        // A null result means no mandatory section follows, and the section list is shown instead.
        Section nextSection = sectionService.getNextMandatorySection(TaskExecutionManager.getInstance().getCurrentSection(), TaskExecutionManager.getInstance().getCurrentSections());
        if (nextSection != null) {
            getResult().setNextAction(new ActionExecuteSection(getActivity(), nextSection));
        } else {
            ActionShowSections actionShowSections = new ActionShowSections(getActivity());
            getResult().setNextAction(actionShowSections);
        }
    }

    private void cancelActivityTask() {
        getResult().setNextAction(new ActionCancelActivityTask(getActivity(), false));
    }

    private void finalizeActivity(boolean dontExecuteActivityFinisherSection) {
        // someScreenWasShowed comes from the constructor and is forwarded to the finalize action.
        ActionFinalizeActivityTask1PrePhotos actionFinalizeActivity = new ActionFinalizeActivityTask1PrePhotos(getActivity(), someScreenWasShowed);
        actionFinalizeActivity.setDontExecuteActivityFinisherSectionOnFinalizeActivityTask(dontExecuteActivityFinisherSection);
        getResult().setNextAction(actionFinalizeActivity);
    }

    private void goToSectionBeforeSelectItemOfAnotherSectionBySectionFieldType() {
        getResult().setNextAction(new ActionGoToSectionBeforeSelectItemOfAnotherSectionBySectionFieldType(getActivity()));
    }

    private void goToNextItem() {
        getResult().setNextAction(new ActionExecuteItem(getActivity(), nextItem, TaskExecutionManager.getInstance().getCurrentSection()));
    }

    private void goToNextSection() {
        // This local SectionService hides the field of the same name.
        SectionService sectionService = new SectionService(getActivity());
        Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
        Section sectionToBeExecutedAfterSection = sectionService.getSectionToBeExecutedAfterSection(TaskExecutionManager.getInstance().getCurrentSection(), TaskExecutionManager.getInstance());
        getResult().setNextAction(new ActionExecuteSection(getActivity(), sectionToBeExecutedAfterSection, currentSection));
        // The action stack is cleared, so moving to the next section starts from a fresh stack.
        getResult().setClearActionStack(true);
    }

    private void goToSections(boolean showSectionsListWithOnlyOneRegister) {
        ActionShowSections actionShowSections = new ActionShowSections(getActivity());
        actionShowSections.setShowSectionsListWithOnlyOneRegister(showSectionsListWithOnlyOneRegister);
        getResult().setNextAction(actionShowSections);
    }

    /**
     * Always finishes the current screen. On the Material Design fields screen it just shows the
     * items screen. On the other fields screen with no pending search text, the target follows the
     * list mode in this order: item list, group list, master group list, section list, then
     * activity list. For an accelerated task with search text pending, the search is run again.
     */
    private void goToItems() {
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();

        getResult().setFinishActivity(true);

        if (getActivity() instanceof ActivityFieldsMD) {
            getResult().setNextAction(new ActionShowItemsMD(getActivity()));
        } else{
            // This check applies only when the section moves item by item and the current item
            // group holds more than one item.
            if(taskExecutionManager.getCurrentSection().isMustGoToNextItem() && itemService.isQuantityItemsIsGreaterThanOne(taskExecutionManager.getCurrentItemGroup(), taskExecutionManager.getCurrentSection(), taskExecutionManager.getCurrentTask().getId(), taskExecutionManager.getCurrentTask().getLocationId())){
                getResult().setNextAction(new ActionExecuteItemsGroup(getActivity()));
            }

            if (getActivity() instanceof ActivityFieldsNew && TextUtils.isEmpty(TaskExecutionManager.getInstance().getValueToFindOnItemsSearch())) {
                if (TaskExecutionManager.getInstance().isUsingItemList()) {
                    getResult().setNextAction(new ActionExecuteItemsGroup(getActivity()));
                } else if (TaskExecutionManager.getInstance().isUsingGroupList()) {
                    getResult().setNextAction(new ActionExecuteMasterGroup(getActivity()));
                } else if(TaskExecutionManager.getInstance().isUsingMasterGroupList()) {
                    getResult().setNextAction(new ActionExecuteSection(getActivity(), taskExecutionManager.getCurrentSection()));
                } else if(TaskExecutionManager.getInstance().isUsingSectionList()){
                    getResult().setNextAction(new ActionBackToSections(getActivity()));
                } else{
                    getResult().setNextAction(new ActionBackToActivities(getActivity()));
                }
            } else if(getActivity() instanceof ActivityFieldsNew && TaskExecutionManager.getInstance().getCurrentActivityTask().isAccelerated() && !TextUtils.isEmpty(TaskExecutionManager.getInstance().getValueToFindOnItemsSearch())){
                getResult().setNextAction(new ActionSearchItems(getActivity()));
            }
        }
    }

    /**
     * Pending search text is cleared first, and the items are searched again with query type 1 and
     * no keywords. The stored search result therefore no longer reflects the old filter before the
     * collected items view opens.
     */
    private void goToCollectedItems() {
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        Section currentSection = taskExecutionManager.getCurrentSection();
        if (!TextUtils.isEmpty(taskExecutionManager.getValueToFindOnItemsSearch())) {
            taskExecutionManager.setValueToFindOnItemsSearch("");
            Task task = taskExecutionManager.getCurrentTask();
            MasterGroup masterGroup = taskExecutionManager.getCurrentMasterGroup();
            ItemGroup itemGroup = taskExecutionManager.getCurrentItemGroup();
            ItemQuery itemQuery = new ItemQuery();
            itemQuery.setQueryType(1);
            itemQuery.setSearchKeywords(null);
            taskExecutionManager.setCurrentItemsSearchResult(itemService.searchItems(itemQuery, task, currentSection, masterGroup, itemGroup, taskExecutionManager).getQueryResult());
        }
        getResult().setFinishActivity(true);
        getResult().setNextAction(new ActionManageCollectedItemsViewMode(getActivity(), null, 1));
    }

    private void executeRetroalimentationOnFinalizeItem() {
        // Runs the retroalimentations for the current activity task and historical, with event
        // code 2. Each flow calls it only on forward exits.
        new RetroalimentationService(getActivity()).executeRetroalimentations(TaskExecutionManager.getInstance().getCurrentActivityTask(), TaskExecutionManager.getInstance().getCurrentActivityHistorical(), 2, TaskExecutionManager.getInstance());
    }

    /**
     * Returns true only going forward, in a section flagged to move to the next item, and when
     * loadNextItem found a candidate.
     */
    private boolean mustGoToNextItem() {
        boolean mustGoToNextItem = false;
        Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
        if (direction == Direction.DIRECTION_FORWARD) {
            if (currentSection.isMustGoToNextItem()) {
                loadNextItem(currentSection);
                if (nextItem != null) {
                    mustGoToNextItem = true;
                }
            }
        }
        return mustGoToNextItem;
    }

    /**
     * Finds the current item in the manager's item list by id, then returns the first later item
     * that has no field historical in this section. For example, with items A, B and C, current
     * item A, and B already answered, nextItem becomes C. If the current item is absent, or every
     * later item is answered, nextItem is left unchanged. A null list is also skipped.
     */
    private void loadNextItem(Section currentSection) {
        BaseEntity currentItem = TaskExecutionManager.getInstance().getCurrentItem();
        List<Item> items = TaskExecutionManager.getInstance().getItems();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (currentItem.getId() == items.get(i).getId()) {
                    for (int j = i + 1; j < items.size(); j++) {
                        Item item = items.get(j);
                        if (!fieldHistoricalService.hasSomeHistoricalFromSectionAndItem(currentSection.getId(), item.getId(), TaskExecutionManager.getInstance())) {
                            nextItem = item;
                            return;
                        }
                    }
                }
            }
        }
    }

    private boolean mustGoToNextSection() {
        SectionService sectionService = new SectionService(getActivity());
        return direction == Direction.DIRECTION_FORWARD && sectionService.mustGoToNextSectionAfterFillAnItemOnSection(TaskExecutionManager.getInstance().getCurrentSection(), TaskExecutionManager.getInstance());
    }

    private boolean mustFinalizeActivity() {
        return direction == Direction.DIRECTION_FORWARD && sectionService.mustFinalizeActivityAfterFillAnItemOnSection(TaskExecutionManager.getInstance().getCurrentSection(), TaskExecutionManager.getInstance());
    }

    /**
     * A finisher section counts only when no master group, group or item list is in use. Unlike
     * isUsingItems, this test ignores collected items mode 2.
     */
    private boolean mustFinalizeActivityTaskIfSectionIsActivityFinisherAndNotHasItems() {
        boolean isActivityFinisher = TaskExecutionManager.getInstance().getCurrentSection().isActivityFinisher();
        boolean isUsingItems = false;
        if (TaskExecutionManager.getInstance().isUsingMasterGroupList() || TaskExecutionManager.getInstance().isUsingGroupList() || TaskExecutionManager.getInstance().isUsingItemList()) {
            isUsingItems = true;
        }
        return direction == Direction.DIRECTION_FORWARD && isActivityFinisher && !isUsingItems;
    }

    /**
     * True for collected items mode 2 or for any of the item, group or master group list modes.
     */
    private boolean isUsingItems() {
        boolean isUsingItems;
        Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
        isUsingItems = currentSection.getCollectedItemsMode() == 2 || TaskExecutionManager.getInstance().isUsingItemList();
        isUsingItems = isUsingItems || TaskExecutionManager.getInstance().isUsingGroupList();
        isUsingItems = isUsingItems || TaskExecutionManager.getInstance().isUsingMasterGroupList();
        return isUsingItems;
    }

    private boolean hasCollectedItems() {
        Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
        // A null or empty map means the section has no collected answers yet.
        Map<String, Map<Long, FieldHistorical>> sectionFieldHistoricals = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(currentSection.getId(), TaskExecutionManager.getInstance());
        return sectionFieldHistoricals != null && !sectionFieldHistoricals.isEmpty();
    }

    private boolean sectionMustFillOnlyOneItem() {
        // Item completion mode 1 is the only mode treated as filling a single item.
        return TaskExecutionManager.getInstance().getCurrentSection().getItemCompletionMode() == 1;
    }

    private boolean mustGoBackToAnotherSection() {
        // Only the older flow uses this check.
        return direction == Direction.DIRECTION_BACKWARD && TaskExecutionManager.getInstance().currentSectionOpennedBySectionFieldType();
    }

    @Override
    public void saveStateForRestore() {

    }

    /**
     * Takes effect only if called before doAction, because only the alternative interface flow
     * reads the value.
     */
    public void setMustBackToSectionsAndConference(boolean mustBackToSectionsAndConference){
        this.mustBackToSectionsAndConference = mustBackToSectionsAndConference;
    }

    private boolean isConsultationActivity(){
        return TaskExecutionManager.getInstance().getCurrentActivityTask().isConsultation();
    }

    /**
     * Selects whether the exit keeps going (forward) or returns (backward).
     */
    public enum Direction {DIRECTION_FORWARD, DIRECTION_BACKWARD}

}
