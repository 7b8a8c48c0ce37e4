/*
 * Identifies one target record and the item and grouping duplicate item whose field history feeds
 * it. Fields left unset stay 0, which is the grouping duplicate value that the location and task
 * updaters use outside execution moment 2.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

public class RecordIdAndItemId {

    private long recordId;
    private long itemId;
    private long groupingDuplicateItemId;

    public long getGroupingDuplicateItemId() {
        return groupingDuplicateItemId;
    }

    public long getItemId() {
        return itemId;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setGroupingDuplicateItemId(long groupingDuplicateItemId) {
        this.groupingDuplicateItemId = groupingDuplicateItemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }
}
