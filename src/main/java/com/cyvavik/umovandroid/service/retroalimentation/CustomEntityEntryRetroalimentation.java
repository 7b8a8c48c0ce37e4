/*
 * Finds, updates and creates custom entity entries from an activity's field history.
 * loadCustomEntityEntriesToBeUpdated fills entriesToUpdate either from one alternative-identifier
 * field or, when none is configured, from the operation's criterias; in criterias mode it can also
 * collect unmatched item ids into idsToInsert. insertCustomEntityEntry creates entries for those
 * ids, or for every item of the activity when idsToInsert is empty, and adds each new entry to
 * entriesToUpdate. updateProperty edits the entries in that map and onRetroalimentationFieldsEnd
 * saves them, so loading and inserting must come first for any entry to be touched.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.retroalimentation.RetroalimentationCriteria;
import com.cyvavik.umovandroid.model.retroalimentation.RetroalimentationFields;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomEntityEntryRetroalimentation extends EntityRetroalimentation {

    /**
     * Entries to write back, keyed by the item id whose field values feed them;
     * alternative-identifier mode uses only the default item id as key.
     */
    private HashMap<Long, List<CustomEntityEntry>> entriesToUpdate;
    /**
     * Activity item ids that matched no entry in criterias mode when insertion was requested;
     * empty in alternative-identifier mode.
     */
    private List<Long> idsToInsert;
    private CustomEntityEntryService customEntityEntryService;

    public CustomEntityEntryRetroalimentation(Context context) {
        super(context);
        customEntityEntryService = new CustomEntityEntryService(context);
        entriesToUpdate = new HashMap<>();
        idsToInsert = new ArrayList<>();
    }

    /**
     * Walks every configured field and handles only targets of type "customField", whose target id
     * is parsed as a long (non-numeric text throws NumberFormatException) and passed on with its
     * source field and delete-when-null flag.
     */
    private void createCustomFieldValuesForInsertOperation(ActivityHistorical activityHistorical) {
        List<RetroalimentationFields> retroalimentationFields = getRetroalimentation().getRetroalimentationFields();
        for(RetroalimentationFields retroalimentationField : retroalimentationFields) {
            switch (retroalimentationField.getToFieldIdType()) {
                case "customField":
                    long customFieldId = Long.parseLong(retroalimentationField.getToFieldId());
                    createOrUpdateCustomFieldValue(customFieldId, retroalimentationField.getFromSectionFieldId(), activityHistorical, retroalimentationField.isMustDeleteToFieldValueWhenFromSectionFieldIsNull());
                    break;
            }
        }
    }

    /**
     * Returns the value from the first configured field mapped to the requested column
     * ("alternativeIdentifier" or "description"). If that field's status says not to write, null
     * is returned at once and later fields are not tried. Null is also returned when no field maps
     * to the column or the name matches neither case. The delete-when-null flag is always passed
     * as false here.
     */
    private String getInsertPropertyValue(String property, ActivityHistorical activityHistorical, long itemId) {
        List<RetroalimentationFields> retroalimentationFields = getRetroalimentation().getRetroalimentationFields();
        for(RetroalimentationFields retroalimentationField : retroalimentationFields) {
            long fromSectionFieldId = retroalimentationField.getFromSectionFieldId();
            switch (property) {
                case "alternativeIdentifier":
                    if(retroalimentationField.isFieldIdToCustomEntityAlternativeIdentifierColumn()) {
                        RetroalimentationPropertyStatus retroalimentationPropertyStatus = getValueToUpdateProperty(activityHistorical, itemId, fromSectionFieldId, false);
                        if(retroalimentationPropertyStatus.isMustDoPropertyRetroalimentation()) {
                            return retroalimentationPropertyStatus.getValue();
                        }
                        else {
                            return null;
                        }
                    }
                    break;
                case "description":
                    if(retroalimentationField.isFieldIdToCustomEntityDescriptionColumn()) {
                        RetroalimentationPropertyStatus retroalimentationPropertyStatus = getValueToUpdateProperty(activityHistorical, itemId, fromSectionFieldId, false);
                        if(retroalimentationPropertyStatus.isMustDoPropertyRetroalimentation()) {
                            return retroalimentationPropertyStatus.getValue();
                        }
                        else {
                            return null;
                        }
                    }
                    break;
            }
        }
        return null;
    }

    private void loadCustomEntityEntryToBeUpdatedFromOnlyAlternativeIdentifier(ActivityHistorical activityHistorical) {
        long alternativeIdentifierFromSectionFieldId = getRetroalimentation().getOperation().getAlternativeIdentifierFromSectionFieldId();
        // Reads the alternative identifier from the default item with grouping duplicate 0;
        // nothing is loaded when that history is missing or its value is empty.
        FieldHistorical fieldHistoricalWithAlternativeIdentifierValue = getFieldHistorical(activityHistorical, getDefaultItemId(), 0L, alternativeIdentifierFromSectionFieldId);
        if(fieldHistoricalWithAlternativeIdentifierValue != null) {
            String alternativeIdentifierValue = fieldHistoricalWithAlternativeIdentifierValue.getValue();
            if(!alternativeIdentifierValue.isEmpty()) {
                List<CustomEntityEntry> customEntityEntries = customEntityEntryService.retrieveByCustomEntityIdAndAlternativeIdentifier(getRetroalimentation().getEntityId(), alternativeIdentifierValue).getQueryResult();
                // The query result is stored even when empty, so thereAreRecordsToBeUpdated is
                // then true although no entry will change.
                entriesToUpdate.put(getDefaultItemId(), customEntityEntries);
            }
        }
    }

    /**
     * For each distinct item of the activity, collects one field history per criteria (grouping
     * duplicate 0) and queries matching entries only when all are found. Example with criterias A
     * and B: an item with A but no B is never queried; with mustInsert it goes to idsToInsert,
     * like an item whose query returns no entry. Items with matches are keyed by their own id.
     */
    private void loadCustomEntityEntryToBeUpdatedFromRetroalimentationCriteriasMode(ActivityHistorical activityHistorical, boolean mustInsert) {
        List<Long> activityHistoricalDistinctItemIds = fieldHistoricalService.retrieveDistinctItemsIdsByActivityHistorical(activityHistorical.getId());
        for(long itemId : activityHistoricalDistinctItemIds) {
            List<RetroalimentationCriteria> retroalimentationCriterias = getRetroalimentation().getOperation().getCriterias();
            // Sized to the criteria count, since each criteria adds at most one pair.
            HashMap<RetroalimentationCriteria, FieldHistorical> fieldHistoricalHashMapByRetroalimentationCriterias = new HashMap<>(retroalimentationCriterias.size());
            boolean allRetroalimentationCriteriasAlreadyFilled = true;
            for(RetroalimentationCriteria retroalimentationCriteria : retroalimentationCriterias) {
                // Runs on every item pass; it only ever sets the numeric flag to true, so
                // repeating it changes nothing after the first pass.
                setRetroalimentationCriteriaAsNumeric(retroalimentationCriteria);
                FieldHistorical fieldHistorical = (FieldHistorical) fieldHistoricalService
                        .retrieveByActivityHistoricalFieldItemAndGroupingDuplicatedItem(activityHistorical.getId(), retroalimentationCriteria.getFromSectionFieldId(), itemId, 0L).getFirstElementFromQueryResult();
                if(fieldHistorical != null) {
                    fieldHistoricalHashMapByRetroalimentationCriterias.put(retroalimentationCriteria, fieldHistorical);
                }
                else {
                    allRetroalimentationCriteriasAlreadyFilled = false;
                    // One missing criteria value is enough to skip the query for this item, so
                    // later criterias are not read.
                    break;
                }
            }
            if(allRetroalimentationCriteriasAlreadyFilled) {
                List<CustomEntityEntry> customEntityEntries = customEntityEntryService.retrieveByRetroalimentationCriterias(getRetroalimentation().getEntityId(), fieldHistoricalHashMapByRetroalimentationCriterias).getQueryResult();
                if(!customEntityEntries.isEmpty()) {
                    entriesToUpdate.put(itemId, customEntityEntries);
                }
                else {
                    if(mustInsert) {
                        idsToInsert.add(itemId);
                    }
                }
            }
            else {
                if(mustInsert) {
                    idsToInsert.add(itemId);
                }
            }
        }
    }

    private boolean mustDoUpdateByRetroalimentationCriterias() {
        List<RetroalimentationCriteria> retroalimentationCriterias = getRetroalimentation().getOperation().getCriterias();
        // Criterias mode needs a non-null, non-empty criteria list.
        return retroalimentationCriterias != null && retroalimentationCriterias.size() > 0;
    }

    private boolean mustDoUpdateOnlyByAlternativeIdentifier() {
        long alternativeIdentifierFromSectionFieldId = getRetroalimentation().getOperation().getAlternativeIdentifierFromSectionFieldId();
        // Any positive source field id turns on alternative-identifier mode, which takes
        // precedence over criterias in loadCustomEntityEntriesToBeUpdated.
        return alternativeIdentifierFromSectionFieldId > 0;
    }

    private void setRetroalimentationCriteriaAsNumeric(RetroalimentationCriteria retroalimentationCriteria) {
        // Only custom-field criterias are checked; their field text is parsed as a custom field
        // id, and the flag is never reset to false.
        if(retroalimentationCriteria.isCustomFieldFieldType()) {
            // "N" marks a numeric custom field
            if(getCustomField(Long.parseLong(retroalimentationCriteria.getField())).getType().equals("N")) {
                retroalimentationCriteria.setFieldIsNumeric(true);
            }
        }
    }

    @Override
    public List<RecordIdAndItemId> getRecordIds(ActivityHistorical activityHistorical) {
        List<RecordIdAndItemId> result = new ArrayList<>();
        if(!entriesToUpdate.isEmpty()) {
            for(long itemId : entriesToUpdate.keySet()) {
                List<CustomEntityEntry> customEntityEntries = entriesToUpdate.get(itemId);
                for(CustomEntityEntry customEntityEntry : customEntityEntries) {
                    RecordIdAndItemId recordIdAndItemId = new RecordIdAndItemId();
                    recordIdAndItemId.setRecordId(customEntityEntry.getId());
                    recordIdAndItemId.setItemId(itemId);
                    result.add(recordIdAndItemId);
                }
            }
        }
        return result;
    }

    public void insertCustomEntityEntry(ActivityHistorical activityHistorical) {
        List<Long> ids;
        // Uses idsToInsert when a criteria load left unmatched items; otherwise every distinct
        // item of the activity is a candidate.
        if(thereAreRecordsToBeInsertedAfterUpdateOperation()) {
            ids = idsToInsert;
        }
        else {
            ids = fieldHistoricalService.retrieveDistinctItemsIdsByActivityHistorical(activityHistorical.getId());
        }
        for(long itemId : ids) {
            String alternativeIdentifier = getInsertPropertyValue("alternativeIdentifier", activityHistorical, itemId);
            String description = getInsertPropertyValue("description", activityHistorical, itemId);
            // An entry is created only when both the alternative identifier and the description
            // are non-empty; other items are skipped silently.
            if(!TextUtils.isEmpty(alternativeIdentifier) && !TextUtils.isEmpty(description)) {
                // New entries get the next negative id from the service, with the
                // retroalimentation's entity id as owner.
                long customEntityEntryId = customEntityEntryService.getNextMinorNegativeId();
                CustomEntityEntry customEntityEntry = new CustomEntityEntry();
                customEntityEntry.setId(customEntityEntryId);
                customEntityEntry.setCustomEntityId(getRetroalimentation().getEntityId());
                customEntityEntry.setAlternativeId(alternativeIdentifier);
                customEntityEntry.setDescription(description);
                customEntityEntryService.create(customEntityEntry).isOk();
                List<CustomEntityEntry> customEntityEntries = new ArrayList<>(1);
                customEntityEntries.add(customEntityEntry);
                // Replaces any earlier list for this item, so later updateProperty calls and the
                // end hook act on the new entry.
                entriesToUpdate.put(itemId, customEntityEntries);
                createCustomFieldValuesForInsertOperation(activityHistorical);
            }

        }
    }

    /**
     * The flag only matters in criterias mode; when neither mode is configured nothing is loaded
     * and the later hooks do nothing.
     */
    public void loadCustomEntityEntriesToBeUpdated(ActivityHistorical activityHistorical, boolean mustCreateListOfIdsToInsert) {
        if(mustDoUpdateOnlyByAlternativeIdentifier()) {
            loadCustomEntityEntryToBeUpdatedFromOnlyAlternativeIdentifier(activityHistorical);
        }
        else if(mustDoUpdateByRetroalimentationCriterias()) {
            loadCustomEntityEntryToBeUpdatedFromRetroalimentationCriteriasMode(activityHistorical, mustCreateListOfIdsToInsert);
        }
    }


    @Override
    public void onRetroalimentationFieldsEnd() {
        // Saves every entry in the map, whether or not updateProperty changed it.
        if(!entriesToUpdate.isEmpty()) {
            for(long itemId : entriesToUpdate.keySet()) {
                List<CustomEntityEntry> customEntityEntries = entriesToUpdate.get(itemId);
                for(CustomEntityEntry customEntityEntry : customEntityEntries) {
                    customEntityEntryService.update(customEntityEntry);
                }
            }
        }
    }

    @Override
    public void onRetroalimentationFieldsStart() {

    }

    /**
     * True when a criteria load with insertion left at least one unmatched item.
     */
    public boolean thereAreRecordsToBeInsertedAfterUpdateOperation() {
        return idsToInsert.size() > 0;
    }

    /**
     * Counts keys, so a key holding an empty list still counts.
     */
    public boolean thereAreRecordsToBeUpdated() {
        return entriesToUpdate.size() > 0;
    }

    @Override
    public void updateProperty(String property, long fromSectionFieldId, ActivityHistorical activityHistorical, boolean mustDeleteToFieldValueWhenFromSectionFieldIsNull) {
        if(!entriesToUpdate.isEmpty()) {
            for (long itemId : entriesToUpdate.keySet()) {
                List<CustomEntityEntry> customEntityEntries = entriesToUpdate.get(itemId);
                for (CustomEntityEntry customEntityEntry : customEntityEntries) {
                    RetroalimentationPropertyStatus retroalimentationPropertyStatus = getValueToUpdateProperty(
                            activityHistorical, itemId, fromSectionFieldId, mustDeleteToFieldValueWhenFromSectionFieldIsNull);
                    if (retroalimentationPropertyStatus.isMustDoPropertyRetroalimentation()) {
                        switch(property) {
                            case "alternativeIdentifier":
                                customEntityEntry.setAlternativeId(retroalimentationPropertyStatus.getValue());
                                break;
                            case "description":
                                customEntityEntry.setDescription(retroalimentationPropertyStatus.getValue());
                                break;
                        }
                    }
                }
            }
        }

    }

}
