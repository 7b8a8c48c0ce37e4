/*
 * Copies values recorded in an activity's field history onto a target entity, either as custom
 * field values or as entity properties. Subclasses supply the target records through getRecordIds
 * and apply properties through updateProperty, while createOrUpdateCustomFieldValue handles custom
 * fields for every subclass. For each target record it looks up the existing values, then either
 * creates new ones or updates or replaces them, depending on the field type. The caller must call
 * setTaskExecutionManager and setRetroalimentation before any other call, because the item, task
 * and execution-moment lookups go through those fields. Subclasses set somePropertyWasUpdated and
 * read it in their end hook to decide whether to persist.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

import android.content.Context;

import com.cyvavik.umovandroid.lib.type.CustomFieldSubType;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.retroalimentation.Retroalimentation;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.List;

public abstract class EntityRetroalimentation implements EntityUpdater {

    /**
     * The rule being applied; subclasses read its execution moment to choose which item's history
     * to read.
     */
    private  Retroalimentation retroalimentation;

    protected FieldHistoricalService fieldHistoricalService;
    private CustomFieldService customFieldService;
    private CustomFieldValueService customFieldValueService;
    private MediaHistoricalService mediaHistoricalService;
    private MultimediaLinksService multimediaLinksService;
    /**
     * Fetched once at construction and used only to supply the default item id.
     */
    private SystemParameters systemParameters;

    /**
     * Subclasses set this when a property changes, and their end hook persists the entity only
     * when it is true; nothing in this class resets it.
     */
    private boolean somePropertyWasUpdated;

    /**
     * Stays null until setTaskExecutionManager is called, so getCurrentItem and getCurrentTask
     * fail before then.
     */
    private TaskExecutionManager taskExecutionManager;

    public EntityRetroalimentation(Context context) {
        super();
        fieldHistoricalService = new FieldHistoricalService(context);
        customFieldService = new CustomFieldService(context);
        customFieldValueService = new CustomFieldValueService(context);
        mediaHistoricalService = new MediaHistoricalService(context);
        multimediaLinksService = new MultimediaLinksService(context);
        systemParameters = (new SystemParametersService(context)).getSystemParameters();
    }

    /**
     * Acts only for the MULTIMEDIA_IMAGE subtype and when the history value resolves to a media
     * record. It stores a newly built link as both the internal and external value, with custom
     * entity id 0, and passes that same link and the media record to the links service.
     */
    private void createCustomFieldMultimediaImage(CustomField customField, long recordId, FieldHistorical fieldHistorical) {
        if (customField.getSubType() == CustomFieldSubType.MULTIMEDIA_IMAGE) {
            MediaHistorical mediaHistorical = getMediaHistorical(fieldHistorical);
            if (mediaHistorical != null) {
                // The time and the history id are joined with no separator: a time of 1500 and an
                // id of 42 give "/media/show/150042?".
                String externalValue = "/media/show/" + System.currentTimeMillis() + fieldHistorical.getId() + "?";
                createCustomFieldValue(customField, 0, externalValue, externalValue, recordId);
                multimediaLinksService.doImageRetroalimentation(externalValue, mediaHistorical);
            }
        }
    }

    /**
     * Creation path, used when the record has no value yet for this field; nothing is created when
     * no history row matches the record's item and grouping duplicate item.
     */
    private void createCustomFieldValue(CustomField customField, long sectionFieldId, ActivityHistorical activityHistorical, RecordIdAndItemId recordIdAndItemId) {
        FieldHistorical fieldHistorical = getFieldHistorical(activityHistorical, recordIdAndItemId.getItemId(), recordIdAndItemId.getGroupingDuplicateItemId(), sectionFieldId);
        if (fieldHistorical != null) {
            String type = customField.getType();
            switch (type) {
                case "L":
                    // Passes a null list and false, so the list path deletes nothing and never
                    // reads the list.
                    createCustomFieldValueForListType(customField, null, fieldHistorical, false, recordIdAndItemId.getRecordId());
                    break;
                case "M":
                    createCustomFieldMultimediaImage(customField, recordIdAndItemId.getRecordId(), fieldHistorical);
                    break;
                default:
                    // Any type other than "L" and "M" stores the history's raw value as both the
                    // internal and the external value.
                    createCustomFieldValue(customField, 0, fieldHistorical.getValue(), fieldHistorical.getValue(), recordIdAndItemId.getRecordId());
                    break;
            }

        }

    }

    /**
     * Inserts one value per list entry of the history. When the field draws its data from a custom
     * entity, it does so only if the history refers to the same custom entity; otherwise it always
     * does. The existing values are deleted first only when deleteBeforeInsert is true, which is
     * the only case that reads customFieldValues.
     */
    private void createCustomFieldValueForListType(CustomField customField, List<CustomFieldValue> customFieldValues, FieldHistorical fieldHistorical, boolean deleteBeforeInsert, long recordId) {

        boolean createRecord;
        if (customField.hasDataFromCustomEntity()) {
            createRecord =isTheSameCustomEntity(customField, fieldHistorical);
        } else {
            createRecord =  true;
        }

        if (createRecord) {

            if (deleteBeforeInsert) {
                removeCustomFieldValues(customFieldValues);
            }

            // Three list entries produce three new value rows. Entries from a custom entity store
            // their object id as both the internal and external value; other entries keep their
            // own internal and external values.
            for (SimpleModel simpleModel : fieldHistorical.getListValue()) {

                if (customField.hasDataFromCustomEntity()) {
                    createCustomFieldValue(customField, fieldHistorical.getCustomEntityId(), simpleModel.getObjectId(), simpleModel.getObjectId(), recordId);
                } else {
                    createCustomFieldValue(customField, fieldHistorical.getCustomEntityId(), simpleModel.getInternalValue(), simpleModel.getExternalValue(), recordId);
                }
            }
        }
    }


    private boolean isTheSameCustomEntity(CustomField customField, FieldHistorical fieldHistorical) {
        return customField.getCustomEntityId() == fieldHistorical.getCustomEntityId();
    }

    private void removeCustomFieldValues(List<CustomFieldValue> customFieldValues) {
        for (CustomFieldValue customFieldValue : customFieldValues) {
            customFieldValueService.delete(customFieldValue);
        }
    }

    /**
     * Writes one string into both the internal and the external value, then persists the row.
     */
    private void updateCustomField(CustomFieldValue customFieldValue, String value) {
        customFieldValue.setInternalValue(value);
        customFieldValue.setExternalValue(value);
        customFieldValueService.update(customFieldValue);
    }

    /**
     * Unlike the creation path, this reuses the existing value's external link and adds no row, so
     * only the media linked to that link changes.
     */
    private void updateCustomFieldMultimediaImage(CustomFieldSubType subType, CustomFieldValue customFieldValue, FieldHistorical fieldHistorical) {
        if (subType == CustomFieldSubType.MULTIMEDIA_IMAGE) {
            MediaHistorical mediaHistorical = getMediaHistorical(fieldHistorical);
            if (mediaHistorical != null) {
                multimediaLinksService.doImageRetroalimentation(customFieldValue.getExternalValue(), mediaHistorical);
            }
        }
    }

    /**
     * Update path, used when values already exist for the record. With no matching history, the
     * values are deleted only when mustDelete is true and are otherwise left unchanged. List
     * fields are deleted and reinserted; multimedia and plain fields touch only the first existing
     * value.
     */
    private void updateCustomFieldValue(CustomField customField, long sectionFieldId, ActivityHistorical activityHistorical, List<CustomFieldValue> customFieldValues, boolean mustDelete, RecordIdAndItemId recordIdAndItemId) {
        FieldHistorical fieldHistorical = getFieldHistorical(activityHistorical, recordIdAndItemId.getItemId(), recordIdAndItemId.getGroupingDuplicateItemId(), sectionFieldId);
        if (fieldHistorical == null) {
            if (mustDelete) {
                removeCustomFieldValues(customFieldValues);
            }
        } else {
            String type = customField.getType();
            switch (type) {
                case "L":
                    createCustomFieldValueForListType(customField, customFieldValues, fieldHistorical, true, recordIdAndItemId.getRecordId());
                    break;
                case "M":
                    updateCustomFieldMultimediaImage(customField.getSubType(), customFieldValues.get(0), fieldHistorical);
                    break;
                default:
                    updateCustomField(customFieldValues.get(0), fieldHistorical.getValue());
                    break;
            }
        }
    }

    /**
     * Entry point for one configured custom field. It does nothing when no custom field has this
     * central id or when the subclass returns no records. For each record, the presence of
     * existing values for that record and field decides between creating and updating.
     */
    public void createOrUpdateCustomFieldValue(long customFieldId, long sectionFieldId, ActivityHistorical activityHistorical, boolean mustDelete) {
        CustomField customField = getCustomField(customFieldId);
        List<RecordIdAndItemId> allRecordIdAndItemIdFromTask = getRecordIds(activityHistorical);
        if (customField != null && !allRecordIdAndItemIdFromTask.isEmpty()) {
            for (RecordIdAndItemId recordIdAndItemId : allRecordIdAndItemIdFromTask) {
                List<CustomFieldValue> customFieldValues = customFieldValueService.retrieveByRecordIdAndCustomFieldId(recordIdAndItemId.getRecordId(), customFieldId).getQueryResult();
                if (customFieldValues.isEmpty())
                    createCustomFieldValue(customField, sectionFieldId, activityHistorical, recordIdAndItemId);
                else
                    updateCustomFieldValue(customField, sectionFieldId, activityHistorical, customFieldValues, mustDelete, recordIdAndItemId);
            }
        }
    }

    public Item getCurrentItem() {
        return taskExecutionManager.getCurrentItem();
    }

    public Task getCurrentTask() {
        return taskExecutionManager.getCurrentTask();
    }

    protected CustomField getCustomField(long centralId) {
        return customFieldService.retrieveByCentralId(centralId);
    }

    public long getDefaultItemId() {
        return systemParameters.getDefaultItemId();
    }

    /**
     * Returns the first history row that matches the activity, section field, item and grouping
     * duplicate item, or null when none match; any further matches are ignored.
     */
    protected FieldHistorical getFieldHistorical(ActivityHistorical activityHistorical, long itemId, long groupingDuplicateItemId, long sectionFieldId) {
        List<FieldHistorical> listFieldHistoricals = fieldHistoricalService.retrieveByActivityHistoricalFieldItemAndGroupingDuplicatedItem(activityHistorical.getId(), sectionFieldId, itemId, groupingDuplicateItemId).getQueryResult();
        if (listFieldHistoricals.isEmpty()) {
            return null;
        }
        return listFieldHistoricals.get(0);
    }

    /**
     * The history value is parsed as a numeric media id, so a value that isn't numeric throws
     * NumberFormatException.
     */
    protected MediaHistorical getMediaHistorical(FieldHistorical fieldHistorical) {
        return mediaHistoricalService.retrieveById(Long.parseLong(fieldHistorical.getValue()));
    }

    public Retroalimentation getRetroalimentation() {
        return retroalimentation;
    }

    public TaskExecutionManager getTaskExecutionManager() {
        return taskExecutionManager;
    }

    /**
     * Reads the history with grouping duplicate item 0. A matching row means an update with its
     * value; no match with mustDelete means an update with ""; no match without mustDelete means
     * no update.
     */
    public RetroalimentationPropertyStatus getValueToUpdateProperty(ActivityHistorical activityHistorical, long itemId, long sectionFieldId, boolean mustDelete) {

        RetroalimentationPropertyStatus retroalimentationProprtyStatus = new RetroalimentationPropertyStatus();

        FieldHistorical fieldHistorical = getFieldHistorical(activityHistorical, itemId , 0L, sectionFieldId);

        if(fieldHistorical == null) {
            if (mustDelete) {
                retroalimentationProprtyStatus.setMustDoPropertyRetroalimentation(true);
                retroalimentationProprtyStatus.setValue("");
            }else{
                retroalimentationProprtyStatus.setMustDoPropertyRetroalimentation(false);
            }
        } else {
            retroalimentationProprtyStatus.setMustDoPropertyRetroalimentation(true);
            retroalimentationProprtyStatus.setValue(fieldHistorical.getValue());
        }

        return retroalimentationProprtyStatus;

    }

    public boolean isSomePropertyWasUpdated() {
        return somePropertyWasUpdated;
    }

    public void setRetroalimentation(Retroalimentation retroalimentation) {
        this.retroalimentation = retroalimentation;
    }

    public void setSomePropertyWasUpdated(boolean somePropertyWasUpdated) {
        this.somePropertyWasUpdated = somePropertyWasUpdated;
    }

    public void setTaskExecutionManager(TaskExecutionManager taskExecutionManager) {
        this.taskExecutionManager = taskExecutionManager;
    }

    /**
     * Builds a new value owned by the custom field's owner entity type, with a central id taken
     * from the value service's next negative central id, then persists it.
     */
    private void createCustomFieldValue(CustomField customField, long customEntityId, String internalValue, String externalValue, long recordId) {
        CustomFieldValue customFieldValue = new CustomFieldValue();
        customFieldValue.setCustomFieldId(customField.getCentralId());
        customFieldValue.setEntityType(customField.getOwnerEntityType());
        customFieldValue.setRecordId(recordId);
        customFieldValue.setCustomEntityId(customEntityId);
        customFieldValue.setInternalValue(internalValue);
        customFieldValue.setExternalValue(externalValue);
        customFieldValue.setCentralId(customFieldValueService.getNextMinorNegativeCentralId());
        customFieldValueService.create(customFieldValue);
    }

}
