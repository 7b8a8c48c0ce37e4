/*
 * Applies rules to the location of the current task, through custom fields only. Property updates
 * and both hooks do nothing, so a "property" field in a location rule has no effect.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;

import java.util.ArrayList;
import java.util.List;

public class LocationRetroalimentation extends EntityRetroalimentation {

    public LocationRetroalimentation(Context context) {
        super(context);
    }

    /**
     * The record id is the location's central id, read from the task of the singleton manager. At
     * execution moment 2 the current item and its grouping duplicate are used; at any other moment
     * the default item id is used and the grouping duplicate stays 0.
     */
    public List<RecordIdAndItemId> getRecordIds(ActivityHistorical activityHistorical) {
        List<RecordIdAndItemId> recordIdsAndItemIds = new ArrayList<>();
        RecordIdAndItemId recordIdAndItemId = new RecordIdAndItemId();
        recordIdAndItemId.setRecordId(TaskExecutionManager.getInstance().getCurrentTask().getLocation().getCentralId());
        if (getRetroalimentation().getExecutionMoment() == 2) {
            recordIdAndItemId.setItemId(getCurrentItem().getId());
            recordIdAndItemId.setGroupingDuplicateItemId(getCurrentItem().getGroupingDuplicateItemId());
        } else {
            recordIdAndItemId.setItemId(getDefaultItemId());
        }
        recordIdsAndItemIds.add(recordIdAndItemId);
        return recordIdsAndItemIds;
    }

    public void onRetroalimentationFieldsEnd() {

    }

    public void onRetroalimentationFieldsStart() {

    }

    public void updateProperty(String attributeId, long fromFieldId, ActivityHistorical activityHistorical, boolean mustDelete) {

    }
}
