/*
 * Runs the retroalimentation rules stored as JSON on an activity task. It parses the rules, keeps
 * only those that run on mobile at the given execution moment, and gets a new updater from the
 * factory for each one. It gives that updater the rule and the task execution manager, then
 * dispatches on the operation. Insert and insert-or-update act only on custom entity entries,
 * while update runs the field loop for any entity. Any exception stops the remaining rules and is
 * written to the error log.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.retroalimentation.Retroalimentation;
import com.cyvavik.umovandroid.model.retroalimentation.RetroalimentationFields;
import com.cyvavik.umovandroid.service.UMovTroublesOnExecutionLogService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RetroalimentationService {

    private Context context;

    public RetroalimentationService(Context context) {
        this.context = context;
    }

    /**
     * Entities that aren't custom entity entries are ignored for inserts.
     */
    public void doInsertOperationOnCustomEntityEntry(Retroalimentation retroalimentation, ActivityHistorical activityHistorical, EntityRetroalimentation entityRetroalimentation) {
        if (retroalimentation.isEntityCustomEntityEntry()) {
            ((CustomEntityEntryRetroalimentation) entityRetroalimentation).insertCustomEntityEntry(activityHistorical);
        }
    }

    /**
     * Loads the entries to update with the flag set to true, updates them if there are any, then
     * inserts whatever remains to be inserted after the update.
     */
    public void doInsertOrUpdateOperationOnCustomEntityEntry(Retroalimentation retroalimentation, ActivityHistorical activityHistorical, EntityRetroalimentation entityRetroalimentation) {
        if (retroalimentation.isEntityCustomEntityEntry()) {

            CustomEntityEntryRetroalimentation customEntityEntryRetroalimentation = (CustomEntityEntryRetroalimentation)entityRetroalimentation;
            customEntityEntryRetroalimentation.loadCustomEntityEntriesToBeUpdated(activityHistorical,true);
            if(customEntityEntryRetroalimentation.thereAreRecordsToBeUpdated()) {
                // Passes false so that the update doesn't reload the entries loaded just above.
                doUpdateOperation(retroalimentation, activityHistorical, entityRetroalimentation,false);
            }
            if(customEntityEntryRetroalimentation.thereAreRecordsToBeInsertedAfterUpdateOperation()){
                doInsertOperationOnCustomEntityEntry(retroalimentation, activityHistorical, entityRetroalimentation);
            }
        }
    }

    /**
     * Does nothing for a null updater. It calls the start hook, then applies each field, then
     * calls the end hook, which is where the item and task updaters persist their changes.
     */
    public void doUpdateOperation(Retroalimentation retroalimentation, ActivityHistorical activityHistorical, EntityRetroalimentation entityRetroalimentation,boolean loadEntriesFirst) {
        if (entityRetroalimentation != null) {

            if(loadEntriesFirst && retroalimentation.isEntityCustomEntityEntry()) {
                CustomEntityEntryRetroalimentation customEntityEntryRetroalimentation = (CustomEntityEntryRetroalimentation)entityRetroalimentation;
                customEntityEntryRetroalimentation.loadCustomEntityEntriesToBeUpdated(activityHistorical,false);
            }

            List<RetroalimentationFields> retroalimentationFields = retroalimentation.getRetroalimentationFields();
            entityRetroalimentation.onRetroalimentationFieldsStart();
            for (RetroalimentationFields retroalimentationField : retroalimentationFields) {
                // For "customField" the target id is parsed as the custom field's central id, and
                // a value that isn't numeric throws. For "property" it is passed on as the
                // attribute name. Any other type is skipped.
                switch (retroalimentationField.getToFieldIdType()) {
                    case "customField":
                        entityRetroalimentation.createOrUpdateCustomFieldValue(Long.parseLong(retroalimentationField.getToFieldId()),  retroalimentationField.getFromSectionFieldId(), activityHistorical, retroalimentationField.isMustDeleteToFieldValueWhenFromSectionFieldIsNull());
                        break;
                    case "property":
                        entityRetroalimentation.updateProperty(retroalimentationField.getToFieldId(), retroalimentationField.getFromSectionFieldId(), activityHistorical, retroalimentationField.isMustDeleteToFieldValueWhenFromSectionFieldIsNull());
                        break;
                }

            }
            entityRetroalimentation.onRetroalimentationFieldsEnd();
        }
    }

    public void executeRetroalimentations(ActivityTask activityTask, ActivityHistorical activityHistorical, int executionMoment, TaskExecutionManager taskExecutionManager) {

        try {

            String retroalimentationStrings = activityTask.getRetroalimentation();
           // A null or empty string means the task has no rules, so nothing runs.
           if(!TextUtils.isEmpty(retroalimentationStrings)) {

               List<Retroalimentation> retroalimentations = getRetroalimentations(retroalimentationStrings);

               if(retroalimentations != null) {
                   EntityRetroalimentationFactory entityRetroalimentationFactory = new EntityRetroalimentationFactory();

                   for (Retroalimentation retroalimentation : retroalimentations) {

                       if (retroalimentation.mustExecuteOnMobile() && executionMoment == retroalimentation.getExecutionMoment()) {

                           // A new updater for each rule, so its updated flag starts false for
                           // each rule.
                           EntityRetroalimentation entityRetroalimentation = entityRetroalimentationFactory.getEntityRetroalimentation(this.context, retroalimentation.getEntity());
                           entityRetroalimentation.setRetroalimentation(retroalimentation);
                           entityRetroalimentation.setTaskExecutionManager(taskExecutionManager);

                           // The operation checks run in order and the first match wins; a rule
                           // matching none is skipped.
                           if (retroalimentation.getOperation().isInsertOperation()) {
                               doInsertOperationOnCustomEntityEntry(retroalimentation, activityHistorical, entityRetroalimentation);
                           } else if (retroalimentation.getOperation().isUpdateOperation()) {
                               doUpdateOperation(retroalimentation, activityHistorical, entityRetroalimentation,true);
                           } else if (retroalimentation.getOperation().isInsertOrUpdateOperation()) {
                               doInsertOrUpdateOperationOnCustomEntityEntry(retroalimentation, activityHistorical, entityRetroalimentation);
                           }
                       }
                   }
               }
           }
        } catch (Exception e) {
            (new UMovTroublesOnExecutionLogService(this.context)).saveErrorLogFile("Erro na retroalimentação offline (revisar json da atividade " + activityTask.getDescription() + "): " + e.toString());
        }

    }

    /**
     * Gson deserializes the JSON into an ArrayList of rules through the TypeToken's generic type;
     * the caller treats a null result as no rules.
     */
    public List<Retroalimentation> getRetroalimentations(String json) {

        Type listType = new TypeToken<ArrayList<Retroalimentation>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, listType);
    }
}
