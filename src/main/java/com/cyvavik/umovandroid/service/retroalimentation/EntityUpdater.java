/*
 * Contract each target entity meets: supply the records to write to, apply property values, and
 * run hooks before and after a pass over a rule's fields.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

import com.cyvavik.umovandroid.model.ActivityHistorical;

import java.util.List;

public interface EntityUpdater {
    List<RecordIdAndItemId> getRecordIds(ActivityHistorical activityHistorical);
    void onRetroalimentationFieldsEnd();
    void onRetroalimentationFieldsStart();
    void updateProperty(String attributeId, long fromFieldId, ActivityHistorical activityHistorical, boolean mustDelete);
}
