/*
 * Reads and writes ActivityHistorical rows under the name ACTIVITYHISTORICALREADYTOBESENT, using
 * the same model as ActivityHistoricalDAO but a narrower set of columns that leaves out completed
 * and blockActivityTaskExecutionEdit. Its methods find, count and delete rows by task, activity, a
 * list of ids, the background flag or the mandatory-sync flag. Each one builds a Criteria and
 * passes it to an inherited base DAO call. readFromCursor and setContentValuesToCreateOrUpdate
 * must list the same columns, with photoIdentifier mapped to identifier and
 * completedItemGroupsIdsList mapped to completedItemGroupsList.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.List;

public class ActivityHistoricalReadyToBeSentDAO extends DAO<ActivityHistorical>{
	
	public ActivityHistoricalReadyToBeSentDAO(Context context) {
		super("ACTIVITYHISTORICALREADYTOBESENT", context);
	}
	
	/**
	 * Removes every row flagged as a background execution, whatever task it belongs to.
	 */
	public DataResult<ActivityHistorical> deleteBackgroundHistoricals() {
		Criteria criteria = new Criteria("backgroundExecution", true);
		return this.delete(criteria);
	}
	
	/**
	 * Deletes the rows whose id appears in the given list, which is handed to Criteria with the IN
	 * operator.
	 */
	public DataResult<ActivityHistorical> deleteSentHistoricals(List<Long> historicals){
		Criteria criteria = new Criteria("id", "IN", historicals);
		
		return this.delete(criteria);
	}
	
	/**
	 * Counts rows flagged waitingForMandatorySync across all tasks.
	 */
	public int getHistoricalsWaitingForMandatorySyncCount(){
		Criteria criteria = new Criteria("waitingForMandatorySync", true);
		
		return this.getRecordsCount(criteria);
	}
	
	@Override
	protected String [] getOrderByCollumnNames(){
		return new String[]{"id"};
	}
	
	public DataResult<ActivityHistorical> retrieveByActivityId(long activityId){
		Criteria criteria = new Criteria("activityId", activityId);
		return this.retrieve(criteria);
	}
	
	public DataResult<ActivityHistorical> retrieveByTaskId(long taskId){
		Criteria criteria = new Criteria("taskId", taskId);
		
		return this.retrieve(criteria);
	}
	
	/**
	 * True when the task has at least one row under this name.
	 */
	public boolean thereAreHistoricalsReadyToBeSentByTaskId(long taskId){
		Criteria criteria = new Criteria("taskId", taskId);
		
		return (this.getRecordsCount(criteria) > 0);
	}
	
	/**
	 * Requires exactly one matching row, so zero rows gives false, and so would two rows sharing
	 * the id.
	 */
	public boolean thereIsActivityHistoricalReadyToBeSent(long activityHistoricalId) {
		Criteria criteria = new Criteria("id", activityHistoricalId);
		
		return (this.getRecordsCount(criteria) == 1);
	}
	
	@Override
	protected Criteria getDefaultCriteriaToCompare(ActivityHistorical source) {
		return new Criteria("id", source.getId());
	}

	/**
	 * Booleans count as true only when the stored int is 1. The completed and
	 * blockActivityTaskExecutionEdit properties are never set here, so they keep the values a
	 * freshly constructed ActivityHistorical gives them.
	 */
	@Override
	protected ActivityHistorical readFromCursor(Cursor cursor) {
		ActivityHistorical historical = new ActivityHistorical();
		historical.setId(cursor.getLong(cursor.getColumnIndex("id")));
		historical.setTaskId(cursor.getLong(cursor.getColumnIndex("taskId")));
		historical.setActivityId(cursor.getLong(cursor.getColumnIndex("activityId")));
		historical.setDateAndTimeStart(cursor.getString(cursor.getColumnIndex("dateAndTimeStart")));
		historical.setDateAndTimeFinish(cursor.getString(cursor.getColumnIndex("dateAndTimeFinish")));
		historical.setIdentifier(cursor.getString(cursor.getColumnIndex("photoIdentifier")));
		historical.setChangeStatusToReturnedFromField(cursor.getInt(cursor.getColumnIndex("changeStatusToReturnedFromField"))==1);
		historical.setSyncCounter(cursor.getLong(cursor.getColumnIndex("syncCounter")));
		historical.setCompletedSectionsIdsList(cursor.getString(cursor.getColumnIndex("completedSectionsIdsList")));
		historical.setTaskUsingInternalId(cursor.getInt(cursor.getColumnIndex("taskUsingInternalId"))==1);
		historical.setActivityTaskDescription(cursor.getString(cursor.getColumnIndex("activityTaskDescription")));
		historical.setActivityTaskAlternativeId(cursor.getString(cursor.getColumnIndex("activityTaskAlternativeId")));
		historical.setCompletedItemGroupsList(cursor.getString(cursor.getColumnIndex("completedItemGroupsIdsList")));
		historical.setWaitingForMandatorySync(cursor.getInt(cursor.getColumnIndex("waitingForMandatorySync"))==1);
		historical.setLocationDescription(cursor.getString(cursor.getColumnIndex("locationDescription")));
		historical.setBackgroundExecution(cursor.getInt(cursor.getColumnIndex("backgroundExecution")) == 1);
		historical.setRequestHistoricalApproval(cursor.getInt(cursor.getColumnIndex("requestHistoricalApproval")) == 1);
		historical.setHasAudioByActivityTask(cursor.getInt(cursor.getColumnIndex("hasAudioByActivityTask")) == 1);
		historical.setDownloadedActivityHistoricalId(cursor.getLong(cursor.getColumnIndex("downloadedActivityHistoricalId")));
		return historical;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(
			ActivityHistorical historical, ContentValues values) {
		
			// Unlike ActivityHistoricalDAO, the id is put even when it is 0, so the row carries
			// whatever id the historical holds.
			values.put("id", historical.getId());
			values.put("taskId", historical.getTaskId());
			values.put("activityId", historical.getActivityId());
			values.put("dateAndTimeStart", historical.getDateAndTimeStart());
			values.put("dateAndTimeFinish", historical.getDateAndTimeFinish());
			values.put("photoIdentifier", historical.getIdentifier());
			values.put("changeStatusToReturnedFromField", historical.isChangeStatusToReturnedFromField());
			values.put("syncCounter", historical.getSyncCounter());
			values.put("completedSectionsIdsList", historical.getCompletedSectionsIdsList());
			values.put("taskUsingInternalId", historical.isTaskUsingInternalId());
			values.put("activityTaskDescription", historical.getActivityTaskDescription());
			values.put("activityTaskAlternativeId", historical.getActivityTaskAlternativeId());
			values.put("completedItemGroupsIdsList", historical.getCompletedItemGroupsList());
			values.put("waitingForMandatorySync", historical.isWaitingForMandatorySync());
			values.put("locationDescription", historical.getLocationDescription());
			values.put("backgroundExecution", historical.isBackgroundExecution());
			values.put("requestHistoricalApproval", historical.isRequestHistoricalApproval());
			values.put("hasAudioByActivityTask", historical.isHasAudioByActivityTask());
			values.put("downloadedActivityHistoricalId", historical.getDownloadedActivityHistoricalId());
	}}
