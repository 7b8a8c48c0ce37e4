/*
 * Stores links between tasks and items in TASKITEM, each link with its own id. It answers two
 * questions about them: the link id for a task and item pair, and whether a task has any items at
 * all.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.TaskItem;

public class TaskItemDAO extends DAO<TaskItem> {

    public TaskItemDAO(Context applicationContext) {
        super("TASKITEM", applicationContext);
    }

    /**
     * Returns the id of the first link matching both task and item, or 0 when none is found, so
     * callers can read 0 as "not linked".
     */
    public long getIdByTaskAndItem(long taskId, long itemId) {
        Criteria criteria = new Criteria("taskId", taskId).and("itemId", itemId);
        DataResult<TaskItem> dr = retrieve(criteria);
        TaskItem taskItem = dr.getFirstElementFromQueryResult();
        return taskItem == null ? 0 : taskItem.getId();
    }

    public boolean hasItemsOnTask(long taskId) {
        // Counts with a raw SQL statement that has taskId appended as a number; any count above
        // zero gives true.
        String sql = "select count(1) from TaskItem where taskId = " + taskId;
        return getRecordsCountBySQL(sql) > 0;
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(TaskItem model) {
        return new Criteria("id", model.getId());
    }

    @Override
    protected TaskItem readFromCursor(Cursor cursor) {
        TaskItem taskItem = new TaskItem();
        taskItem.setId(cursor.getLong(cursor.getColumnIndex("id")));
        taskItem.setTaskId(cursor.getLong(cursor.getColumnIndex("taskId")));
        taskItem.setItemId(cursor.getLong(cursor.getColumnIndex("itemId")));
        return taskItem;
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(TaskItem model, ContentValues contentValues) {
        // Unlike TaskExecutionHistoricalDAO, this writes id even when it is 0.
        contentValues.put("id", model.getId());
        contentValues.put("taskId", model.getTaskId());
        contentValues.put("itemId", model.getItemId());
    }
}
