/*
 * Does the same mapping as WorkingJourneyDAO for the WORKINGJOURNEYREADYTOBESENT table. It uses
 * the same columns, the same comma-joined list encoding, the same 1/0 flag and the same task id
 * plus date row key. Two queries split the table by the duplicate flag: one returns rows flagged
 * true, the other rows flagged false. updateTaskId renumbers a task's rows with raw SQL and clears
 * the flag, which moves those rows from the first group to the second.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.WorkingJourney;

public class WorkingJourneyReadyToBeSentDAO extends DAO<WorkingJourney> {

 	private StringUtils stringUtils = new StringUtils();
 	
	public WorkingJourneyReadyToBeSentDAO(Context context) {
		// Must match the table literal written into updateTaskId.
		super("WORKINGJOURNEYREADYTOBESENT", context);
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[]{"taskId"};
	}

	public DataResult<WorkingJourney> retrieveDuplicatedTaskWithoutCentralIdYet() {
		// Rows still flagged true, meaning stored as 1.
		return retrieve(new Criteria("fromDuplicatedTaskWithoutCentralIdYet", true));
	}
	
	public DataResult<WorkingJourney> retrieveWithTaskWithCentralId() {
		// The other half of the split: rows written with false, or rows already renumbered by
		// updateTaskId, which sets the flag to 0.
		return retrieve(new Criteria("fromDuplicatedTaskWithoutCentralIdYet", false));
	}
	
	public void updateTaskId(long oldTaskId, long newTaskId){
		// Renumbers and clears the flag in one statement, so the rows move between the two flag
		// queries all at once; the long ids are concatenated straight into the SQL text.
		String sql = "update WORKINGJOURNEYREADYTOBESENT set " + "taskId" + " = " + newTaskId +", " + "fromDuplicatedTaskWithoutCentralIdYet" +" = 0" +" where " + "taskId" + " = " + oldTaskId;
		doQueryBySQL(sql);
	}
	
	@Override
	protected Criteria getDefaultCriteriaToCompare(WorkingJourney model) {
		// Task id and date together pick the row a model matches, so one task can hold one row per
		// date.
		Criteria criteria = new Criteria("taskId", model.getTaskId());
		criteria.and("date", model.getDate());
		return criteria;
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
		// Comma-joined text is split back into ids, so "3,7" becomes [3, 7].
		workingJourney.setActivitiesIds(stringUtils.convertStringWithSeparatorAsListOfLong(",", cursor.getString(cursor.getColumnIndex("activitiesIds"))));
		// Only a stored 1 reads as true.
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
		// Stored as 1 or 0, matching the comparison in readFromCursor and the literal 0 written by
		// updateTaskId.
		values.put("fromDuplicatedTaskWithoutCentralIdYet", model.isFromDuplicatedTaskWithoutCentralIdYet());
		values.put("nonconformities", stringUtils.convertListOfStringAsStringWithSeparator(",", model.getNonconformities()));
	}
}
