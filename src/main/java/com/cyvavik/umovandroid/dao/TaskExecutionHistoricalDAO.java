/*
 * Persists task execution history rows, each tied to a task, a historical type, a timestamp, a
 * sync counter and an activity historical id. Rows start incomplete and are marked completed in
 * bulk per task, which also stamps them with the current sync counter. Completed rows can then be
 * counted, retrieved, and deleted once their ids are known to have been sent. A task's rows can be
 * moved from a local task id to a central one. readFromCursor and setContentValuesToCreateOrUpdate
 * map the same eight columns in both directions, with booleans stored as the integers 1 and 0.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.TaskExecutionHistorical;

import java.util.List;

public class TaskExecutionHistoricalDAO extends DAO<TaskExecutionHistorical> {

    public TaskExecutionHistoricalDAO(Context applicationContext) {
        super("TASKEXECUTIONHISTORICAL", applicationContext);
    }

    /**
     * Marks every row of the task as completed and stamps it with syncCounter, whatever its
     * historical type or earlier completed value, so rows completed before also get the new
     * counter.
     */
    public DataResult<TaskExecutionHistorical> completeExecutionBeginHistoricalsByTaskId(long taskId, long syncCounter) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("completed", true);
        contentValues.put("syncCounter", syncCounter);

        Criteria criteria = new Criteria("taskId", taskId);

        return update(contentValues, criteria);
    }

    public DataResult<TaskExecutionHistorical> deleteByActivityHistoricalId(long activityTaskHistoricalId) {
        Criteria criteria = new Criteria("activityHistoricalId", activityTaskHistoricalId);
        return delete(criteria);
    }

    /**
     * Only incomplete rows of the given type are removed; completed rows of the same task and type
     * stay until they are deleted as sent.
     */
    public DataResult<TaskExecutionHistorical> deleteByTaskAndHistoricalType(long taskId, int historicalType) {
        Criteria criteria = new Criteria("taskId", taskId)
                .and("historicalType", historicalType)
                .and("completed", false);

        return delete(criteria);
    }

    public DataResult<TaskExecutionHistorical> deleteCompletedByTaskId(long taskId) {
        Criteria criteria = new Criteria("taskId", taskId)
                .and("completed", true);

        return delete(criteria);
    }

    /**
     * Uses the same filter as retrieveIncompletedHistoricalByTaskId, so it removes exactly the
     * rows that method returns.
     */
    public DataResult<TaskExecutionHistorical> deleteIncompletedHistoricalsByTaskId(long taskId) {
        Criteria criteria = new Criteria("completed", false)
                .and("taskId", taskId);

        return delete(criteria);
    }

    /**
     * Ids in the list whose rows are still incomplete are kept; for example, ids 4 and 7 with only
     * row 4 completed delete row 4 alone.
     */
    public DataResult<TaskExecutionHistorical> deleteSentAndCompletedHistoricals(List<Long> historicalIdList) {
        Criteria criteria = new Criteria("id", "IN", historicalIdList)
                .and("completed", true);
        return delete(criteria);
    }

    public int getCompletedHistoricalsCount() {
        Criteria criteria = new Criteria("completed", true);
        return getRecordsCount(criteria);
    }

    @Override
    protected String[] getOrderByCollumnNames() {
        return new String[]{"id"};
    }

    /**
     * Every row pointing at oldId is moved to centralId, and rows already on centralId are
     * untouched; an oldId with no rows updates nothing.
     */
    public DataResult<TaskExecutionHistorical> replaceTaskIdWithCentralId(long oldId, long centralId) {
        Criteria criteria = new Criteria("taskId", oldId);
        ContentValues contentValues = new ContentValues();
        contentValues.put("taskId", centralId);

        return update(contentValues, criteria);
    }

    public DataResult<TaskExecutionHistorical> retrieveCompletedHistoricals() {
        Criteria c = new Criteria("completed", true);
        return retrieve(c);
    }

    public DataResult<TaskExecutionHistorical> retrieveIncompletedHistoricalByTaskId(long taskId) {
        Criteria criteria = new Criteria("taskId", taskId)
                .and("completed", false);

        return retrieve(criteria);
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(TaskExecutionHistorical model) {
        return new Criteria("id", model.getId());
    }

    @Override
    protected TaskExecutionHistorical readFromCursor(Cursor cursor) {
        TaskExecutionHistorical taskHistorical = new TaskExecutionHistorical();

        taskHistorical.setId(cursor.getLong(cursor.getColumnIndex("id")));
        taskHistorical.setTaskId(cursor.getLong(cursor.getColumnIndex("taskId")));
        taskHistorical.setHistoricalType(cursor.getInt(cursor.getColumnIndex("historicalType")));
        taskHistorical.setDateAndTime(cursor.getString(cursor.getColumnIndex("dateAndTime")));
        taskHistorical.setSyncCounter(cursor.getLong(cursor.getColumnIndex("syncCounter")));

        // Any stored value other than 1, including 0, reads as false.
        boolean completed = cursor.getInt(cursor.getColumnIndex("completed")) == 1;
        taskHistorical.setCompleted(completed);

        long activityHistoricalId = cursor.getLong(cursor.getColumnIndex("activityHistoricalId"));
        taskHistorical.setActivityHistoricalId(activityHistoricalId);

        boolean backgroundExecution = cursor.getInt(cursor.getColumnIndex("backgroundExecution")) == 1;
        taskHistorical.setBackgroundExecution(backgroundExecution);

        return taskHistorical;
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(TaskExecutionHistorical model, ContentValues contentValues) {
        // An id of 0 is treated as not yet assigned, so the column is left out of the values and
        // no id of 0 is written.
        if (model.getId() != 0) {
            contentValues.put("id", model.getId());
        }

        contentValues.put("taskId", model.getTaskId());
        contentValues.put("historicalType", model.getHistoricalType());
        contentValues.put("dateAndTime", model.getDateAndTime());
        contentValues.put("syncCounter", model.getSyncCounter());
        contentValues.put("completed", model.isCompleted());
        contentValues.put("activityHistoricalId", model.getActivityHistoricalId());
        contentValues.put("backgroundExecution", model.isBackgroundExecution());
    }
}
