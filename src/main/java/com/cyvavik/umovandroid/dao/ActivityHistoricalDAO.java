/*
 * Maps activity historical records between database rows and ActivityHistorical objects, and
 * builds the criteria for the lookups, counts and bulk update the app runs on them. Each public
 * method builds a Criteria from column names and values and passes it to an inherited retrieve,
 * update or getRecordsCount call. The column names used in those criteria must match the ones read
 * in readFromCursor and written in setContentValuesToCreateOrUpdate. Those two methods are the
 * only place the row layout is spelled out, so a new column needs an entry in both.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;

import java.util.List;

public class ActivityHistoricalDAO extends DAO<ActivityHistorical>{
	
	/**
	 * Binds this DAO to the name ACTIVITYHISTORICAL through the base constructor.
	 */
	public ActivityHistoricalDAO(Context context) {
		super("ACTIVITYHISTORICAL", context);
	}
	
	/**
	 * Returns how many historicals have the given taskId, which is zero when the task has none.
	 */
	public int countHistoricalsByTaskId(long taskId){
		Criteria criteria =  new Criteria("taskId", taskId);
		return this.getRecordsCount(criteria);
	}
	
	/**
	 * Supplies id as the single ordering column the base DAO asks for.
	 */
	@Override
	protected String [] getOrderByCollumnNames(){
		return new String[]{"id"};
	}
	
	/**
	 * Altera o id da taskId e atualiza o indicador que a taskId não possui id central
	 */
	
	public DataResult<ActivityHistorical> replaceTaskIdWithCentralId(long taskIdSource, long taskIdDestination){
		// Every row still pointing at the source task id is rewritten in one update call. For
		// example, rows with taskId 5 and destination 120 end up with taskId 120 and
		// taskUsingInternalId false.
		Criteria criteria = new Criteria("taskId", taskIdSource);
		
		ContentValues values = new ContentValues();
		values.put("taskId", taskIdDestination);
		// The flag is cleared in the same update as the id swap, so no row pointing at the
		// destination task keeps the internal-id marker.
		values.put("taskUsingInternalId", false);
		
		
		return this.update(values, criteria);
	}
	
	public DataResult<ActivityHistorical> retrieveByActivityId(long activityId){
		Criteria criteria = new Criteria("activityId", activityId);
		return this.retrieve(criteria);
	}
	
	public DataResult<ActivityHistorical> retrieveByTask(long taskId){
		Criteria criteria = new Criteria("taskId", taskId);
		return this.retrieve(criteria);
	}
	
	/**
	 * Rows with backgroundExecution set are excluded, so only foreground executions of that
	 * activity within the task are returned.
	 */
	public DataResult<ActivityHistorical> retrieveByTaskAndActivityTask(long taskId, long activityId){
		Criteria criteria = new Criteria("taskId", taskId);
		criteria.and("activityId", activityId);
		criteria.and("backgroundExecution", false);
		return this.retrieve(criteria);
	}
	
	/**
	 * Retrieves all historicals from a task which is not related to one of the activityTaskIds in the list
	 * @param taskId id of the task
	 * @param activityTaskIds list of activityTask to be ignored from the result
	 * @return a DataResult with the list of ActivityHistorical
	 */
	public DataResult<ActivityHistorical> retrieveByTaskIdAndActivityIdNotIn(long taskId, List<Long> activityTaskIds){
		Criteria criteria = new Criteria("taskId", taskId);
		
		// An empty list adds no clause, so every historical of the task is returned. A null list
		// fails here with a NullPointerException.
		if (activityTaskIds.size()>0){
			// The clause is built as raw text. For ids 3 and 7 the loop yields activityId not
			// in(3,7, and then the trailing comma is dropped and the closing parenthesis added,
			// giving activityId not in(3,7).
			StringBuilder sb = new StringBuilder("activityId");
			sb.append(" not in(");
	
			for (long id : activityTaskIds) {
				sb.append(id);
				sb.append(',');
			}
	
			sb.deleteCharAt(sb.length() - 1);
			sb.append(')');
	
			// The raw clause is wrapped in its own Criteria and combined with the taskId condition
			// through and.
			criteria.and(new Criteria(sb.toString()));
		}
		
		return this.retrieve(criteria);
	}
	
	@Override
	protected Criteria getDefaultCriteriaToCompare(ActivityHistorical source) {
		return new Criteria("id", source.getId());
	}

	public DataResult<ActivityHistorical> retrieveCompletedHistoricals(){
		Criteria criteria = new Criteria("completed", true);
		
		return this.retrieve(criteria);
	}
	
	/**
	 * True as soon as at least one completed historical exists, in any task.
	 */
	public boolean thereAreCompletedHistoricals(){
		Criteria criteria = new Criteria("completed", true);
		
		return this.getRecordsCount(criteria)>0;
	}
	
	/**
	 * Looks only at the given task, whose id is read directly, so the task must not be null.
	 */
	public boolean thereAreIncompletedHistoricals(Task task){
		Criteria criteria = new Criteria("completed", false);
		criteria.and("taskId", task.getId());
		
		return this.getRecordsCount(criteria)>0;
	}

	@Override
	protected ActivityHistorical readFromCursor(Cursor cursor) {
		ActivityHistorical historical = new ActivityHistorical();
		historical.setId(cursor.getLong(cursor.getColumnIndex("id")));
		historical.setTaskId(cursor.getLong(cursor.getColumnIndex("taskId")));
		historical.setActivityId(cursor.getLong(cursor.getColumnIndex("activityId")));
		historical.setDateAndTimeStart(cursor.getString(cursor.getColumnIndex("dateAndTimeStart")));
		historical.setDateAndTimeFinish(cursor.getString(cursor.getColumnIndex("dateAndTimeFinish")));
		// The photoIdentifier column feeds the identifier property, so the column name and the
		// property name differ here and in setContentValuesToCreateOrUpdate.
		historical.setIdentifier(cursor.getString(cursor.getColumnIndex("photoIdentifier")));
		historical.setChangeStatusToReturnedFromField(cursor.getInt(cursor.getColumnIndex("changeStatusToReturnedFromField"))==1);
		historical.setSyncCounter(cursor.getLong(cursor.getColumnIndex("syncCounter")));
		historical.setCompletedSectionsIdsList(cursor.getString(cursor.getColumnIndex("completedSectionsIdsList")));
		historical.setTaskUsingInternalId(cursor.getInt(cursor.getColumnIndex("taskUsingInternalId"))==1);
		historical.setActivityTaskDescription(cursor.getString(cursor.getColumnIndex("activityTaskDescription")));
		historical.setActivityTaskAlternativeId(cursor.getString(cursor.getColumnIndex("activityTaskAlternativeId")));
		// Likewise, the completedItemGroupsIdsList column maps to the completedItemGroupsList
		// property.
		historical.setCompletedItemGroupsList(cursor.getString(cursor.getColumnIndex("completedItemGroupsIdsList")));
		historical.setWaitingForMandatorySync(cursor.getInt(cursor.getColumnIndex("waitingForMandatorySync"))==1);
		historical.setLocationDescription(cursor.getString(cursor.getColumnIndex("locationDescription")));
		historical.setBackgroundExecution(cursor.getInt(cursor.getColumnIndex("backgroundExecution")) == 1);
		historical.setBlockActivityTaskExecutionEdit(cursor.getInt(cursor.getColumnIndex("blockActivityTaskExecutionEdit")) == 1);
		historical.setRequestHistoricalApproval(cursor.getInt(cursor.getColumnIndex("requestHistoricalApproval")) == 1);
		historical.setHasAudioByActivityTask(cursor.getInt(cursor.getColumnIndex("hasAudioByActivityTask")) == 1);
		historical.setCompleted(cursor.getInt(cursor.getColumnIndex("completed"))==1 ? true : false);
		historical.setDownloadedActivityHistoricalId(cursor.getLong(cursor.getColumnIndex("downloadedActivityHistoricalId")));
		return historical;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(
			ActivityHistorical historical, ContentValues values) {
		// A zero id is left out of the values, while a nonzero id is written explicitly.
		if (historical.getId() != 0){
			values.put("id", historical.getId());
		}
		
		values.put("taskId", historical.getTaskId());
		values.put("activityId", historical.getActivityId());
		values.put("dateAndTimeStart", historical.getDateAndTimeStart());
		values.put("dateAndTimeFinish", historical.getDateAndTimeFinish());
		values.put("photoIdentifier", historical.getIdentifier());
		// Boolean properties are put as Boolean values, which SQLite stores as 1 or 0;
		// readFromCursor turns them back into booleans by comparing with 1.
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
		values.put("blockActivityTaskExecutionEdit", historical.isBlockActivityTaskExecutionEdit());
		values.put("completed", historical.isCompleted());
		values.put("requestHistoricalApproval", historical.isRequestHistoricalApproval());
		values.put("hasAudioByActivityTask", historical.isHasAudioByActivityTask());
		values.put("downloadedActivityHistoricalId", historical.getDownloadedActivityHistoricalId());
	}

}
