/*
 * Maps rows of the TASKTYPE table to TaskType objects and back for the generic DAO base, with
 * centralId as the key. readFromCursor and setContentValuesToCreateOrUpdate handle the same six
 * columns, and the four boolean flags round-trip through integer columns. Lookups by id, the
 * default comparison criteria and the key field all use centralId. Results are ordered by
 * description.
 */
package com.cyvavik.umovandroid.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.cyvavik.umovandroid.db.Criteria
import com.cyvavik.umovandroid.model.DataResult
import com.cyvavik.umovandroid.model.TaskType

class TaskTypeDAO(context: Context): DAO<TaskType>("TASKTYPE", context) {
    /**
     * Rows come back sorted by description.
     */
    override fun getOrderByCollumnNames(): Array<String> {
        val retorno = arrayOf("description")
        return retorno;
    }

    /**
     * Two task types count as the same record when their centralId values match, whatever their
     * other fields hold.
     */
    override fun getDefaultCriteriaToCompare(taskType: TaskType?): Criteria {
        val criteria = Criteria("centralId", taskType!!.centralId)
        return criteria
    }

    /**
     * A flag column reads as true only when it holds exactly 1; 0 or any other value gives false.
     */
    override fun readFromCursor(cursor: Cursor?): TaskType {
        val taskType = TaskType()
        taskType.centralId = cursor!!.getLong(cursor.getColumnIndex("centralId"))
        taskType.description =
            cursor.getString(cursor.getColumnIndex("description"))
        taskType.hasEarlyStart =
            cursor.getInt(cursor.getColumnIndex("hasEarlyStart")) == 1
        taskType.hasLateStart =
            cursor.getInt(cursor.getColumnIndex("hasLateStart")) == 1
        taskType.hasEarlyEnd =
            cursor.getInt(cursor.getColumnIndex("hasEarlyEnd")) == 1
        taskType.hasLateEnd =
            cursor.getInt(cursor.getColumnIndex("hasLateEnd")) == 1
        return taskType
    }

    /**
     * Queries the centralId column and returns the first row of the result.
     */
    override fun retrieveById(id: Long): TaskType? {
        val result: DataResult<TaskType> = retrieve(Criteria("centralId", id))
        return result.firstElementFromQueryResult
    }

    override fun setContentValuesToCreateOrUpdate(taskType: TaskType?, values: ContentValues?) {
        values!!.put("centralId", taskType!!.centralId)
        values.put("description", taskType.description)
        values.put("hasEarlyStart", taskType.hasEarlyStart)
        values.put("hasLateStart", taskType.hasLateStart)
        values.put("hasEarlyEnd", taskType.hasEarlyEnd)
        values.put("hasLateEnd", taskType.hasLateEnd)
    }

    override fun getKeyField(): String {
        return "centralId"
    }
}
