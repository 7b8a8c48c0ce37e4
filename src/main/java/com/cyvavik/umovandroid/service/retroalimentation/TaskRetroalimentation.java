/*
 * Applies rules to the current task: the record id is the task's id, custom fields go through the
 * base class, and "observation" is the only property handled. The in-memory task changes first,
 * and the end hook persists it once, only if a property was flagged during the pass.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.service.TaskService;

import java.util.ArrayList;
import java.util.List;

public class TaskRetroalimentation extends EntityRetroalimentation {

    private TaskService taskService;

    public TaskRetroalimentation(Context context) {
        super(context);
        taskService = new TaskService(context);
    }

    /**
     * Always one entry. The task is read from the singleton manager. At execution moment 2 the
     * current item and its grouping duplicate are used; at any other moment the default item id is
     * used and the grouping duplicate stays 0.
     */
    public List<RecordIdAndItemId> getRecordIds(ActivityHistorical activityHistorical) {
        List<RecordIdAndItemId> recordIdsAndItemIds = new ArrayList<>();
        RecordIdAndItemId recordIdAndItemId = new RecordIdAndItemId();
        recordIdAndItemId.setRecordId(TaskExecutionManager.getInstance().getCurrentTask().getId());
        if (getRetroalimentation().getExecutionMoment() == 2) {
            recordIdAndItemId.setItemId(getCurrentItem().getId());
            recordIdAndItemId.setGroupingDuplicateItemId(getCurrentItem().getGroupingDuplicateItemId());
        } else {
            recordIdAndItemId.setItemId(getDefaultItemId());
        }
        recordIdsAndItemIds.add(recordIdAndItemId);
        return recordIdsAndItemIds;
    }

    /**
     * Persists the task held by the injected manager, and only when a property was flagged.
     */
    public void onRetroalimentationFieldsEnd() {
        if (isSomePropertyWasUpdated()) {
            taskService.update(getCurrentTask());
        }
    }

    public void onRetroalimentationFieldsStart() {

    }

    public void updateProperty(String attributeId, long fromFieldId, ActivityHistorical activityHistorical, boolean mustDelete) {

        // Properties are read from the current item's history at execution moment 2, otherwise
        // from the default item's.
        RetroalimentationPropertyStatus retroalimentationPropertyStatus = getValueToUpdateProperty(activityHistorical, getRetroalimentation().getExecutionMoment() == 2 ? getCurrentItem().getId() : getDefaultItemId(), fromFieldId, mustDelete);

        // When the history row is missing and deletion is requested, the status value is "", so
        // the observation is cleared. The updated flag is set even for an attribute the switch
        // doesn't handle.
        if(retroalimentationPropertyStatus.isMustDoPropertyRetroalimentation()) {

            switch (attributeId) {

                case "observation":
                    getCurrentTask().setObservation(retroalimentationPropertyStatus.getValue());
                    break;
            }
            setSomePropertyWasUpdated(true);
        }
    }

}
