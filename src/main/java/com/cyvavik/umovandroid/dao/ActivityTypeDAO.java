/*
 * Maps ActivityType objects to and from rows of the ACTIVITYTYPE table through the generic DAO
 * base class, supplying the table name, id-based matching, default ordering and the column
 * mapping. Several properties are enum types stored by their identifiers: readFromCursor parses
 * them back with parseByIdentifier, and setContentValuesToCreateOrUpdate writes getIdentifier, so
 * both sides must agree on each column's name and type. The query methods filter by structural
 * function or by scripting flag, or find the types used by one task through a join chain.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.larepublica.ActivityTaskViewType;
import com.cyvavik.umovandroid.model.larepublica.TaskViewType;
import com.cyvavik.umovandroid.type.ActivityTypeStructuralFunctionsType;
import com.cyvavik.umovandroid.type.ViewTaskOnListOrGridType;

public class ActivityTypeDAO extends DAO<ActivityType> {

    public ActivityTypeDAO(Context context) {
        super("ACTIVITYTYPE", context);
    }

    @Override
    protected String[] getOrderByCollumnNames() {
        return new String[]{"exhibitionOrder", "description"};
    }

    /**
     * Returns every type whose structuralFunction differs from the lateral-menu identifier; this
     * column holds text, as the getString in readFromCursor shows.
     */
    public DataResult<ActivityType> retrieveAllWithoutMenuLateralStructuralFunction(){
        Criteria criteria = new Criteria("structuralFunction", "<>", ActivityTypeStructuralFunctionsType.MENU_LATERAL_STRUCTURAL_FUNCTION.getIdentifier());
        return retrieve(criteria);
    }

    /**
     * Walks from types to activities, then to task relationships, then to the task with the given
     * id. DISTINCT keeps a type once even when several of the task's activities use it. The taskId
     * text is inserted unquoted into the SQL, so it must be a numeric id string. Unlike
     * ActivityTaskDAO.retrieveActivitiesFromTask, this query does not filter out finalized
     * relationships or inactive activities.
     */
    public DataResult<ActivityType> retrieveAllActivityTypeFromTask(String taskId) {
        String sql = "SELECT DISTINCT ACTIVITYTYPE.* FROM ACTIVITYTYPE " +
                "JOIN ACTIVITYTASK ON ACTIVITYTYPE.id = ACTIVITYTASK.activityTypeId ";

        sql += "JOIN TASKACTIVITYTASKRELATIONSHIP ON ACTIVITYTASK.id = TASKACTIVITYTASKRELATIONSHIP.activityTaskId ";
        sql += "JOIN TASK ON TASK.id = TASKACTIVITYTASKRELATIONSHIP.taskId ";
        sql += "WHERE " + "TASK.id = " + taskId + " ";
        sql += "ORDER BY exhibitionOrder, description";

        return doQueryBySQL(sql);
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(ActivityType data) {
        return new Criteria("id", data.getId());
    }

    /**
     * Selects types whose tasksCanBeScripted column equals 1, the same encoding readFromCursor
     * treats as true.
     */
    public DataResult<ActivityType> retrieveAllActivityTypesHasRouting(){
        Criteria criteria = new Criteria("tasksCanBeScripted", 1);
        return retrieve(criteria);
    }

    @Override
    protected ActivityType readFromCursor(Cursor cursor) {
        ActivityType result = new ActivityType();

        result.setId(cursor.getLong(cursor.getColumnIndex("id")));
        result.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        result.setShowTaskList(cursor.getInt(cursor.getColumnIndex("showTaskList")) == 1);
        result.setUrlIconDownload(cursor.getString(cursor.getColumnIndex("urlIconDownload")));
        result.setTaskExhibitionField1(cursor.getString(cursor.getColumnIndex("taskExhibitionField1")));
        result.setTaskExhibitionField2(cursor.getString(cursor.getColumnIndex("taskExhibitionField2")));
        result.setTaskExhibitionField3(cursor.getString(cursor.getColumnIndex("taskExhibitionField3")));
        result.setTaskExhibitionField4(cursor.getString(cursor.getColumnIndex("taskExhibitionField4")));
        result.setShowHeaderDataLocationAndTask(cursor.getInt(cursor.getColumnIndex("showHeaderDataLocationAndTask")) == 1);
        result.setViewTypeTaskOnListOrGrid(ViewTaskOnListOrGridType.parseByIdentifier(cursor.getInt(cursor.getColumnIndex("viewTypeTaskOnListOrGrid"))));
        result.setStructuralFunction(ActivityTypeStructuralFunctionsType.parseByIdentifier(cursor.getString(cursor.getColumnIndex("structuralFunction"))));
        // The column viewTaskType fills the taskViewType property, and the write side uses the
        // same column name.
        result.setTaskViewType(TaskViewType.parseByIdentifier(cursor.getInt(cursor.getColumnIndex("viewTaskType"))));
        result.setExhibitionOrder(cursor.getInt(cursor.getColumnIndex("exhibitionOrder")));
        result.setActivityTaskViewType(ActivityTaskViewType.parseByIdentifier(cursor.getInt(cursor.getColumnIndex("activityTaskViewType"))));
        result.setTasksCanBeScripted(cursor.getInt(cursor.getColumnIndex("tasksCanBeScripted")) == 1);
        result.setShowCountTasksByActivityType(cursor.getInt(cursor.getColumnIndex("showCountTasksByActivityType")) == 1);
        result.setCalculateTraveledDistance(cursor.getInt(cursor.getColumnIndex("calculateTraveledDistance")) == 1);
        result.setShowMapOptionInTask(cursor.getInt(cursor.getColumnIndex("showMapOptionInTask")) == 1);
        result.setShowAnaliticalQueryOptionInTask(cursor.getInt(cursor.getColumnIndex("showAnaliticalQueryOptionInTask")) == 1);

        return result;
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(ActivityType data, ContentValues valuesToUpdate) {

        // A zero id is left out of the values entirely, so no id column is written for it, unlike
        // ActivityTaskDAO, which always writes the id.
        if(data.getId() != 0) valuesToUpdate.put("id", data.getId());
        valuesToUpdate.put("description", data.getDescription());
        valuesToUpdate.put("showTaskList", data.isShowTaskList());
        valuesToUpdate.put("urlIconDownload", data.getUrlIconDownload());
        valuesToUpdate.put("taskExhibitionField1", data.getTaskExhibitionField1());
        valuesToUpdate.put("taskExhibitionField2", data.getTaskExhibitionField2());
        valuesToUpdate.put("taskExhibitionField3", data.getTaskExhibitionField3());
        valuesToUpdate.put("taskExhibitionField4", data.getTaskExhibitionField4());
        valuesToUpdate.put("showHeaderDataLocationAndTask", data.isShowHeaderDataLocationAndTask());
        valuesToUpdate.put("viewTypeTaskOnListOrGrid", data.getViewTypeTaskOnListOrGrid().getIdentifier());
        valuesToUpdate.put("structuralFunction", data.getStructuralFunction().getIdentifier());
        valuesToUpdate.put("viewTaskType", data.getTaskViewType().getIdentifier());
        valuesToUpdate.put("exhibitionOrder", data.getExhibitionOrder());
        valuesToUpdate.put("activityTaskViewType", data.getActivityTaskViewType().getIdentifier());
        valuesToUpdate.put("tasksCanBeScripted", data.isTasksCanBeScripted());
        valuesToUpdate.put("showCountTasksByActivityType", data.isShowCountTasksByActivityType());
        valuesToUpdate.put("calculateTraveledDistance", data.isCalculateTraveledDistance());
        valuesToUpdate.put("showMapOptionInTask", data.isShowMapOptionInTask());
        valuesToUpdate.put("showAnaliticalQueryOptionInTask", data.isShowAnaliticalQueryOptionInTask());

    }
}
