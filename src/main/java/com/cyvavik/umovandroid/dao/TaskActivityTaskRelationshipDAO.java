/*
 * Manages rows that link a task to an activity task, each carrying executed, finalized, mandatory
 * and keep-on-mobile flags. Some methods pass Criteria objects to the base class. Others build raw
 * SQL against TaskActivityTaskRelationship, the same table as the constructor's name since SQLite
 * table names ignore case, and run it through getRecordsCountBySQL or doQueryBySQL. Flags are
 * compared with 1 because booleans are stored as 1 or 0. Update methods change only the columns
 * they put into ContentValues, on every row that matches the task and, where given, the activity
 * task.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;

import java.util.Set;

public class TaskActivityTaskRelationshipDAO extends DAO<TaskActivityTaskRelationship> {
	
	public TaskActivityTaskRelationshipDAO(Context context) {
		super("TASKACTIVITYTASKRELATIONSHIP", context);
	}
	
	/**
	 * Returns a fragment that starts with " and ", so the caller's SQL must already have a WHERE
	 * clause and must alias this table as TAR. For type 7 it yields " and TAR.activityTaskId IN
	 * (select AT.id from ActivityTask AT where AT.activityTypeId = 7)".
	 */
	public String addJoinWithActivityTaskVerifyExecutionSimultaneousByActivityType(long activityTypeId) {
		return " and TAR.activityTaskId IN (select AT.id from ActivityTask AT where AT.activityTypeId = " + activityTypeId + ")";
	}

	
	/**
	 * Moves every relationship of oldTaskId to newTaskId by rewriting only taskId; the flags stay
	 * as they were, unlike in updateTaskIdAndFlagsByTaskId.
	 */
	public  void changeTaskId(long oldTaskId, long newTaskId)  {
		ContentValues values = new ContentValues();
		values.put("taskId", newTaskId);
		
		Criteria criteria = new Criteria("taskId", oldTaskId);
		
		update(values, criteria);
	}
	
	/**
	 * Deletes the rows whose id is in listId, using an "in" criterion.
	 */
	public DataResult<TaskActivityTaskRelationship> delete(Set<Long> listId) {
		Criteria criteria = new Criteria("id", "in", listId);

		return delete(criteria);
	}

	public DataResult<TaskActivityTaskRelationship> deleteByTaskId(long taskId) {
		Criteria criteria = new Criteria("taskId", taskId);
		
		return delete(criteria);
	}

	// recupera a quant
	public int getExecutedActivitiesCountOnTask(long taskId) {
		// Counts the task's rows whose executed value is 1 and narrows the count to int.
		return (int) getRecordsCountBySQL("select count(*) from TaskActivityTaskRelationship where taskId = " + taskId
				+ " and executed = 1");

	}

	// recupera a quant de atividades que não estao finalizadas, dessa Task
	public int getNotFinalizedActivitiesCountOnTask(long taskId) {
		// Any finalized value other than 1 counts as not finalized. count(*) returns a single row,
		// so limit 1 leaves the counted number unchanged.
		return (int) getRecordsCountBySQL("select count(*) from TaskActivityTaskRelationship where taskId = " + taskId
						+ " and finalized <> 1"
						+ " limit 1");

	}

	/**
	 * Orders by taskId and then activityTaskId, so the rows of one task stay together.
	 */
	@Override
	protected String[] getOrderByCollumnNames() {
		String[] result = new String[2];
		result[0] = "taskId";
		result[1] = "activityTaskId";

		return result;
	}

	/**
	 * The argument is matched against the taskId column. The result is true when that task has at
	 * least one executed row, whether or not the row is kept on mobile.
	 */
	public boolean isThereSomeExecutedActivity(long activityTaskId){
		return getRecordsCountBySQL(
				"select count(*) from TaskActivityTaskRelationship where executed = 1 and "
						+ "taskId = " + activityTaskId) > 0;
	}
	
	public boolean isThereSomeNotFinalizedActivityOnTask(long taskId) {
		return (getNotFinalizedActivitiesCountOnTask(taskId) > 0);
	}

	/**
	 * True when a row links exactly this task and activity task with finalized equal to 1 for
	 * isFinalized true, or 0 for false; a stored value other than 0 or 1 matches neither.
	 */
	public boolean isThereSomeRelationship(long activityTaskId, long taskId, boolean isFinalized) {
		return getRecordsCountBySQL("select count(*) from TaskActivityTaskRelationship where taskId = " + taskId
						+ " and activityTaskId = " + activityTaskId + " and "
						+ "finalized = "
						+ (isFinalized ? 1 : 0) + " limit 1") > 0;

	}

	public DataResult<TaskActivityTaskRelationship> retrieveByTaskId(long taskId) {
		Criteria criteria = new Criteria("taskId", taskId);
		
		return retrieve(criteria);
	}

	public DataResult<TaskActivityTaskRelationship> retrieveByTaskIdAndActivityId(long taskId, long activityId) {
		Criteria criteria = new Criteria("taskId", taskId);
		criteria.and("activityTaskId", activityId);
		
		return retrieve(criteria);
	}

	public DataResult<TaskActivityTaskRelationship> retrieveExecutedByTaskId(long taskId) {
		Criteria criteria = new Criteria("taskId", taskId);
		criteria.and("executed", true);
		
		return retrieve(criteria);
	}

	// recupera a lista de relacionamentos que estao incompletos de uma task.
	public DataResult<TaskActivityTaskRelationship> retrieveNonFinalizedByTaskId(long taskId) {
		// The <> 1 test treats any value other than 1 as not finalized, the same rule
		// readFromCursor applies with == 1.
		Criteria criteria = new Criteria("taskId", taskId);
		criteria.and("finalized", "<>", 1);
		
		return retrieve(criteria);
	}

	// recupera os relacionamentos executados em outras tasks
	public DataResult<TaskActivityTaskRelationship> retrieveSomeExecutedActivityOnAnotherTask(
			long currentTaskId) {
		// Selects executed rows that are not kept on mobile and belong to any task other than
		// currentTaskId; not in with a single id acts like <>.
		String sql = "select * from TaskActivityTaskRelationship where executed = 1" 
				   + " and activityTaskKeepOnMobile = 0"
				   + " and taskId not in(" + currentTaskId + ")";

		return doQueryBySQL(sql);
	}
	
	// recupera os relacionamentos executados em outras tasks, filtrando pelo tipo de atividade
	public DataResult<TaskActivityTaskRelationship> retrieveSomeExecutedActivityOnAnotherTaskByActivityType(
			long currentTaskId, long activityTypeId) {
		// Applies the same filter as retrieveSomeExecutedActivityOnAnotherTask, narrowed to
		// activity tasks of activityTypeId by the TAR-aliased fragment appended last.
		String sql = "select * from TaskActivityTaskRelationship TAR" 
			   + " where TAR.executed = 1" 
			   + " and activityTaskKeepOnMobile = 0"
			   + " and TAR.taskId <> " + currentTaskId
			   + addJoinWithActivityTaskVerifyExecutionSimultaneousByActivityType(activityTypeId); 
		
		return doQueryBySQL(sql);
	}

	/**
	 * Unlike isThereSomeExecutedActivity, executed rows that are kept on mobile do not count here.
	 */
	public boolean taskHasSomeExecution(long taskId) {
		return (getRecordsCountBySQL(
				"select count(*) from TaskActivityTaskRelationship where executed = 1 and "
						+ "activityTaskKeepOnMobile = 0 and " 
						+ "taskId = " + taskId)) > 0;
	}

	/**
	 * Moves the rows from oldTaskId to newTaskId and overwrites executed and finalized with the
	 * given flags in the same update.
	 */
	public void updateTaskIdAndFlagsByTaskId(long oldTaskId, long newTaskId, boolean newExecutedFlag, boolean newFinalizedFlag) {
		ContentValues values = new ContentValues();
		values.put("taskId", newTaskId);
		values.put("executed", newExecutedFlag);
		values.put("finalized", newFinalizedFlag);
		
		Criteria criteria = new Criteria("taskId", oldTaskId);
		
		update(values, criteria);
	}
	

	/**
	 * Sets executed and the keep-on-mobile flag on the rows of this task and activity task pair,
	 * and leaves finalized untouched.
	 */
	public DataResult<TaskActivityTaskRelationship> updateToExecuted(long currentTaskId, long activityTaskId, boolean keepOnMobileWhenExecuted) {
		ContentValues values = new ContentValues();
		values.put("executed", true);
		values.put("activityTaskKeepOnMobile", keepOnMobileWhenExecuted);
		
		Criteria criteria = new Criteria("taskId", currentTaskId);
		criteria.and(new Criteria("activityTaskId", activityTaskId));
		
		return update(values, criteria);
	}

	/**
	 * Sets executed and finalized together in one update, so the pair never shows finalized
	 * without executed from this call.
	 */
	public DataResult<TaskActivityTaskRelationship> updateToExecutedAndFinalized(long currentTaskId, long activityTaskId, boolean keepOnMobileWhenFinalized) {
		ContentValues values = new ContentValues();
		values.put("executed", true);
		values.put("finalized", true);
		values.put("activityTaskKeepOnMobile", keepOnMobileWhenFinalized);
		
		Criteria criteria = new Criteria("taskId", currentTaskId);
		criteria.and(new Criteria("activityTaskId", activityTaskId));
		
		return update(values, criteria);
	}

	/**
	 * Clears executed and records the keep-on-mobile flag but does not reset finalized, so a pair
	 * finalized earlier stays finalized.
	 */
	public DataResult<TaskActivityTaskRelationship> updateToNotExecuted(long currentTaskId, long activityTaskId, boolean keepOnMobileWhenCanceled) {
		ContentValues values = new ContentValues();
		values.put("executed", false);
		values.put("activityTaskKeepOnMobile", keepOnMobileWhenCanceled);
		
		Criteria criteria = new Criteria("taskId", currentTaskId);
		criteria.and(new Criteria("activityTaskId", activityTaskId));
		
		return update(values, criteria);
	}

	/**
	 * A relationship is matched by its own id, not by the pair of task and activity task.
	 */
	@Override
	protected Criteria getDefaultCriteriaToCompare(TaskActivityTaskRelationship object) {
		return new Criteria("id", object.getId());
	}

	/**
	 * Each flag reads true only for a stored 1.
	 */
	@Override
	protected TaskActivityTaskRelationship readFromCursor(Cursor cursor) {
		TaskActivityTaskRelationship obj = new TaskActivityTaskRelationship();

		obj.setId(cursor.getLong(cursor.getColumnIndex("id")));
		obj.setTaskId(cursor.getLong(cursor.getColumnIndex("taskId")));
		obj.setActivityTaskId(cursor.getLong(cursor.getColumnIndex("activityTaskId")));

		obj.setExecuted(cursor.getInt(cursor.getColumnIndex("executed")) == 1);
		obj.setFinalized(cursor.getInt(cursor.getColumnIndex("finalized")) == 1);
		obj.setMandatoryActivityTaskOnTaskRelationship(cursor.getInt(cursor.getColumnIndex("mandatoryActivityTaskOnTaskRelationship")) == 1);
		obj.setActivityTaskKeepOnMobile(cursor.getInt(cursor.getColumnIndex("activityTaskKeepOnMobile")) == 1);

		return obj;
	}

	/**
	 * Writes the object's id as it stands, 0 included, unlike SyncPackageDAO, which leaves out an
	 * id of 0.
	 */
	@Override
	protected void setContentValuesToCreateOrUpdate(TaskActivityTaskRelationship object, ContentValues values) {
		values.put("id", object.getId());
		values.put("taskId", object.getTaskId());
		values.put("activityTaskId", object.getActivityTaskId());

		values.put("executed", object.isExecuted());
		values.put("finalized", object.isFinalized());
		values.put("mandatoryActivityTaskOnTaskRelationship", object.isMandatoryActivityTaskOnTaskRelationship());
		values.put("activityTaskKeepOnMobile", object.isActivityTaskKeepOnMobile());
	}
}
