/*
 * Applies rules to the current item, whose id serves as both the record id and the item id. Custom
 * fields go through the base class. Properties change the in-memory item, and the end hook
 * persists that item once, only if a property was flagged.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

import android.content.Context;

import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.ItemsTagsService;

import java.util.ArrayList;
import java.util.List;

public class ItemRetroalimentation extends EntityRetroalimentation {

    private ItemService itemService;
    private ItemsTagsService itemsTagsService;

    public ItemRetroalimentation(Context context) {
        super(context);
        itemService = new ItemService(context);
        itemsTagsService = new ItemsTagsService(context);
    }

    /**
     * Always returns exactly one entry, built from the current item and its grouping duplicate
     * item.
     */
    public List<RecordIdAndItemId> getRecordIds(ActivityHistorical activityHistorical) {
        List<RecordIdAndItemId> recordIdsAndItemIds = new ArrayList<>();
        RecordIdAndItemId recordIdAndItemId = new RecordIdAndItemId();
        recordIdAndItemId.setRecordId(getCurrentItem().getId());
        recordIdAndItemId.setItemId(getCurrentItem().getId());
        recordIdAndItemId.setGroupingDuplicateItemId(getCurrentItem().getGroupingDuplicateItemId());
        recordIdsAndItemIds.add(recordIdAndItemId);
        return recordIdsAndItemIds;
    }

    /**
     * Persists the current item only when updateProperty flagged a change during this pass.
     */
    public void onRetroalimentationFieldsEnd() {
        if (isSomePropertyWasUpdated()) {
            itemService.update(getCurrentItem());
        }
    }

    public void onRetroalimentationFieldsStart(){

    }

    /**
     * Reads the value from the current item's history. "ite_tags" is the only attribute handled.
     * The value is wrapped in commas, so "a,b" becomes ",a,b,", and when the tag is new for the
     * item, the item's tags are stored and reloaded for the current section. The updated flag is
     * set whenever the status calls for an update, even for an attribute the switch doesn't
     * handle.
     */
    public void updateProperty(String attributeId, long fromFieldId, ActivityHistorical activityHistorical, boolean mustDelete) {

        RetroalimentationPropertyStatus retroalimentationPropertyStatus = getValueToUpdateProperty(activityHistorical, getCurrentItem().getId(), fromFieldId, mustDelete);

        if(retroalimentationPropertyStatus.isMustDoPropertyRetroalimentation()) {

            switch (attributeId) {
                case "ite_tags":
                    getCurrentItem().setTags("," + retroalimentationPropertyStatus.getValue() + ",");
                    if(itemsTagsService.isNewTagForItem(getCurrentItem().getId(), retroalimentationPropertyStatus.getValue()) ) {
                        itemsTagsService.addItemsTags(getCurrentItem());
                        itemsTagsService.loadItemsTags(getTaskExecutionManager(),getTaskExecutionManager().getCurrentSection());
                    }
                    break;
            }
            setSomePropertyWasUpdated(true);
        }

    }

}
