/*
 * Maps WorkingJourney records to and from the WORKINGJOURNEY table on top of the generic DAO base.
 * The table name goes to the base through the constructor, and the base calls the overridden
 * hooks. readFromCursor and setContentValuesToCreateOrUpdate mirror each other: every column
 * written is read back, activity ids and nonconformities are stored as comma-joined text, and the
 * duplicate flag is stored as 1 or 0. A row is identified by task id plus date, which is both the
 * default comparison criteria and the key of the date lookup. updateTaskId renumbers a task in
 * place with raw SQL and clears the duplicate flag in the same statement.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.WorkingJourney;

public class WorkingJourneyDAO extends DAO<WorkingJourney> {

 	/**
 	 * Used both when reading and when writing, so the list columns are split and joined with the
 	 * same "," separator.
 	 */
 	private StringUtils stringUtils = new StringUtils();
 			
	public WorkingJourneyDAO(Context context) {
		// This table name must match the literal in updateTaskId, which builds its own SQL instead
		// of going through the base.
		super("WORKINGJOURNEY", context);
	}

	public DataResult<WorkingJourney> deleteByTaskId(long taskId) {
		// Removes the task's rows for every date in one delete, not just one day's journey.
		return delete(new Criteria("taskId", taskId));
	}
	
	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[]{"taskId"};
	}

	public WorkingJourney getWorkingJourneyByTaskIdAndCurrentDate(long taskId, String currentDate) {
		Criteria criteria = new Criteria("taskId", taskId);
		criteria.and("date", currentDate);
		// Task id plus date is the same key that getDefaultCriteriaToCompare uses, so this fetches
		// the row that key identifies and returns the first element of the result.
		return super.retrieve(criteria).getFirstElementFromQueryResult();
		 
	}
	
	public DataResult<WorkingJourney> retrieveByTaskId(long taskId) {
		return retrieve(new Criteria("taskId", taskId));
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(WorkingJourney model) {
		// Task id and date together decide which stored row a model matches, so two journeys of
		// one task on different dates are kept as separate rows.
		Criteria criteria = new Criteria("taskId", model.getTaskId());
		criteria.and("date", model.getDate());
		return criteria;
	}

	public DataResult<WorkingJourney> retrieveDuplicatedTaskWithoutCentralIdYet() {
		// Matches rows whose flag was written as true, which ContentValues stores as 1.
		return retrieve(new Criteria("fromDuplicatedTaskWithoutCentralIdYet", true));
	}
	
	public void updateTaskId(long oldTaskId, long newTaskId){
		// One statement moves all rows of oldTaskId to newTaskId and sets the flag to 0, so the
		// renumbered rows drop out of retrieveDuplicatedTaskWithoutCentralIdYet. For example, old
		// -5 and new 1200 give "update WORKINGJOURNEY set taskId = 1200,
		// fromDuplicatedTaskWithoutCentralIdYet = 0 where taskId = -5".
		String sql = "update WORKINGJOURNEY set " + "taskId" + " = " + newTaskId +", " + "fromDuplicatedTaskWithoutCentralIdYet" +" = 0" +" where " + "taskId" + " = " + oldTaskId;
		doQueryBySQL(sql);
	}
	
	@Override
	protected WorkingJourney readFromCursor(Cursor cursor) {
		WorkingJourney workingJourney = new WorkingJourney();
		workingJourney.setTaskId(cursor.getLong(cursor.getColumnIndex("taskId")));
		workingJourney.setDate(cursor.getString(cursor.getColumnIndex("date")));
		workingJourney.setClientId(cursor.getLong(cursor.getColumnIndex("clientId")));
		workingJourney.setAgentId(cursor.getLong(cursor.getColumnIndex("agentId")));
		workingJourney.setDateHourFirstExecution(cursor.getString(cursor.getColumnIndex("dateHourFirstExecution")));
		workingJourney.setDateHourLastExecution(cursor.getString(cursor.getColumnIndex("dateHourLastExecution")));
		workingJourney.setTotalTaskTime(cursor.getString(cursor.getColumnIndex("totalTaskTime")));
		workingJourney.setTotalWorkedTime(cursor.getString(cursor.getColumnIndex("totalWorkedTime")));
		workingJourney.setTotalNotWorkedTime(cursor.getString(cursor.getColumnIndex("totalNotWorkedTime")));
		workingJourney.setTotalTimeWithoutExecution(cursor.getString(cursor.getColumnIndex("totalTimeWithoutExecution")));
		workingJourney.setTotalTraveledDistance(cursor.getDouble(cursor.getColumnIndex("totalTraveledDistance")));
		workingJourney.setNegativeExecution(cursor.getString(cursor.getColumnIndex("negativeExecution")));
		workingJourney.setTotalExecutedActivities(cursor.getInt(cursor.getColumnIndex("totalExecutedActivities")));
		// Splits the comma-joined text back into ids, so "3,7,12" becomes [3, 7, 12].
		workingJourney.setActivitiesIds(stringUtils.convertStringWithSeparatorAsListOfLong(",", cursor.getString(cursor.getColumnIndex("activitiesIds"))));
		// Any stored value other than 1 reads as false.
		workingJourney.setFromDuplicatedTaskWithoutCentralIdYet(cursor.getInt(cursor.getColumnIndex("fromDuplicatedTaskWithoutCentralIdYet")) == 1 ? true : false);
		workingJourney.setNonconformities(stringUtils.convertStringWithSeparatorAsListOfString(",", cursor.getString(cursor.getColumnIndex("nonconformities"))));
		return workingJourney;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(WorkingJourney model, ContentValues values) {
		values.put("taskId", model.getTaskId());
		values.put("date", model.getDate());
		values.put("clientId", model.getClientId());
		values.put("agentId", model.getAgentId());
		values.put("dateHourFirstExecution", model.getDateHourFirstExecution());
		values.put("dateHourLastExecution", model.getDateHourLastExecution());
		values.put("totalTaskTime", model.getTotalTaskTime());
		values.put("totalWorkedTime", model.getTotalWorkedTime());
		values.put("totalNotWorkedTime", model.getTotalNotWorkedTime());
		values.put("totalTimeWithoutExecution", model.getTotalTimeWithoutExecution());
		values.put("totalTraveledDistance", model.getTotalTraveledDistance());
		values.put("negativeExecution", model.getNegativeExecution());
		values.put("totalExecutedActivities", model.getTotalExecutedActivities());
		values.put("activitiesIds", stringUtils.convertListOfLongAsStringWithSeparator(",", model.getActivitiesIds()));
		// ContentValues stores the boolean as 1 or 0, which is the value readFromCursor compares
		// against.
		values.put("fromDuplicatedTaskWithoutCentralIdYet", model.isFromDuplicatedTaskWithoutCentralIdYet());
		values.put("nonconformities", stringUtils.convertListOfStringAsStringWithSeparator(",", model.getNonconformities()));
	}
}
