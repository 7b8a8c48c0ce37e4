/*
 * Writes the uMov.me execution context into an Android Bundle and rebuilds it from that Bundle
 * after the host Activity is recreated. save fills the bundle through three writers: one for the
 * expressions controller, one for the fields pages manager and one for the TaskExecutionManager.
 * restore reads the same keys back in a fixed order, rebinds the Activity, restarts background
 * services and preloads icons. Model objects are saved only as ids, with 0 meaning none, and lists
 * only as boolean presence flags, so restore reloads them through the service classes from the
 * data store as it is at restore time. Restore fills only the values the TaskExecutionManager does
 * not already hold, and several loaders read values restored before them, so both the key strings
 * and the load order must stay in step.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvavik.umovandroid.androidservice.UMovForegroundService;
import com.cyvavik.umovandroid.androidservice.backgroundsyncdata.BackgroundSyncDataService;
import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTAudioRecorder;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.ItemQuery;
import com.cyvavik.umovandroid.model.ItemTag;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.ValueChangedType;
import com.cyvavik.umovandroid.model.saveAndRestoreContext.ComponentAnswerData;
import com.cyvavik.umovandroid.service.gps.GpsTrackingProviderFactory;
import com.cyvavik.umovandroid.sync.AutomaticSync;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;
import com.cyvavik.umovandroid.view.lib.ViewController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Salva e restaura o contexto do uMov.me no bundle 'savedInstance' recebido pela Activity
 */
public class SaveAndRestoreUmovContext {

    /**
     * Holds the Bundle given to the constructor. The save methods put keys into it and the restore
     * methods read those same keys, so restore only finds state when this is a bundle that a save
     * wrote. A key that was never written reads back as the Bundle default (0, false or null),
     * which every loader treats as nothing to restore.
     */
    private Bundle savedBundle;

    /**
     * Builds every service and every log call, and its class name goes into each log message.
     * restoreCurrentActivity casts it to Activity, so restore reports failure when it is any other
     * kind of Context.
     */
    private Context context;

    /**
     * Keeps both references as given, with no checks. A null bundle makes the first bundle access
     * of any save or restore method throw.
     */
    public SaveAndRestoreUmovContext(Bundle savedInstance, Context context) {
        this.savedBundle = savedInstance;
        this.context = context;
    }


    /**
     * Linear search over the current activity fields, returning the first field with the given id
     * or null when none matches. It iterates getCurrentActivityFields directly, so that list must
     * already be restored: a null list throws from the for-each loop.
     */
    private Field getField(TaskExecutionManager taskExecutionManager, long fieldId) {
        for (Field field : taskExecutionManager.getCurrentActivityFields())
            if (field.getId() == fieldId)
                return field;
        return null;
    }

    /**
     * Rebuilds the master group list only when the save recorded that one existed. It queries the
     * item groups for the current section, the current task id and the task's location id, then
     * hands them to MasterGroupService to get master groups with item counts. The current section
     * and task must therefore be restored first. A null task throws, and the catch turns that into
     * a logged null.
     */
    private List<MasterGroup> loadAllGroups(TaskExecutionManager taskExecutionManager) {
        try {
            List<MasterGroup> result = null;
            if (savedBundle.getBoolean("taskExecutionManager_allGroups")) {
                List<ItemGroup> allGroups = new ItemGroupService(context).retrieveItemGroupsFromSectionTaskLocal(
                        taskExecutionManager.getCurrentSection(), taskExecutionManager.getCurrentTask().getId(),
                        taskExecutionManager.getCurrentTask().getLocationId()).getQueryResult();

                result = new MasterGroupService(context).retrieveMasterGroupsWithCountItems(allGroups);
            }

            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            // The failure is logged with the Activity class name and the loader yields null. Only
            // this value stays empty, and the rest of the restore goes on; the other logging
            // loaders below follow the same pattern.
            new UMovTroublesOnExecutionLogService(context).
                    saveExceptionOnLogFile(ex, "Não foi possível RESTAURAR(13) TODOS OS GRUPOS no contexto uMov.me " +
                            "a partir da Activity " + context.getClass().getName());
            return null;
        }
    }

    /**
     * Reloads the section fields of the current activity task from FieldService when the presence
     * flag is set. restoreTaskExecutionManager must set the current activity task before this
     * runs. Afterwards getField and the component restore search this list by field id.
     */
    private List<Field> loadCurrentActivityFields(TaskExecutionManager taskExecutionManager) {

        try {
            List<Field> result = null;
            if (savedBundle.getBoolean("taskExecutionManager_currentActivityFields")) {
                result = new FieldService(context).
                        retrieveActivityTaskSectionFields(taskExecutionManager.getCurrentActivityTask()).getQueryResult();
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            new UMovTroublesOnExecutionLogService(context).
                    saveExceptionOnLogFile(ex, "Não foi possível RESTAURAR(11) os CAMPOS DA ATIVIDADE" +
                            " no contexto uMov.me " +
                            "a partir da Activity " + context.getClass().getName());
            return null;
        }
    }

    /**
     * Rebuilds the current activity historical from its saved id, where 0 means none. The
     * selectedToBeDeleted value saved next to the id is then set on the loaded record. If
     * retrieveById gives null, the setter call throws and the catch block turns that into a logged
     * null.
     */
    private ActivityHistorical loadCurrentActivityHistorical() {
        try {
            ActivityHistorical currentActivityHistorical = null;
            long currentActivityHistoricalId = savedBundle.getLong("taskExecutionManager_currentActivityHistorical");
            if (currentActivityHistoricalId > 0) {
                currentActivityHistorical = new ActivityHistoricalService(context).retrieveById(currentActivityHistoricalId);
                currentActivityHistorical.setSelectedToBeDeleted(savedBundle.getBoolean("taskExecutionManager_currentActivityHistorical_selectedToBeDeleted"));
            }

            return currentActivityHistorical;
        } catch (Exception ex) {
            ex.printStackTrace();
            new UMovTroublesOnExecutionLogService(context).
                    saveExceptionOnLogFile(ex, "Não foi possível RESTAURAR(5) a HISTORICO PESQUISA " +
                            "no contexto uMov.me " +
                            "a partir da Activity " + context.getClass().getName());
            return null;
        }
    }

    /**
     * Loads the activity task by its saved id. When the lookup returns a record, the two values
     * saved under the _finalizedFromActivityFinisherSection and _staticImageDefault keys are set
     * on it. A null lookup result is returned as null, and those two saved values are then not
     * read.
     */
    private ActivityTask loadCurrentActivityTask() {

        try {
            ActivityTask currentActivityTask = null;
            long id = savedBundle.getLong("taskExecutionManager_currentActivityTask");
            if (id > 0) {
                currentActivityTask = new ActivityTaskService(context).retrieveById(id);
                if (currentActivityTask != null) {
                    currentActivityTask.setFinalizedFromActivityFinisherSection(savedBundle.
                            getBoolean("taskExecutionManager_currentActivityTask_finalizedFromActivityFinisherSection"));
                    currentActivityTask.setStaticImageDefault(savedBundle.
                            getString("taskExecutionManager_currentActivityTask_staticImageDefault"));
                }
            }
            return currentActivityTask;
        } catch (Exception ex) {
            ex.printStackTrace();
            new UMovTroublesOnExecutionLogService(context).
                    saveExceptionOnLogFile(ex, "Não foi possível RESTAURAR(4) a ATIVIDADE " +
                            "no contexto uMov.me " +
                            "a partir da Activity " + context.getClass().getName());
            return null;
        }
    }

    /**
     * Only the activity type id is saved, so the type comes back exactly as the store holds it. A
     * zero id, written when the manager had no type, leaves the result null.
     */
    private ActivityType loadCurrentActivityType() {
        try {
            CrudService<ActivityType> activityTypeService = new ActivityTypeService(context);

            ActivityType currentActivityType = null;
            long id = savedBundle.getLong("taskExecutionManager_currentActivityType");
            if (id > 0) {
                currentActivityType = activityTypeService.retrieveById(id);
            }
            return currentActivityType;
        } catch (Exception ex) {
            ex.printStackTrace();
            new UMovTroublesOnExecutionLogService(context).
                    saveExceptionOnLogFile(ex, "Não foi possível RESTAURAR(3) a TIPO DE ATIVIDADE " +
                            "no contexto uMov.me " +
                            "a partir da Activity " + context.getClass().getName());
            return null;
        }
    }

    /**
     * Ignores the bundle altogether: the agent is whatever AgentService reports as current.
     * restoreTaskExecutionManager calls this only when the manager holds no agent.
     */
    private Agent loadCurrentAgent() {
        try {
            return new AgentService(context).getCurrentAgent();
        } catch (Exception ex) {
            ex.printStackTrace();
            new UMovTroublesOnExecutionLogService(context).
                    saveExceptionOnLogFile(ex, "Não foi possível RESTAURAR(1) o AGENTE " +
                            "no contexto uMov.me " +
                            "a partir da Activity " + context.getClass().getName());
            return null;
        }
    }

    /**
     * Restores the current item only when a nonzero id was saved. checkSectionUsingDefaultItem is
     * called on the already restored current section before its isUsesDefaultItem flag is read.
     * When that flag is set, the section's default item is taken and the saved id only signals
     * that an item existed. The seven values saved beside the id are then set on whichever item
     * was chosen, including the section's own default item. A null section or item throws and ends
     * in a logged null.
     */
    private Item loadCurrentItem(TaskExecutionManager taskExecutionManager) {
        try {
            Item currentItem = null;
            long id = savedBundle.getLong("taskExecutionManager_currentItem");
            if (id > 0) {
                Section section = taskExecutionManager.getCurrentSection();
                new SectionService(context).checkSectionUsingDefaultItem(section);

                if (section.isUsesDefaultItem()) {
                    currentItem = section.getDefaultItem();
                } else {
                    currentItem = new ItemService(context).retrieveById(id);
                }

                currentItem.setDelete(savedBundle.getBoolean("taskExecutionManager_currentItem_delete"));
                currentItem.setOnlyHeader(savedBundle.getBoolean("taskExecutionManager_currentItem_onlyHeader"));
                currentItem.setMasterGroupDescription(savedBundle.getString("taskExecutionManager_currentItem_masterGroupDescription"));
                currentItem.setItemGroupDescription(savedBundle.getString("taskExecutionManager_currentItem_itemGroupDescription"));
                currentItem.setAdditionalInfo(savedBundle.getString("taskExecutionManager_currentItem_additionalInfo"));
                currentItem.setDateTimeOnInsertOrUpdateItem(savedBundle.getLong("taskExecutionManager_currentItem_dateTimeOnInsertOrUpdateItem"));
                currentItem.setGroupingDuplicateItemId(savedBundle.getLong("taskExecutionManager_currentItem_groupingDuplicateItemId"));
            }

            return currentItem;
        } catch (Exception ex) {
            ex.printStackTrace();
            new UMovTroublesOnExecutionLogService(context).
                    saveExceptionOnLogFile(ex, "Não foi possível RESTAURAR(9) o ITEM " +
                            "no contexto uMov.me " +
                            "a partir da Activity " + context.getClass().getName());
            return null;
        }
    }

    /**
     * Chooses between the section default item and a stored item by comparing the saved id with
     * the default item id from the system parameters. Example: with saved id 57 and default item
     * id 57, the current section's default item is used. With saved id 57 and default item id 12,
     * item 57 is loaded through ItemService. A saved id of 0 leaves the result null. The
     * default-item case needs the current section restored first.
     */
    private Item loadCurrentItemForExpression(TaskExecutionManager taskExecutionManager) {
        try {
            Item result = null;

            long currentItemForExpressionId = savedBundle.getLong("taskExecutionManager_currentItemForExpression");
            if (currentItemForExpressionId > 0) {
                // The system parameters are read fresh on every call; only the default item id is
                // used from them.
                long defaultItemId = new SystemParametersService(context).getSystemParameters().getDefaultItemId();
                if (currentItemForExpressionId == defaultItemId) {
                    result = taskExecutionManager.getCurrentSection().getDefaultItem();
                } else {
                    result = new ItemService(context).retrieveById(currentItemForExpressionId);
                }
            }

            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            new UMovTroublesOnExecutionLogService(context).
                    saveExceptionOnLogFile(ex, "Não foi possível RESTAURAR(10) o ITEM PARA EXPRESSAO " +
                            "no contexto uMov.me " +
                            "a partir da Activity " + context.getClass().getName());
            return null;
        }
    }

    /**
     * Loads the item group by its saved id, then replaces its item count with the integer saved
     * next to it. The count after restore is therefore the one held at save time, whatever the
     * loaded record carried. A null lookup result throws at the setter and ends in a logged null.
     */
    private ItemGroup loadCurrentItemGroup() {
        try {
            ItemGroup currentItemGroup = null;
            long id = savedBundle.getLong("taskExecutionManager_currentItemGroup");
            if (id > 0) {
                currentItemGroup = new ItemGroupService(context).retrieveById(id);
                currentItemGroup.setCountItems(savedBundle.getInt("taskExecutionManager_currentItemGroup_countItems"));
            }
            return currentItemGroup;
        } catch (Exception ex) {
            ex.printStackTrace();
            new UMovTroublesOnExecutionLogService(context).
                    saveExceptionOnLogFile(ex, "Não foi possível RESTAURAR(8) o GRUPO ITEM " +
                            "no contexto uMov.me " +
                            "a partir da Activity " + context.getClass().getName());
            return null;
        }
    }

    /**
     * Runs the same section, task and location query as loadAllGroups but keeps the item groups
     * themselves. Each list has its own presence flag, so either one can be restored without the
     * other.
     */
    private List<ItemGroup> loadCurrentItemGroups(TaskExecutionManager taskExecutionManager) {
        try {
            List<ItemGroup> result = null;
            if (savedBundle.getBoolean("taskExecutionManager_currentItemGroups")) {
                result = new ItemGroupService(context).retrieveItemGroupsFromSectionTaskLocal(taskExecutionManager.getCurrentSection()
                        , taskExecutionManager.getCurrentTask().getId(), taskExecutionManager.getCurrentTask().getLocationId()).getQueryResult();
            }

            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            new UMovTroublesOnExecutionLogService(context).
                    saveExceptionOnLogFile(ex, "Não foi possível RESTAURAR(14) TODOS OS ITEM GRUPOS no contexto uMov.me " +
                            "a partir da Activity " + context.getClass().getName());
            return null;
        }
    }

    /**
     * Narrows the restored current item groups to those of the current master group through
     * ItemGroupService, so it must run after both of those are set. Unlike most loaders, any
     * exception here is swallowed without logging and the result stays null.
     */
    private List<ItemGroup> loadCurrentItemGroupsByCurrentMasterGroup(TaskExecutionManager taskExecutionManager) {
        List<ItemGroup> result = null;
        try {
            boolean savedCurrentItemGroupsFromCurrentMasterGroup = savedBundle.
                    getBoolean("taskExecutionManager_currentItemGroupsFromCurrentMasterGroup");
            if (savedCurrentItemGroupsFromCurrentMasterGroup) {
                result = new ItemGroupService(context).
                        getItemGroupsByMasterGroup(taskExecutionManager.getCurrentItemGroups(), taskExecutionManager.getCurrentMasterGroup());
            }
        } catch (Exception ex) {
        }

        return result;
    }

    /**
     * Runs the item search again instead of reading saved results. It builds an ItemQuery of type
     * 1 with the restored search keywords and runs it against the current task, section, master
     * group and item group. valueToFindOnItemsSearch must therefore be in place before this loader
     * runs. Exceptions are dropped without logging and leave the result null.
     */
    private List<Item> loadCurrentItemsSearchResult(TaskExecutionManager taskExecutionManager) {
        List<Item> result = null;
        try {
            boolean savedCurrentItemsSearchResult = savedBundle.
                    getBoolean("taskExecutionManager_currentItemsSearchResult");
            if (savedCurrentItemsSearchResult) {
                ItemQuery itemQuery = new ItemQuery();
                itemQuery.setQueryType(1);
                itemQuery.setSearchKeywords(taskExecutionManager.getValueToFindOnItemsSearch());
                result = new ItemService(context).searchItems(itemQuery, taskExecutionManager.getCurrentTask(),
                        taskExecutionManager.getCurrentSection(),
                        taskExecutionManager.getCurrentMasterGroup(),
                        taskExecutionManager.getCurrentItemGroup(),
                        taskExecutionManager).getQueryResult();
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Fetches the master group by its saved id, where 0 means none. No other master group value is
     * saved, so nothing is set on top of the loaded record.
     */
    private MasterGroup loadCurrentMasterGroup() {
        try {
            MasterGroup currentMasterGroup = null;
            long id = savedBundle.getLong("taskExecutionManager_currentMasterGroup");
            if (id > 0) {
                currentMasterGroup = new MasterGroupService(context).retrieveById(id);
            }
            return currentMasterGroup;
        } catch (Exception ex) {
            ex.printStackTrace();
            new UMovTroublesOnExecutionLogService(context).
                    saveExceptionOnLogFile(ex, "Não foi possível RESTAURAR(7) o GRUPO MASTER " +
                            "no contexto uMov.me " +
                            "a partir da Activity " + context.getClass().getName());
            return null;
        }
    }

    /**
     * Loads the section by its saved id and sets the saved state on it: the finisher-section flag,
     * the last selected master group and item group, and the showSomeFieldsPage flag. Each
     * last-selected group is reloaded by id only when that id is above 0. A zero id leaves
     * whatever the loaded section already holds for that group.
     */
    private Section loadCurrentSection() {
        try {
            Section currentSection = null;
            long id = savedBundle.getLong("taskExecutionManager_currentSection");
            if (id > 0) {
                currentSection = new SectionService(context).retrieveById(id);
                currentSection.setActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted(savedBundle.
                        getBoolean("taskExecutionManager_currentSection_activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted"));

                long lastMasterGroupSelectedId = savedBundle.getLong("taskExecutionManager_currentSection_lastMasterGroupSelected");
                if (lastMasterGroupSelectedId > 0)
                    currentSection.setLastMasterGroupSelected(new MasterGroupService(context).retrieveById(lastMasterGroupSelectedId));

                long lastItemGroupSelectedId = savedBundle.getLong("taskExecutionManager_currentSection_lastItemGroupSelected");
                if (lastItemGroupSelectedId > 0)
                    currentSection.setLastItemGroupSelected(new ItemGroupService(context).retrieveById(lastItemGroupSelectedId));

                currentSection.setShowSomeFieldsPage(savedBundle.getBoolean("taskExecutionManager_currentSection_showSomeFieldsPage"));
            }
            return currentSection;
        } catch (Exception ex) {
            ex.printStackTrace();
            new UMovTroublesOnExecutionLogService(context).
                    saveExceptionOnLogFile(ex, "Não foi possível RESTAURAR(6) a SEÇÃO" +
                            " no contexto uMov.me " +
                            "a partir da Activity " + context.getClass().getName());
            return null;
        }
    }

    /**
     * Queries the sections of the current activity task again through SectionService when the
     * presence flag is set. The manager itself is passed along with the activity task.
     */
    private List<Section> loadCurrentSections(TaskExecutionManager taskExecutionManager) {
        try {
            List<Section> result = null;
            if (savedBundle.getBoolean("taskExecutionManager_currentSections")) {
                result = new SectionService(context).
                        retrieveSectionsFromActivity(taskExecutionManager.getCurrentActivityTask(), taskExecutionManager).getQueryResult();
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            new UMovTroublesOnExecutionLogService(context).
                    saveExceptionOnLogFile(ex, "Não foi possível RESTAURAR(12) as SEÇÕES" +
                            " no contexto uMov.me " +
                            "a partir da Activity " + context.getClass().getName());
            return null;
        }
    }

    /**
     * Resolves the current task in two ways. A saved id above 0 loads the task together with its
     * location and sets the saved allActivitiesConfiguredToKeepOnMobile flag on it. With id 0 and
     * the side-menu flag saved true, the manager's flag is set again and
     * createFakeTaskWithFakeLocation supplies the task. With id 0 and that flag false, the result
     * is null.
     */
    private Task loadCurrentTask(TaskExecutionManager taskExecutionManager) {

        try {
            Task currentTask = null;
            long id = savedBundle.getLong("taskExecutionManager_currentTask");
            if (id > 0) {
                currentTask = new TaskService(context).retrieveTaskWithLocal(id);

                if (currentTask != null) {
                    currentTask.setAllActivitiesConfiguredToKeepOnMobile(savedBundle.
                            getBoolean("taskExecutionManager_currentTask_allActivitiesConfiguredToKeepOnMobile"));
                }

            } else if (savedBundle.getBoolean("taskExecutionManager_executionFromSideMenuActivityTask")) {
                // This loader writes to the manager as well as returning a value. The side-menu
                // flag is restored only here, and so only when the manager had no current task.
                taskExecutionManager.setExecutionFromSideMenuActivityTask(true);
                currentTask = new TaskService(context).createFakeTaskWithFakeLocation();
            }
            return currentTask;
        } catch (Exception ex) {
            ex.printStackTrace();
            new UMovTroublesOnExecutionLogService(context).
                    saveExceptionOnLogFile(ex, "Não foi possível RESTAURAR(2) a TAREFA" +
                            " no contexto uMov.me " +
                            "a partir da Activity " + context.getClass().getName());
            return null;
        }
    }

    /**
     * Reloads the tags of the current section's items through ItemsTagsService when the flag is
     * set and a current section exists. It has no try-catch, so a service exception propagates out
     * of restoreTaskExecutionManager. Inside restore that exception is caught and makes restore
     * return false.
     */
    private List<ItemTag> loadItemsTags(TaskExecutionManager taskExecutionManager) {
        List<ItemTag> result = null;
        if (savedBundle.getBoolean("taskExecutionManager_itemsTags")) {
            if (taskExecutionManager.getCurrentSection() != null) {
                result = new ItemsTagsService(context).
                        retrieveItemsTagsFromSectionItems(taskExecutionManager.getCurrentSection()).getQueryResult();
            }
        }
        return result;
    }

    /**
     * Always reads the mobile parameters from MobileParametersService; nothing about them is saved
     * in the bundle.
     */
    private MobileParameters loadMobileParameters() {
        return new MobileParametersService(context).getMobileParameters();
    }

    /**
     * Applies to a newly built component every saved answer whose field id equals the id of its
     * section field, in list order. A null answer list means nothing to apply. An exception from
     * one entry is swallowed, and the loop moves on to the next entry.
     */
    private void restoreComponentAnswer(ArrayList<ComponentAnswerData> currentComponentsAnswersData, TTComponent createdComponent) {
        if (currentComponentsAnswersData != null)
            for (ComponentAnswerData answerData : currentComponentsAnswersData)
                if (createdComponent.getSectionField().getId() == answerData.getFieldId())
                    try {
                        createdComponent.setAnswer(answerData.getAnswer(), answerData.getExternalValue(), answerData.getListValue());

                        // An audio recorder component also gets showRecorderOrPlayerLayout called,
                        // and that call must follow setAnswer so it sees the restored answer.
                        if (createdComponent instanceof TTAudioRecorder)
                            ((TTAudioRecorder) createdComponent).showRecorderOrPlayerLayout();
                    } catch (Exception ex) {
                    }
    }

    /**
     * Registers the host as the ViewController's current Activity. The cast requires the
     * constructor's context to be an Activity. A ClassCastException here stops restore before any
     * other step has run.
     */
    private void restoreCurrentActivity() {
        ViewController.setCurrentActivity((Activity) context);
    }

    /**
     * Recreates the on-screen components from the parcelled copies written by
     * saveCurrentComponentsData. Each saved copy only supplies its field id and its properties.
     * The live component is built by ComponentsFactory for the matching current activity field. It
     * is then wired to the fields pages manager and expressions controller, given the copied
     * properties, and finally given its saved answer.
     */
    private void restoreCurrentComponentsAndAnswersOnTaskExecutionManager(TaskExecutionManager taskExecutionManager, ExpressionsController expressionsController,
                                                                          FieldsPagesManager fieldsPagesManager) {
        Parcelable[] currentComponentsData = savedBundle.getParcelableArray("taskExecutionManager_currentComponentsData");
        ArrayList<ComponentAnswerData> currentComponentsAnswersData = (ArrayList<ComponentAnswerData>) savedBundle.
                getSerializable("taskExecutionManager_currentComponentsAnswersData");

        List<TTComponent> createdComponents = null;
        if (currentComponentsData != null) {
            // The new list is sized to the saved array and filled in the same order, so components
            // keep the order they had in the manager's list at save time.
            createdComponents = new ArrayList<>(currentComponentsData.length);
            for (Parcelable savedComponent : currentComponentsData) {
                TTComponent componentData = (TTComponent) savedComponent;
                Field field = getField(taskExecutionManager, componentData.getField().getId());
                TTComponent createdComponent = ComponentsFactory.getInstance().makeComponent(field, context, taskExecutionManager);
                createdComponent.setValueChangedByUserOrExpressionValue(fieldsPagesManager);
                createdComponent.setExpressionsController(expressionsController);
                createdComponent.copyPropertiesFromRestauredComponent(componentData);

                restoreComponentAnswer(currentComponentsAnswersData, createdComponent);

                createdComponents.add(createdComponent);
            }
        }

        // seta os campos criados para o contexto
        taskExecutionManager.setCurrentComponents(createdComponents);
    }

    /**
     * Runs only when the save recorded that field historicals existed. FieldHistoricalService then
     * loads them for the current activity directly into the manager. A failure is logged and does
     * not stop the rest of the restore.
     */
    private void restoreCurrentFieldHistoricals(TaskExecutionManager taskExecutionManager) {
        if (savedBundle.getBoolean("taskExecutionManager_thereAreCurrentFieldHistoricals")) {
            try {
                new FieldHistoricalService(context).loadCurrentActivityFieldsHistorical(taskExecutionManager);
            } catch (Exception ex) {
                ex.printStackTrace();
                new UMovTroublesOnExecutionLogService(context).
                        saveExceptionOnLogFile(ex, "Não foi possível RESTAURAR(15) os HISTORICOS PESQUISA ITEM " +
                                "no contexto uMov.me " +
                                "a partir da Activity " + context.getClass().getName());
            }
        }
    }

    /**
     * Rebuilds the selected tag set from the ArrayList written by
     * saveSelectedItemsTagsFromTaskExecutionManager. A missing key, as when the set was null at
     * save time, leaves the manager untouched. The new HashSet drops duplicate names and does not
     * keep the saved order.
     */
    private void restoreSelectedItemsTagsOnTaskExecutionManager(TaskExecutionManager taskExecutionManager) {
        if (savedBundle.containsKey("taskExecutionManager_selectedItemsTags")) {
            @SuppressWarnings("unchecked")
            ArrayList<String> selectedItemsTags = (ArrayList<String>) savedBundle.
                    getSerializable("taskExecutionManager_selectedItemsTags");
            Set<String> selectedTagsAsSet = new HashSet<>(selectedItemsTags);
            taskExecutionManager.setSelectedItemsTags(selectedTagsAsSet);
        }
    }

    /**
     * Called from restore after the manager has been rebuilt. An exception from any of these four
     * calls skips the ones after it and makes restore return false.
     */
    private void restoreServices() {
        //reseta o serviço de sincronizaçao automatica
        AutomaticSync.getInstance().resetAutomaticSync(context);
        //reinicia o servico de tracking
        GpsTrackingProviderFactory.getInstance(context).manageGpsTracking();
        //gerencia o serviço em primeiro plano
        new UMovForegroundService().manageEmptyForegroundService(context, false);
        // serviço de sincronização background
        new BackgroundSyncDataService().manageService(context);
    }

    /**
     * Mirrors saveSkippedPagesFromFieldsPagesManager: it reads the ArrayList of page numbers and
     * hands the manager a HashSet of them. A missing key keeps the manager's current set.
     */
    private void restoreSkippedPagesOnFieldsPagesManager(FieldsPagesManager fieldsPagesManager) {
        if (savedBundle.containsKey("fieldsPagesManager_skippedPages")) {
            ArrayList<Integer> skippedPages = (ArrayList<Integer>) savedBundle.
                    getSerializable("fieldsPagesManager_skippedPages");
            Set<Integer> skippedPagesAsSet = new HashSet<>(skippedPages);
            fieldsPagesManager.setSkippedPages(skippedPagesAsSet);
        }
    }

    /**
     * responsável por recuperar os componentes pela tela, a ser chamada no activity.onCreate()
     */
    public boolean restore(TaskExecutionManager taskExecutionManager, FieldsPagesManager fieldsPagesManager,
                           ExpressionsController expressionsController) {

        // Starts as true, so a manager that is already marked as restored makes this call a no-op
        // that still reports success.
        boolean result = true;
        //não deve executar mais de uma vez o método para não duplicar execuçoes
        if (!taskExecutionManager.isAppRestored())
            try {
                // The Activity is registered first, and the two controllers before the
                // TaskExecutionManager. The component restore inside restoreTaskExecutionManager
                // passes both controllers to each new component.
                restoreCurrentActivity();
                restoreExpressionsController(expressionsController, taskExecutionManager);
                restoreFieldsPagesManager(fieldsPagesManager);
                restoreTaskExecutionManager(taskExecutionManager, expressionsController, fieldsPagesManager);
                restoreServices();
                BitmapStaticIcons.loadBitmapIcons(context);

                // The flag is set only after every step above has returned normally. After a
                // failure it stays false, so a later call runs all the steps again. Because
                // restoreTaskExecutionManager fills only empty values, a second run keeps what the
                // first run already set.
                taskExecutionManager.setAppRestored(true);
            } catch (Exception ex) {
                ex.printStackTrace();
                new UMovTroublesOnExecutionLogService(context).
                        saveExceptionOnLogFile(ex, "Não foi possível RESTAURAR o contexto do uMov.me " +
                                "a partir da Activity " + context.getClass().getName());

                // Any failure, including a context that is not an Activity, is logged with the
                // host class name and reported as false. Steps completed before the failure keep
                // their effect.
                result = false;
            }
        return result;
    }

    /**
     * Copies the extras saved by saveActivityIntent into the given intent. putExtras adds them to
     * the extras the intent already has, and saved values replace existing ones under the same
     * key. When no extras were saved, the intent is left as it is.
     */
    public void restoreActivityIntent(Intent currentIntent) {
        Bundle intentExtras = savedBundle.getBundle("intent_extras");
        if (intentExtras != null) {
            currentIntent.putExtras(intentExtras);
        }
    }

    /**
     * Hands the saved field id array, together with the manager, to the controller. A missing key
     * skips the call, so the controller keeps its current ids.
     */
    public void restoreExpressionsController(ExpressionsController expressionsController, TaskExecutionManager taskExecutionManager) {
        long[] currentFieldsIds = savedBundle.getLongArray("expressionsController_currentFieldsId");
        if (currentFieldsIds != null) {
            expressionsController.setCurrentEditableFieldsIds(currentFieldsIds, taskExecutionManager);
        }
    }

    /**
     * Unlike the TaskExecutionManager restore, these values are set whatever the manager already
     * holds. A missing key sets valueChanged to null, lastVisiblePage to 0 and
     * manualPageFeedOccurred to false.
     */
    public void restoreFieldsPagesManager(FieldsPagesManager fieldsPagesManager) {
        ValueChangedType valueChanged = (ValueChangedType) savedBundle.
                getSerializable("fieldsPagesManager_valueChanged");
        fieldsPagesManager.setValueChanged(valueChanged);

        int lastVisiblePage = savedBundle.getInt("fieldsPagesManager_lastVisiblePage");
        fieldsPagesManager.setLastVisiblePage(lastVisiblePage);

        boolean manualPageFeedOccurred = savedBundle.getBoolean("fieldsPagesManager_manualPageFeedOccurred");
        fieldsPagesManager.setManualPageFeedOccurred(manualPageFeedOccurred);

        restoreSkippedPagesOnFieldsPagesManager(fieldsPagesManager);
    }

    /**
     * restaura o TaskExecutionManager (CAS e LOAD ON DEMAND):
     * cada valor só é carregado do bundle ou do banco se ainda não estiver preenchido no TaskExecutionManager
     */
    public void restoreTaskExecutionManager(TaskExecutionManager taskExecutionManager, ExpressionsController expressionsController,
                                            FieldsPagesManager fieldsPagesManager) {

        //cas and load on demand
        if (taskExecutionManager.getCurrentAgent() == null) {
            // Each step below tests the manager's own value first, so an object already present is
            // never replaced by the saved one. Only empty values are loaded.
            taskExecutionManager.setCurrentAgent(loadCurrentAgent());
        }
        if (taskExecutionManager.getCurrentTask() == null) {
            // The task comes early because loadAllGroups, loadCurrentItemGroups and the item
            // search read its id and location id. loadCurrentTask may also set the side-menu flag
            // on the manager.
            taskExecutionManager.setCurrentTask(loadCurrentTask(taskExecutionManager));
        }
        if (taskExecutionManager.getCurrentActivityType() == null) {
            taskExecutionManager.setCurrentActivityType(loadCurrentActivityType());
        }
        if (taskExecutionManager.getCurrentActivityTask() == null) {
            // The activity task must be set before the fields and sections loaders, since both
            // query by it.
            taskExecutionManager.setCurrentActivityTask(loadCurrentActivityTask());
        }
        if (taskExecutionManager.getCurrentActivityHistorical() == null) {
            taskExecutionManager.setCurrentActivityHistorical(loadCurrentActivityHistorical());
        }
        if (taskExecutionManager.getCurrentSection() == null) {
            // The section is set here, before the item, the item for expressions, the group lists
            // and the item tags, since all of their loaders read it.
            taskExecutionManager.setCurrentSection(loadCurrentSection());
        }
        if (taskExecutionManager.getCurrentMasterGroup() == null) {
            taskExecutionManager.setCurrentMasterGroup(loadCurrentMasterGroup());
        }
        if (taskExecutionManager.getCurrentItemGroup() == null) {
            taskExecutionManager.setCurrentItemGroup(loadCurrentItemGroup());
        }
        if (taskExecutionManager.getCurrentItem() == null) {
            // Receives the manager so it can read the section restored just above.
            taskExecutionManager.setCurrentItem(loadCurrentItem(taskExecutionManager));
        }
        //recupera o item para expressoes
        if (taskExecutionManager.getCurrentItemForExpression() == null) {
            taskExecutionManager.setCurrentItemForExpression(loadCurrentItemForExpression(taskExecutionManager));
        }

        if (taskExecutionManager.getCurrentActivityFields() == null) {
            // The fields must be restored before the components at the end of this method, because
            // getField searches them.
            taskExecutionManager.setCurrentActivityFields(loadCurrentActivityFields(taskExecutionManager));
        }
        if (taskExecutionManager.getCurrentSections() == null) {
            taskExecutionManager.setCurrentSections(loadCurrentSections(taskExecutionManager));
        }
        if (taskExecutionManager.getAllGroups() == null) {
            taskExecutionManager.setAllGroups(loadAllGroups(taskExecutionManager));
        }
        if (taskExecutionManager.getCurrentItemGroups() == null) {
            taskExecutionManager.setCurrentItemGroups(loadCurrentItemGroups(taskExecutionManager));
        }
        if (taskExecutionManager.getCurrentItemGroupsFromCurrentMasterGroup() == null) {
            // Depends on both the current item groups, restored just above, and the current master
            // group.
            taskExecutionManager.setCurrentItemGroupsByCurrentMasterGroup(loadCurrentItemGroupsByCurrentMasterGroup(taskExecutionManager));
        }
        if (TextUtils.isEmpty(taskExecutionManager.getValueToFindOnItemsSearch())) {
            // The search text has to be restored before the item search result two steps below,
            // since that loader runs the search with it.
            taskExecutionManager.setValueToFindOnItemsSearch(savedBundle.getString("taskExecutionManager_valueToFindOnItemsSearch"));
        }
        if (taskExecutionManager.getCurrentItemsSearchResult() == null) {
            taskExecutionManager.setCurrentItemsSearchResult(loadCurrentItemsSearchResult(taskExecutionManager));
        }
        // Number values are restored only when they hold 0. Example: a current page of 2 stays 2,
        // while a page of 0 takes the saved value, say 3. So a page that really is 0 also takes
        // the saved number.
        if (taskExecutionManager.getCurrentPage() == 0) {
            taskExecutionManager.setCurrentPage(savedBundle.getInt("taskExecutionManager_currentPage"));
        }
        if (!taskExecutionManager.isUsingSectionList()) {
            // Flags are tested for false: a true flag is kept and a false one takes the saved
            // value, so restore can turn a flag on but never off.
            taskExecutionManager.setUsingSectionList(savedBundle.getBoolean("taskExecutionManager_usingSectionList"));
        }
        if (!taskExecutionManager.isUsingGroupList()) {
            taskExecutionManager.setUsingGroupList(savedBundle.getBoolean("taskExecutionManager_usingGroupList"));
        }
        if (!taskExecutionManager.isUsingItemList()) {
            taskExecutionManager.setUsingItemList(savedBundle.getBoolean("taskExecutionManager_usingItemList"));
        }
        if (!taskExecutionManager.isUsingMasterGroupList()) {
            taskExecutionManager.setUsingMasterGroupList(savedBundle.getBoolean("taskExecutionManager_usingMasterGroupList"));
        }
        if (taskExecutionManager.getIndexOfLastSelectedItem() == 0) {
            taskExecutionManager.setIndexOfLastSelectedItem(savedBundle.getInt("taskExecutionManager_indexOfLastSelectedItem"));
        }
        if (taskExecutionManager.getIndexOfLastSelectedItemGroup() == 0) {
            taskExecutionManager.setIndexOfLastSelectedItemGroup(savedBundle.getInt("taskExecutionManager_indexOfLastSelectedItemGroup"));
        }
        if (taskExecutionManager.getIndexOfLastSelectedMasterGroup() == 0) {
            taskExecutionManager.setIndexOfLastSelectedMasterGroup(savedBundle.getInt("taskExecutionManager_indexOfLastSelectedMasterGroup"));
        }
        if (TextUtils.isEmpty(TaskExecutionManager.getValueToFindOnTasksSearch())) {
            // These values are static on TaskExecutionManager, shared by all of its instances, and
            // are read and written through the class rather than through this manager.
            TaskExecutionManager.setValueToFindOnTasksSearch(savedBundle.getString("taskExecutionManager_valueToFindOnTasksSearch"));
        }
        if (taskExecutionManager.getWhereTheSearchComes() == 0) {
            taskExecutionManager.setWhereTheSearchComes(savedBundle.getInt("taskExecutionManager_whereTheSearchComes"));
        }
        if (taskExecutionManager.getMobileParameters() == null) {
            // Comes from loadMobileParameters, which reads MobileParametersService and not the
            // bundle.
            taskExecutionManager.setMobileParameters(loadMobileParameters());
        }
        if (!TaskExecutionManager.isCheckGPSOnMenuAlreadyDone()) {
            TaskExecutionManager.setCheckGPSOnMenuAlreadyDone(savedBundle.getBoolean("taskExecutionManager_checkGPSOnMenuAlreadyDone"));
        }
        if (taskExecutionManager.getCurrentItemIndex() == 0) {
            taskExecutionManager.setCurrentItemIndex(savedBundle.getInt("taskExecutionManager_currentItemIndex"));
        }
        if (TextUtils.isEmpty(taskExecutionManager.getCurrentPhotoTip())) {
            taskExecutionManager.setCurrentPhotoTip(savedBundle.getString("taskExecutionManager_currentPhotoTip"));
        }
        if (taskExecutionManager.getSectionBeforeSelectItemOfAnotherSectionBySectionFieldType() == null) {
            // Read back as a whole Serializable Section rather than reloaded by id. A missing key
            // gives null, which leaves the value empty.
            taskExecutionManager.setSectionBeforeSelectItemOfAnotherSectionBySectionFieldType((Section) savedBundle.
                    getSerializable("taskExecutionManager_sectionBeforeSelectItemOfAnotherSectionBySectionFieldType"));
        }
        if (taskExecutionManager.getModeShowItems() == 0)
            taskExecutionManager.setModeShowItems(savedBundle.getInt("taskExecutionManager_modeShowItems"));
        if (TaskExecutionManager.getModeShowTasks() == 0)
            TaskExecutionManager.setModeShowTasks(savedBundle.getInt("taskExecutionManager_modeShowTasks"));
        if (taskExecutionManager.getItemsTags() == null) {
            taskExecutionManager.setItemsTags(loadItemsTags(taskExecutionManager));
        }
        if (taskExecutionManager.getItemExecutionMode() == 0) {
            taskExecutionManager.setItemExecutionMode(savedBundle.getInt("taskExecutionManager_itemExecutionMode"));
        }

        if (taskExecutionManager.getSelectedItemsTags() == null || taskExecutionManager.getSelectedItemsTags().isEmpty()) {
            // The selected tags are restored when the set is null or empty, so an empty set also
            // counts as unfilled.
            restoreSelectedItemsTagsOnTaskExecutionManager(taskExecutionManager);
        }

        if (taskExecutionManager.getCurrentComponents() == null) {
            // Components are rebuilt near the end, once the fields, the controllers and the pages
            // manager are in place.
            restoreCurrentComponentsAndAnswersOnTaskExecutionManager(taskExecutionManager, expressionsController, fieldsPagesManager);
        }

        if (taskExecutionManager.getCurrentFieldHistoricals() == null) {
            // The field historicals come last and are loaded through FieldHistoricalService only
            // when the saved flag says they existed.
            restoreCurrentFieldHistoricals(taskExecutionManager);
        }

    }

    /**
     * Runs the three writers in order inside one try. If one throws, the later writers are
     * skipped, but keys already put stay in the bundle. The failure is logged and not rethrown.
     */
    public void save(TaskExecutionManager taskExecutionManager, FieldsPagesManager fieldsPagesManager,
                     ExpressionsController expressionsController) {
        try {
            saveExpressionsController(expressionsController);
            saveFieldsPagesManager(fieldsPagesManager);
            saveTaskExecutionManager(taskExecutionManager);

        } catch (Exception ex) {
            ex.printStackTrace();
            new UMovTroublesOnExecutionLogService(context).
                    saveExceptionOnLogFile(ex, "Não foi possível SALVAR o contexto do uMov.me " +
                            "a partir da Activity " + context.getClass().getName());

        }
    }

    /**
     * Stores the intent's extras as a nested Bundle. getExtras is null for an intent without
     * extras, and restoreActivityIntent treats that null as nothing to copy.
     */
    public void saveActivityIntent(Intent currentIntent) {
        savedBundle.putBundle("intent_extras",
                currentIntent.getExtras());
    }

    /**
     * Stores the controller's current field ids. A null array is stored as null, and restore then
     * skips the controller.
     */
    public void saveExpressionsController(ExpressionsController expressionsController) {
        savedBundle.putLongArray("expressionsController_currentFieldsId",
                expressionsController.getCurrentFieldsIds());
    }

    /**
     * Saves three scalar values and then the skipped pages; restoreFieldsPagesManager reads back
     * the same four keys.
     */
    public void saveFieldsPagesManager(FieldsPagesManager fieldsPagesManager) {
        savedBundle.putSerializable("fieldsPagesManager_valueChanged",
                fieldsPagesManager.getValueChanged());

        savedBundle.putInt("fieldsPagesManager_lastVisiblePage",
                fieldsPagesManager.getLastVisiblePage());

        savedBundle.putBoolean("fieldsPagesManager_manualPageFeedOccurred",
                fieldsPagesManager.isManualPageFeedOccurred());

        saveSkippedPagesFromFieldsPagesManager(fieldsPagesManager);
    }


    /**
     * Each model object is written as its id, with 0 for null, plus the few values that the
     * loaders set back on it. Each list is written as a flag that tells restore to query it again.
     * Example: a current section with id 15 and no last selected master group is written as 15 and
     * 0. Restore then loads section 15 and leaves its last selected master group as loaded. Scalar
     * values and strings are copied directly.
     */
    public void saveTaskExecutionManager(TaskExecutionManager taskExecutionManager) {

        savedBundle.putLong("taskExecutionManager_currentTask",
                taskExecutionManager.getCurrentTask() == null ? 0 : taskExecutionManager.getCurrentTask().getId());
        savedBundle.putBoolean("taskExecutionManager_currentTask_allActivitiesConfiguredToKeepOnMobile",
                taskExecutionManager.getCurrentTask() == null ? false : taskExecutionManager.getCurrentTask().isAllActivitiesConfiguredToKeepOnMobile());
        savedBundle.putLong("taskExecutionManager_currentActivityTask",
                taskExecutionManager.getCurrentActivityTask() == null ? 0 : taskExecutionManager.getCurrentActivityTask().getId());
        savedBundle.putBoolean("taskExecutionManager_currentActivityTask_finalizedFromActivityFinisherSection",
                taskExecutionManager.getCurrentActivityTask() == null ? false : taskExecutionManager.getCurrentActivityTask().isFinalizedFromActivityFinisherSection());
        savedBundle.putString("taskExecutionManager_currentActivityTask_staticImageDefault",
                taskExecutionManager.getCurrentActivityTask() == null ? null : taskExecutionManager.getCurrentActivityTask().getStaticImageDefault());
        savedBundle.putLong("taskExecutionManager_currentActivityHistorical",
                taskExecutionManager.getCurrentActivityHistorical() == null ? 0 : taskExecutionManager.getCurrentActivityHistorical().getId());
        savedBundle.putBoolean("taskExecutionManager_currentActivityHistorical_selectedToBeDeleted",
                taskExecutionManager.getCurrentActivityHistorical() != null && taskExecutionManager.getCurrentActivityHistorical().isSelectedToBeDeleted());
        savedBundle.putLong("taskExecutionManager_currentSection",
                taskExecutionManager.getCurrentSection() == null ? 0 : taskExecutionManager.getCurrentSection().getId());
        savedBundle.putBoolean("taskExecutionManager_currentSection_activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted",
                taskExecutionManager.getCurrentSection() != null && taskExecutionManager.getCurrentSection().isActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted());
        // A null section and a null last selected master group both give 0, which
        // loadCurrentSection reads as nothing to reload.
        savedBundle.putLong("taskExecutionManager_currentSection_lastMasterGroupSelected",
                taskExecutionManager.getCurrentSection() == null || taskExecutionManager.getCurrentSection().getLastMasterGroupSelected() == null ? 0 : taskExecutionManager.getCurrentSection().getLastMasterGroupSelected().getId());
        savedBundle.putLong("taskExecutionManager_currentSection_lastItemGroupSelected",
                taskExecutionManager.getCurrentSection() == null || taskExecutionManager.getCurrentSection().getLastItemGroupSelected() == null ? 0 : taskExecutionManager.getCurrentSection().getLastItemGroupSelected().getId());
        savedBundle.putBoolean("taskExecutionManager_currentSection_showSomeFieldsPage",
                taskExecutionManager.getCurrentSection() != null && taskExecutionManager.getCurrentSection().isShowSomeFieldsPage());
        savedBundle.putLong("taskExecutionManager_currentMasterGroup",
                taskExecutionManager.getCurrentMasterGroup() == null ? 0 : taskExecutionManager.getCurrentMasterGroup().getId());
        savedBundle.putLong("taskExecutionManager_currentItemGroup",
                taskExecutionManager.getCurrentItemGroup() == null ? 0 : taskExecutionManager.getCurrentItemGroup().getId());
        // This count is what loadCurrentItemGroup sets back on the reloaded group.
        savedBundle.putInt("taskExecutionManager_currentItemGroup_countItems",
                taskExecutionManager.getCurrentItemGroup() == null ? 0 : taskExecutionManager.getCurrentItemGroup().getCountItems());
        savedBundle.putLong("taskExecutionManager_currentItem",
                taskExecutionManager.getCurrentItem() == null ? 0 : taskExecutionManager.getCurrentItem().getId());
        // These seven item values are written for loadCurrentItem to set back on the item it
        // picks, even when that is the section's default item.
        savedBundle.putBoolean("taskExecutionManager_currentItem_delete",
                taskExecutionManager.getCurrentItem() != null && taskExecutionManager.getCurrentItem().isDelete());
        savedBundle.putBoolean("taskExecutionManager_currentItem_onlyHeader",
                taskExecutionManager.getCurrentItem() != null && taskExecutionManager.getCurrentItem().isOnlyHeader());
        savedBundle.putString("taskExecutionManager_currentItem_masterGroupDescription",
                taskExecutionManager.getCurrentItem() == null ? null : taskExecutionManager.getCurrentItem().getMasterGroupDescription());
        savedBundle.putString("taskExecutionManager_currentItem_itemGroupDescription",
                taskExecutionManager.getCurrentItem() == null ? null : taskExecutionManager.getCurrentItem().getItemGroupDescription());
        savedBundle.putString("taskExecutionManager_currentItem_additionalInfo",
                taskExecutionManager.getCurrentItem() == null ? null : taskExecutionManager.getCurrentItem().getAdditionalInfo());
        savedBundle.putLong("taskExecutionManager_currentItem_dateTimeOnInsertOrUpdateItem",
                taskExecutionManager.getCurrentItem() == null ? 0 : taskExecutionManager.getCurrentItem().getDateTimeOnInsertOrUpdateItem());
        savedBundle.putLong("taskExecutionManager_currentItem_groupingDuplicateItemId",
                taskExecutionManager.getCurrentItem() == null ? 0 : taskExecutionManager.getCurrentItem().getGroupingDuplicateItemId());

        //item usado para expressoes
        savedBundle.putLong("taskExecutionManager_currentItemForExpression",
                taskExecutionManager.getCurrentItemForExpression() == null ? 0 : taskExecutionManager.getCurrentItemForExpression().getId());

        // From here on, lists are saved only as presence flags, so restore runs their queries
        // again. An empty but non-null list still writes true.
        savedBundle.putBoolean("taskExecutionManager_currentActivityFields",
                taskExecutionManager.getCurrentActivityFields() != null);
        savedBundle.putBoolean("taskExecutionManager_currentSections",
                taskExecutionManager.getCurrentSections() != null);
        savedBundle.putBoolean("taskExecutionManager_allGroups",
                taskExecutionManager.getAllGroups() != null);
        savedBundle.putBoolean("taskExecutionManager_currentItemGroups",
                taskExecutionManager.getCurrentItemGroups() != null);
        savedBundle.putBoolean("taskExecutionManager_currentItemGroupsFromCurrentMasterGroup",
                taskExecutionManager.getCurrentItemGroupsFromCurrentMasterGroup() != null);
        // The search text is saved so that loadCurrentItemsSearchResult can run the item search
        // again with the same keywords.
        savedBundle.putString("taskExecutionManager_valueToFindOnItemsSearch",
                taskExecutionManager.getValueToFindOnItemsSearch());
        savedBundle.putBoolean("taskExecutionManager_currentItemsSearchResult",
                taskExecutionManager.getCurrentItemsSearchResult() != null);
        savedBundle.putInt("taskExecutionManager_currentPage",
                taskExecutionManager.getCurrentPage());
        savedBundle.putBoolean("taskExecutionManager_usingSectionList",
                taskExecutionManager.isUsingSectionList());
        savedBundle.putBoolean("taskExecutionManager_usingGroupList",
                taskExecutionManager.isUsingGroupList());
        savedBundle.putBoolean("taskExecutionManager_usingItemList",
                taskExecutionManager.isUsingItemList());
        savedBundle.putBoolean("taskExecutionManager_usingMasterGroupList",
                taskExecutionManager.isUsingMasterGroupList());
        savedBundle.putInt("taskExecutionManager_indexOfLastSelectedItem",
                taskExecutionManager.getIndexOfLastSelectedItem());
        savedBundle.putInt("taskExecutionManager_indexOfLastSelectedItemGroup",
                taskExecutionManager.getIndexOfLastSelectedItemGroup());
        savedBundle.putInt("taskExecutionManager_indexOfLastSelectedMasterGroup",
                taskExecutionManager.getIndexOfLastSelectedMasterGroup());
        // Static values on TaskExecutionManager are saved from the class, as are the GPS check
        // flag and the task display mode below.
        savedBundle.putString("taskExecutionManager_valueToFindOnTasksSearch",
                TaskExecutionManager.getValueToFindOnTasksSearch());
        savedBundle.putInt("taskExecutionManager_whereTheSearchComes",
                taskExecutionManager.getWhereTheSearchComes());
        savedBundle.putBoolean("taskExecutionManager_checkGPSOnMenuAlreadyDone",
                TaskExecutionManager.isCheckGPSOnMenuAlreadyDone());
        savedBundle.putInt("taskExecutionManager_currentItemIndex",
                taskExecutionManager.getCurrentItemIndex());
        savedBundle.putString("taskExecutionManager_currentPhotoTip",
                taskExecutionManager.getCurrentPhotoTip());

        savedBundle.putInt("taskExecutionManager_modeShowItems",
                taskExecutionManager.getModeShowItems());
        savedBundle.putInt("taskExecutionManager_modeShowTasks",
                TaskExecutionManager.getModeShowTasks());
        savedBundle.putBoolean("taskExecutionManager_itemsTags",
                taskExecutionManager.getItemsTags() != null);
        // The field historicals are saved only as a flag; restore asks FieldHistoricalService to
        // load them again.
        savedBundle.putBoolean("taskExecutionManager_thereAreCurrentFieldHistoricals",
                taskExecutionManager.getCurrentFieldHistoricals() != null);
        savedBundle.putInt("taskExecutionManager_itemExecutionMode",
                taskExecutionManager.getItemExecutionMode());

        savedBundle.putLong("taskExecutionManager_currentActivityType",
                taskExecutionManager.getCurrentActivityType() != null ? taskExecutionManager.getCurrentActivityType().getId() : 0);
        // Read back only when the saved task id is 0, inside loadCurrentTask.
        savedBundle.putBoolean("taskExecutionManager_executionFromSideMenuActivityTask",
                taskExecutionManager.isExecutionFromSideMenuActivityTask());

        // The component helpers run last. saveCurrentComponentsData swallows its own failures, so
        // a failure there does not stop the answers and tags from being saved.
        saveCurrentComponentsData(taskExecutionManager);
        saveCurrentComponentsAnswersData(taskExecutionManager);
        saveSelectedItemsTagsFromTaskExecutionManager(taskExecutionManager);
    }

    /**
     * Collects answers only from components whose getAnswer is non-empty. Each entry keeps the
     * section field id, the answer, the external value and the list value. The list is always
     * stored, even when empty, so restore finds one whenever this method has run.
     */
    private void saveCurrentComponentsAnswersData(TaskExecutionManager taskExecutionManager) {
        ArrayList<ComponentAnswerData> componentsAnswersData = new ArrayList<>();
        if (taskExecutionManager.getCurrentComponents() != null) {
            for (TTComponent component : taskExecutionManager.getCurrentComponents()) {
                if (!TextUtils.isEmpty(component.getAnswer())) {
                    ComponentAnswerData answerData = new ComponentAnswerData();
                    answerData.setFieldId(component.getSectionField().getId());
                    answerData.setAnswer(component.getAnswer());
                    answerData.setExternalValue(component.getAnswerExternalValue());

                    try {
                        // A null list value passes the raw cast as null. A list of another type
                        // makes the cast throw, and the catch stores an empty list instead, so
                        // that entry is kept without its list value.
                        answerData.setListValue((ArrayList) component.getAnswerListValue());
                    } catch (Exception ex) {
                        answerData.setListValue(new ArrayList<>());
                    }

                    componentsAnswersData.add(answerData);
                }
            }
        }

        savedBundle.putSerializable("taskExecutionManager_currentComponentsAnswersData", componentsAnswersData);
    }

    /**
     * Copies the component list into an array because putParcelableArray takes an array; the array
     * holds the component objects themselves. A null list writes a null array, which restore reads
     * as no components.
     */
    private void saveCurrentComponentsData(TaskExecutionManager taskExecutionManager) {
        TTComponent[] componentsData = null;

        try {
            if (taskExecutionManager.getCurrentComponents() != null) {
                List<TTComponent> currentComponents = taskExecutionManager.getCurrentComponents();
                componentsData = new TTComponent[currentComponents.size()];

                for (int i = 0; i < currentComponents.size(); i++) {
                    componentsData[i] = currentComponents.get(i);
                }
            }

            savedBundle.putParcelableArray("taskExecutionManager_currentComponentsData", componentsData);
        } catch (Exception ex) {
            // evita de tentar salvar os componentes caso o metodo do getCurrentComponents não o consiga executar
        }
    }

    /**
     * Turns the set into an ArrayList for putSerializable. A null set writes nothing, so any value
     * an earlier save put in the same bundle stays under that key.
     */
    private void saveSelectedItemsTagsFromTaskExecutionManager(TaskExecutionManager taskExecutionManager) {
        Set<String> selectedItemsTags = taskExecutionManager.getSelectedItemsTags();

        if (selectedItemsTags != null) {
            ArrayList<String> tagsNames = new ArrayList<>();
            for (String tag : selectedItemsTags) {
                tagsNames.add(tag);
            }

            savedBundle.putSerializable("taskExecutionManager_selectedItemsTags", tagsNames);
        }
    }

    /**
     * Same conversion for the skipped page numbers. A null set writes nothing, and any exception
     * during the conversion is swallowed without writing the key.
     */
    private void saveSkippedPagesFromFieldsPagesManager(FieldsPagesManager fieldsPagesManager) {
        try {
            Set<Integer> skippedPages = fieldsPagesManager.getSkippedPages();

            if (skippedPages != null) {
                ArrayList<Integer> skippedPagesAsList = new ArrayList<>();
                for (Integer skippedPage : skippedPages) {
                    skippedPagesAsList.add(skippedPage);
                }

                savedBundle.putSerializable("fieldsPagesManager_skippedPages", skippedPagesAsList);
            }
        } catch (Exception ex) {
            // evita de tentar salvar as paginas ignoradas no caso de a conversao falhar
        }
    }


}
