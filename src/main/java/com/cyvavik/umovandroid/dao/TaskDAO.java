/*
 * Maps TASK rows to Task objects and back, and builds the raw SQLite queries that list, group,
 * search, count and schedule tasks. Reads go through readFromCursor or readSimplifiedFromCursor,
 * and writes go through setContentValuesToCreateOrUpdate, with rows keyed by id. The list, search
 * and update methods build SQL text by concatenation and pass it to the inherited query helpers.
 * The taskRoutingByRadius flag is shared state between the WebRouterManager filter, the radius
 * filter fragment and the mark/unmark methods. That flag lets callers hide tasks and later show
 * them again.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.manager.WebRouterManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SearchTaskAndLocationField;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.webrouter.WebRouterSchedule;
import com.cyvavik.umovandroid.model.webrouter.WebRouterServiceLocal;

import java.util.ArrayList;
import java.util.List;

/**
 * Acesso ao banco de tasks
 *
 */
public class TaskDAO extends DAO<Task>  {

    public TaskDAO(Context context)
    {
        // The table name given here is the one every inherited helper such as retrieve, update and
        // getRecordsCount works on.
        super("TASK", context);
    }

    /**
     * Builds a full Task from one cursor row; each integer flag becomes true only when the stored
     * value is exactly 1.
     */
    @Override
    protected Task readFromCursor(Cursor c)
    {
        CursorReader reader = new CursorReader(c);
        Task task = new Task();
        task.setId(reader.getLong("id"));
        task.setLocationId(reader.getLong("locationId"));
        task.setDateAndTime(reader.getString("dateAndTime"));
        task.setObservation(reader.getString("observation"));
        task.setPriority(reader.getInt("priority"));
        task.setCustomField1(reader.getString("customField1"));
        task.setCustomField2(reader.getString("customField2"));
        task.setCustomField3(reader.getString("customField3"));
        task.setCustomField4(reader.getString("customField4"));
        task.setCustomField5(reader.getString("customField5"));
        task.setCustomField6(reader.getString("customField6"));
        task.setCustomField7(reader.getString("customField7"));
        task.setCustomField8(reader.getString("customField8"));
        task.setCustomField9(reader.getString("customField9"));
        task.setCustomField10(reader.getString("customField10"));
        task.setDescription(reader.getString("description"));
        task.setOrdination(reader.getString("ordination"));
        task.setHasBeginExecutionHistorical(reader.getInt("hasBeginExecutionHistorical") == 1);
        task.setRecreateTaskAfterFinish(reader.getInt("recreateTaskAfterFinish") == 1);
        task.setUsingInternalId(reader.getInt("usingInternalId") == 1);
        task.setAcceleratedActivityTaskId(reader.getLong("acceleratedActivityTaskId"));
        task.setLocationDescription(reader.getString("locationDescription"));
        task.setLocationAddress(reader.getString("locationAddress"));
        task.setLocationAlternativeId(reader.getString("locationAlternativeId"));
        task.setUrlIconDownload(reader.getString("urlIconDownload"));

        // The groupingFieldActivityType alias exists only in the query from
        // retrieveAllTasksGroupedByActivityType. When it is present, the activity type description
        // replaces the task's own groupingField, so tasks group under their activity type.
        if (isColumnOnCursor(c, "groupingFieldActivityType")) {
            task.setGroupingField(reader.getString("groupingFieldActivityType"));
        } else {
            task.setGroupingField(reader.getString("groupingField"));
        }

        task.setMinutesOfToleranceBeforeDateTime(reader.getString("minutesOfToleranceBeforeDateTime"));
        task.setMinutesOfToleranceAfterDateTime(reader.getString("minutesOfToleranceAfterDateTime"));
        task.setValidateDateTime(reader.getInt("validateDateTime") == 1);

        // activityTypeId is also supplied only by the grouped query's alias, so tasks read by
        // other queries keep the Task default.
        if (isColumnOnCursor(c, "activityTypeId")) {
            task.setActivityTypeId(reader.getLong("activityTypeId"));
        }

        task.setHasMandatoryActivity(reader.getInt("hasMandatoryActivity") == 1);
        task.setSearchableColumnWithoutAccentsAndCedilla(reader.getString("searchableColumnWithoutAccentsAndCedilla"));
        task.setStartDateAndTime(reader.getString("startDateAndTime"));
        task.setSearchableLocationAlternativeIdColumn(reader.getString("searchableLocationAlternativeIdColumn"));
        task.setSearchableLocationDescriptionColumn(reader.getString("searchableLocationDescriptionColumn"));
        task.setSearchableLocationAddressColumn(reader.getString("searchableLocationAddressColumn"));
        task.setSearchableObservationColumn(reader.getString("searchableObservationColumn"));
        task.setExpectedEndingDateAndTime(reader.getString("expectedEndingDateAndTime"));
        task.setTaskTypeId(reader.getLong("taskTypeId"));
        task.setAlternativeId(reader.getString("alternativeId"));
        task.setLocationCorporateName(reader.getString("locationCorporateName"));
        // The column is taskRoutingByRadius, but it fills the RoutingByRadiusOrCurrentDate
        // property; the same column drives addFilterByRadiusWhenConfigurated.
        task.setTaskRoutingByRadiusOrCurrentDate(reader.getInt("taskRoutingByRadius") == 1);
        task.setMinutesOfToleranceAfterEnd(reader.getString("minutesOfToleranceAfterEnd"));
        task.setMinutesOfToleranceBeforeEnd(reader.getString("minutesOfToleranceBeforeEnd"));

        return task;
    }

    /**
     * Lighter read that fills only the fields the task lists use. Search columns, custom fields 1
     * to 9, start date, alternativeId and the usingInternalId and historical flags stay at the
     * Task defaults.
     */
    @Override
    protected Task readSimplifiedFromCursor(Cursor c) {
        Task task = new Task();
        task.setId(c.getLong(c.getColumnIndex("id")));
        task.setDescription(c.getString(c.getColumnIndex("description")));
        task.setLocationId(c.getLong(c.getColumnIndex("locationId")));
        task.setPriority(c.getInt(c.getColumnIndex("priority")));
        task.setDateAndTime(c.getString(c.getColumnIndex("dateAndTime")));
        task.setOrdination(c.getString(c.getColumnIndex("ordination")));
        task.setRecreateTaskAfterFinish(c.getInt(c.getColumnIndex("recreateTaskAfterFinish")) == 1);
        // Only this column uses getColumnIndexOrThrow, so a cursor without customField10 fails
        // here with IllegalArgumentException rather than passing a -1 index.
        task.setCustomField10(c.getString(c.getColumnIndexOrThrow("customField10")));
        task.setAcceleratedActivityTaskId(c.getLong(c.getColumnIndex("acceleratedActivityTaskId")));
        task.setObservation(c.getString(c.getColumnIndex("observation")));
        task.setLocationDescription(c.getString(c.getColumnIndex("locationDescription")));
        task.setLocationAddress(c.getString(c.getColumnIndex("locationAddress")));
        task.setLocationAlternativeId(c.getString(c.getColumnIndex("locationAlternativeId")));
        task.setUrlIconDownload(c.getString(c.getColumnIndex("urlIconDownload")));

        // Same alias check as in readFromCursor, so grouped-query rows group under the activity
        // type description here too.
        if (isColumnOnCursor(c, "groupingFieldActivityType")) {
            task.setGroupingField(c.getString(c.getColumnIndex("groupingFieldActivityType")));
        } else {
            task.setGroupingField(c.getString(c.getColumnIndex("groupingField")));
        }

        task.setMinutesOfToleranceBeforeDateTime(c.getString(c.getColumnIndex("minutesOfToleranceBeforeDateTime")));
        task.setMinutesOfToleranceAfterDateTime(c.getString(c.getColumnIndex("minutesOfToleranceAfterDateTime")));
        task.setValidateDateTime(c.getInt(c.getColumnIndex("validateDateTime")) == 1);

        if (isColumnOnCursor(c, "activityTypeId")) {
            task.setActivityTypeId(c.getLong(c.getColumnIndex("activityTypeId")));
        }

        task.setHasMandatoryActivity(c.getInt(c.getColumnIndex("hasMandatoryActivity")) == 1);
        task.setExpectedEndingDateAndTime(c.getString(c.getColumnIndex("expectedEndingDateAndTime")));
        task.setTaskTypeId(c.getLong(c.getColumnIndex("taskTypeId")));
        task.setLocationCorporateName(c.getString(c.getColumnIndex("locationCorporateName")));
        task.setTaskRoutingByRadiusOrCurrentDate(c.getInt(c.getColumnIndex("taskRoutingByRadius")) == 1);
        task.setMinutesOfToleranceAfterEnd(c.getString(c.getColumnIndex("minutesOfToleranceAfterEnd")));
        task.setMinutesOfToleranceBeforeEnd(c.getString(c.getColumnIndex("minutesOfToleranceBeforeEnd")));

        return task;
    }

    /**
     * Lists every persisted column for insert or update. taskRoutingByRadius is not written here;
     * only markTasksAsNotRoutingByRadiusOrCurrentDate and
     * unmarkTasksWereRoutingByRadiusOrCurrentDate change it.
     */
    @Override
    protected void setContentValuesToCreateOrUpdate(Task task, ContentValues cv)
    {
        cv.put("id", task.getId());
        cv.put("locationId", task.getLocationId());
        cv.put("dateAndTime", task.getDateAndTime());
        cv.put("observation", task.getObservation());
        cv.put("priority", task.getPriority());
        cv.put("customField1", task.getCustomField1());
        cv.put("customField2", task.getCustomField2());
        cv.put("customField3", task.getCustomField3());
        cv.put("customField4", task.getCustomField4());
        cv.put("customField5", task.getCustomField5());
        cv.put("customField6", task.getCustomField6());
        cv.put("customField7", task.getCustomField7());
        cv.put("customField8", task.getCustomField8());
        cv.put("customField9", task.getCustomField9());
        cv.put("customField10", task.getCustomField10());
        cv.put("description", task.getDescription());
        cv.put("ordination", task.getOrdination());
        // Booleans go in through ContentValues.put(String, Boolean), which SQLite stores as 1 or
        // 0, so the "== 1" checks in the readers match.
        cv.put("hasBeginExecutionHistorical", task.hasBeginExecutionHistorical());
        cv.put("recreateTaskAfterFinish", task.mustRecreateTaskAfterFinish());
        cv.put("usingInternalId", task.isUsingInternalId());
        cv.put("acceleratedActivityTaskId", task.getAcceleratedActivityTaskId());
        cv.put("locationDescription", task.getLocationDescription());
        cv.put("locationAddress", task.getLocationAddress());
        cv.put("locationAlternativeId", task.getLocationAlternativeId());
        cv.put("urlIconDownload", task.getUrlIconDownload());
        cv.put("minutesOfToleranceBeforeDateTime", task.getMinutesOfToleranceBeforeDateTime());
        cv.put("minutesOfToleranceAfterDateTime", task.getMinutesOfToleranceAfterDateTime());
        cv.put("validateDateTime", task.getValidateDateTime());
        // This flag is converted to 1 or 0 by hand; either form gives the integer the readers
        // compare with 1.
        cv.put("hasMandatoryActivity", task.isHasMandatoryActivity() ? 1 : 0);
        cv.put("groupingField", task.getGroupingField());
        cv.put("searchableColumnWithoutAccentsAndCedilla", task.getSearchableColumnWithoutAccentsAndCedilla());
        cv.put("startDateAndTime", task.getStartDateAndTime());
        cv.put("searchableLocationAlternativeIdColumn", task.getSearchableLocationAlternativeIdColumn());
        cv.put("searchableLocationDescriptionColumn", task.getSearchableLocationDescriptionColumn());
        cv.put("searchableLocationAddressColumn", task.getSearchableLocationAddressColumn());
        cv.put("searchableObservationColumn", task.getSearchableObservationColumn());
        cv.put("expectedEndingDateAndTime", task.getExpectedEndingDateAndTime());
        cv.put("taskTypeId", task.getTaskTypeId());
        cv.put("alternativeId", task.getAlternativeId());
        cv.put("locationCorporateName", task.getLocationCorporateName());
        cv.put("minutesOfToleranceBeforeEnd", task.getMinutesOfToleranceBeforeEnd());
        cv.put("minutesOfToleranceAfterEnd", task.getMinutesOfToleranceAfterEnd());
    }

    /**
     * A task is identified only by its id, so updates built from this criteria touch at most the
     * row with that id.
     */
    @Override
    protected Criteria getDefaultCriteriaToCompare(Task task)
    {
        return new Criteria("id", task.getId());
    }

    /**
     * Supplies ordination as the single ordering column for the inherited ordered queries.
     */
    @Override
    protected String[] getOrderByCollumnNames() {
        String[] columns = {"ordination"};
        return columns;
    }

    /**
     * Finds tasks linked through TASKACTIVITYTASKRELATIONSHIP to an activity task whose
     * activityTypeId is 0. DISTINCT stops a task with several such links from coming back once per
     * link.
     */
    public DataResult<Task> retrieveTasksWithoutActivityType(){

        String sql = "SELECT DISTINCT TASK.* FROM ACTIVITYTASK  " +
                "JOIN TASKACTIVITYTASKRELATIONSHIP ON ACTIVITYTASK.id = TASKACTIVITYTASKRELATIONSHIP.activityTaskId " +
                "JOIN TASK ON TASK.id = TASKACTIVITYTASKRELATIONSHIP.taskId " +
                "WHERE ACTIVITYTASK.activityTypeId = 0 ";

        return doQueryBySQL(sql);
    }

    /**
     * Counts rows in TASK whose locationId equals the argument; zero when the location has no
     * tasks.
     */
    public int getTasksCountForLocation(long locationId){
        return getRecordsCount(new Criteria("locationId", locationId));
    }

    public DataResult<Task> getTasksForLocation(long locationId){
        return retrieve(new Criteria("locationId", locationId));
    }

    /**
     * Moves a task from its local id to the central one and clears usingInternalId. Only the TASK
     * row changes; other tables that store the old id are not updated by this method.
     */
    public DataResult<Task> replaceIdWithCentralId(long oldId, long newId) {
        Criteria criteria = new Criteria("id", oldId);
        ContentValues updValues = new ContentValues();
        updValues.put("id", newId);
        updValues.put("usingInternalId", false);
        return update(updValues, criteria);
    }

    /**
     * Returns unfinished tasks of the given activity tasks that have a value for the radius custom
     * field and whose location has a non-empty geoCoordinate, ordered by priority.
     */
    public DataResult<Task> retrieveTasksThatExecuteBasedOnExecutionRadius(CustomField customFieldRadius, List<ActivityTask> activitiesTask) {
        // Task.locationId is matched against Location.centralId, not Location.id. DISTINCT keeps
        // one row per task even when it has several custom field values or relationships.
        String sql = "select distinct Task.* from Task inner join TaskActivityTaskRelationship, CustomFieldValue, Location " +
                "on Task.id = TaskActivityTaskRelationship.taskId " +
                "and Task.id = CustomFieldValue.entityId " +
                "and Task.locationId = Location.centralId " +
                "where TaskActivityTaskRelationship.activityTaskId in ("+createInStatementWithActivitiesIds(activitiesTask)+") " +
                "and CustomFieldValue.customFieldId = " + customFieldRadius.getCentralId() + " " +
                "and TaskActivityTaskRelationship.finalized = 0 " +
                "and Location.geoCoordinate <> '' " +
                "order by Task.priority";

        return doQueryBySQL(sql);
    }

    /**
     * Joins the activity task ids with ", " for the IN list; for example, ids 3, 7 and 12 give "3,
     * 7, 12". The separator is added only after the first id, so there is no leading comma.
     */
    private String createInStatementWithActivitiesIds(List<ActivityTask> activitiesTask) {
        StringBuilder stringBuilder = new StringBuilder();
        for (ActivityTask activityTask : activitiesTask){
            if (stringBuilder.length() > 0){
                stringBuilder.append(", ");
            }
            stringBuilder.append(activityTask.getId());
        }
        return stringBuilder.toString();
    }

    /**
     * Returns every task whose id is not among the given ids, for example all tasks except the
     * ones already selected.
     */
    public DataResult<Task> retrieveOtherTasks(List<Long> selectedTasksIds) {
        return retrieve(new Criteria("id", "NOT IN", selectedTasksIds));
    }

    /**
     * Writes only the start time and the historical flag, leaving every other column of that task
     * row as stored.
     */
    public DataResult<Task> updateStartDateAndTimeAndHasExecutionHistoricalFlag(Task task) {
        ContentValues cv = new ContentValues();
        cv.put("startDateAndTime", task.getStartDateAndTime());
        cv.put("hasBeginExecutionHistorical", task.hasBeginExecutionHistorical());
        return update(cv, getDefaultCriteriaToCompare(task));
    }

    public boolean isThereTaskWithId(long taskId){
        // count(*) already returns a single row, so the result is above zero exactly when a task
        // with that id exists.
        return getRecordsCountBySQL("select count(*) from Task where id = " + taskId + " limit 1") > 0;
    }

    /**
     * Lists tasks ordered first by grouping field and ordination. orderByChoosen 1 to 5 adds
     * secondary keys; any other value adds none. orderByTypeAscOrDsc is inserted as raw SQL after
     * each key.
     */
    public DataResult<Task> retrieveAllTasksWithoutGroupedByActivityType(int orderByChoosen, int limit, String orderByTypeAscOrDsc) {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT * FROM TASK");
        // WHERE is added only when the manager's radius filter is on, so the fragment is asked for
        // without the AND prefix.
        if (WebRouterManager.getInstance().isFilterTaskRoutingByRadiusOrCurrentDate()) {
            sqlBuilder.append(" WHERE ");
            sqlBuilder.append(addFilterByRadiusWhenConfigurated(false));
        }
        sqlBuilder.append(" ORDER BY ");
        // The grouping CASE expression gets no direction keyword, so it always sorts ascending;
        // only ordination and the later keys follow orderByTypeAscOrDsc.
        sqlBuilder.append(addOrderByGroupingField());
        sqlBuilder.append(",task.ordination  ");
        sqlBuilder.append(orderByTypeAscOrDsc);

        switch (orderByChoosen) {
            case 1:
                sqlBuilder.append(", task.locationDescription ");
                // COLLATE LOCALIZED is Android's locale-aware collation, so accented text sorts by
                // the device language rather than by byte value.
                sqlBuilder.append(" COLLATE LOCALIZED ");
                sqlBuilder.append(orderByTypeAscOrDsc);
                sqlBuilder.append(" ");
                break;

            case 2:
                sqlBuilder.append(", task.locationAddress ");
                sqlBuilder.append(" COLLATE LOCALIZED ");
                sqlBuilder.append(orderByTypeAscOrDsc);
                sqlBuilder.append(" ");
                break;

            case 3:
                sqlBuilder.append(", task.observation ");
                sqlBuilder.append(" COLLATE LOCALIZED ");
                sqlBuilder.append(orderByTypeAscOrDsc);
                sqlBuilder.append(" ");
                break;

            // Options 4 and 5 use the same two keys in reverse order: date then priority, or
            // priority then date.
            case 4:
                sqlBuilder.append(", task.dateAndTime ");
                sqlBuilder.append(orderByTypeAscOrDsc);
                sqlBuilder.append(", task.priority ");
                sqlBuilder.append(orderByTypeAscOrDsc);
                sqlBuilder.append(" ");
                break;

            case 5:
                sqlBuilder.append(", task.priority ");
                sqlBuilder.append(orderByTypeAscOrDsc);
                sqlBuilder.append(", task.dateAndTime ");
                sqlBuilder.append(orderByTypeAscOrDsc);
                sqlBuilder.append(" ");
                break;
        }
        return doQueryBySQL(sqlBuilder.toString(), null, limit, true);
    }

    /**
     * Turns a groupingField shaped like dd/mm/yyyy into yyyy-mm-dd, so date groups sort
     * chronologically as text. Each "_" in LIKE matches any one character, so any 10-character
     * value with slashes in positions 3 and 6 is rearranged. Other values sort as stored.
     */
    public String addOrderByGroupingField() {
        return "CASE WHEN task.groupingField like  '__/__/____' THEN " +
                "(substr(task.groupingField, 7, 4) || '-' || substr(task.groupingField, 4, 2) || '-' || substr(task.groupingField, 1, 2)) " +
                "ELSE task.groupingField END";
    }

    /**
     * Lists tasks once per activity type they belong to, labelled with that type's description and
     * ordered by it and then by the chosen secondary key.
     */
    public DataResult<Task> retrieveAllTasksGroupedByActivityType(int orderByChoosen, int limit, String orderByTypeAscOrDsc) {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT DISTINCT activityType.description AS groupingFieldActivityType, activityType.id AS activityTypeId, ");
        sqlBuilder.append("task.* ");
        sqlBuilder.append("FROM TASK task ");
        sqlBuilder.append("INNER JOIN TASKACTIVITYTASKRELATIONSHIP taskActivityTaskRelationship");
        sqlBuilder.append(" ON task.id = taskActivityTaskRelationship.taskId");
        sqlBuilder.append(" INNER JOIN ACTIVITYTASK activityTask");        sqlBuilder.append(" ON");
        sqlBuilder.append(" taskActivityTaskRelationship.activityTaskId");
        sqlBuilder.append(" = activityTask.id ");
        // LEFT JOIN keeps activity tasks with no matching ACTIVITYTYPE row; their
        // groupingFieldActivityType is null and readFromCursor stores null as the grouping field.
        sqlBuilder.append("LEFT JOIN ACTIVITYTYPE activityType ");
        sqlBuilder.append("ON activityTask.activityTypeId");
        sqlBuilder.append(" = activityType.id " );
        // Leaves out links whose activity task is both executed and of executionType 2; links with
        // any other combination stay.
        sqlBuilder.append("WHERE NOT(taskActivityTaskRelationship.executed == 1 ");
        sqlBuilder.append("AND activityTask.executionType == 2) ");
        // WHERE is already open, so the filter needs the AND prefix. The preceding fragment ends
        // with a space, so an empty filter still leaves valid SQL before ORDER BY.
        sqlBuilder.append(addFilterByRadiusWhenConfigurated(true));
        // Unlike the ungrouped list, there is no ordination key here; tasks inside one group
        // follow only the secondary key chosen below.
        sqlBuilder.append("ORDER BY ");
        sqlBuilder.append("groupingFieldActivityType ");
        sqlBuilder.append(orderByTypeAscOrDsc);


        switch (orderByChoosen) {
            case 1:
                sqlBuilder.append(", task.locationDescription ");
                sqlBuilder.append(" COLLATE LOCALIZED ");
                sqlBuilder.append(orderByTypeAscOrDsc);
                sqlBuilder.append(" ");
                break;

            case 2:
                sqlBuilder.append(", task.locationAddress ");
                sqlBuilder.append(" COLLATE LOCALIZED ");
                sqlBuilder.append(orderByTypeAscOrDsc);
                sqlBuilder.append(" ");
                break;

            case 3:
                sqlBuilder.append(", task.observation ");
                sqlBuilder.append(" COLLATE LOCALIZED ");
                sqlBuilder.append(orderByTypeAscOrDsc);
                sqlBuilder.append(" ");
                break;

            case 4:
                sqlBuilder.append(", task.dateAndTime ");
                sqlBuilder.append(orderByTypeAscOrDsc);
                sqlBuilder.append(", task.priority ");
                sqlBuilder.append(orderByTypeAscOrDsc);
                sqlBuilder.append(" ");
                break;

            case 5:
                sqlBuilder.append(", task.priority ");
                sqlBuilder.append(orderByTypeAscOrDsc);
                sqlBuilder.append(", task.dateAndTime ");
                sqlBuilder.append(orderByTypeAscOrDsc);
                sqlBuilder.append(" ");
                break;
        }

        return doQueryBySQL(sqlBuilder.toString(), null, limit, true);
    }

    /**
     * Searches tasks whose chosen static columns or custom field values contain searchText. A null
     * activityTypeChoosen searches every task; otherwise only tasks linked to that activity type
     * are searched. A null searchText fails on the first replace call.
     */
    public DataResult<Task> searchTasks(String searchText, List<SearchTaskAndLocationField> searchableFields, ActivityType activityTypeChoosen, int limit) {
        // Doubling single quotes keeps the text inside the SQL string literals it is pasted into;
        // for example, O'Neil becomes O''Neil.
        searchText = searchText.replace("'", "''");
        // Lower-casing matches lower(CFV.externalValue) in the custom field clause; SQLite's LIKE
        // on static columns already ignores case for ASCII letters.
        searchText = searchText.toLowerCase();

        StringBuilder sqlBuilder = new StringBuilder();

        if (activityTypeChoosen == null){
            sqlBuilder.append("SELECT * FROM task Task WHERE ");
        } else {
            sqlBuilder.append(getSQLSearchTasksFilteredByActivityType(activityTypeChoosen.getId()));
        }

        // The AND prefix is never requested here. Both prefixes already end in "WHERE " or
        // "AND ", so the filter follows them directly. This order of
        // fragments must be kept in sync with getSQLSearchTasksFilteredByActivityType.
        String filterByRadiusWhenConfigurated = addFilterByRadiusWhenConfigurated(false);

        // The search terms are joined by OR, so they are wrapped in parentheses. Without them, the
        // radius condition would apply to the first term only, for example "flag = 1 AND a LIKE x
        // OR b LIKE x".
        if (!filterByRadiusWhenConfigurated.isEmpty()){
            sqlBuilder.append(filterByRadiusWhenConfigurated);
            sqlBuilder.append(" AND ( ");
        }

        sqlBuilder.append(getSearchTasksSQLStatement(searchText, searchableFields));

        if (!filterByRadiusWhenConfigurated.isEmpty()){
            sqlBuilder.append(" ) ");
        }

        sqlBuilder.append(" ORDER BY Task.description");
        return doQueryBySQL(sqlBuilder.toString(), null, limit, true);
    }

    /**
     * Returns a prefix that limits Task to tasks linked to an activity task of the given type. It
     * ends with "AND ", so the caller must append a condition before the SQL is complete.
     */
    private String getSQLSearchTasksFilteredByActivityType(long activityTypeId) {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT Task.* FROM task AS Task");
        sqlBuilder.append(" WHERE Task.id in (");
        sqlBuilder.append("select TaskActivityTaskRelationship.taskId from taskActivityTaskRelationship AS TaskActivityTaskRelationship, " +
                "activityTask AS ActivityTask " +
                "WHERE TaskActivityTaskRelationship.activityTaskId == ActivityTask.id " +
                "AND ActivityTask.activityTypeId = " + activityTypeId + ") AND ");
        return sqlBuilder.toString();
    }

    /**
     * Joins a LIKE term for each static field with OR, then finishes with the custom field clause
     * if there is one. For static fields A and B and no custom fields, "A LIKE '%x%' OR B LIKE
     * '%x%' OR " is cut back to "A LIKE '%x%' OR B LIKE '%x%'".
     */
    private String getSearchTasksSQLStatement(String searchText, List<SearchTaskAndLocationField> searchableFields) {
        StringBuilder sqlBuilder = new StringBuilder("");
        for (SearchTaskAndLocationField searchableField : searchableFields) {
            if (searchableField.isStaticField()){
                // getFieldId is pasted in as a column name, so static field ids must name columns
                // of Task.
                sqlBuilder.append(searchableField.getFieldId() + " LIKE '%" + searchText + "%' OR ");
            }
        }
        String sqlCustomField = getSearchTasksSQLStatementFromTaskAndLocationCustomFields(searchText, searchableFields);
        // A non-empty custom field clause completes the trailing OR left by the loop.
        if (sqlCustomField.length() > 0) {
            sqlBuilder.append(sqlCustomField);
        } else {
            // Drops the last four characters, " OR ". With no static and no custom fields the
            // builder is empty, and this substring call throws StringIndexOutOfBoundsException.
            sqlBuilder = new StringBuilder(sqlBuilder.toString().substring(0, sqlBuilder.toString().length() - 4));
        }
        return sqlBuilder.toString();
    }

    /**
     * Builds a single exists() clause that matches when a customFieldValue row for this task, or
     * for its location, has the search text in its lowercased externalValue. It returns an empty
     * string when no searchable field is a custom field.
     */
    private String getSearchTasksSQLStatementFromTaskAndLocationCustomFields(String searchText, List<SearchTaskAndLocationField> searchableFields) {
        StringBuilder sqlBuilder = new StringBuilder("");

        String taskCustomFieldsID = "";
        String locationCustomFieldsID = "";

        // Ids are collected with a trailing comma each; a field marked as coming from both the
        // task and the location goes into both lists.
        for (SearchTaskAndLocationField taskAndLocationField : searchableFields) {
            if (taskAndLocationField.isCustomField()) {
                if (taskAndLocationField.isCustomFieldWithOriginFromTask()) {
                    taskCustomFieldsID += taskAndLocationField.getFieldId() + ",";
                }

                if (taskAndLocationField.isCustomFieldWithOriginFromLocation()) {
                    locationCustomFieldsID += taskAndLocationField.getFieldId() + ",";
                }
            }
        }

        // For task ids 5,9 and location id 4 this yields "exists(select 1 from customFieldValue
        // CFV where ((CFV.entityId = Task.id and CFV.customFieldId in (5,9)) or (CFV.entityId =
        // Task.locationId and CFV.customFieldId in (4)) ) and lower(CFV.externalValue) LIKE '%x%')
        // ".
        if (taskCustomFieldsID.length() > 0 || locationCustomFieldsID.length() > 0) {
            sqlBuilder.append("exists(select 1 from customFieldValue CFV where (");
            if (taskCustomFieldsID.length() > 0) {
                // substring drops the trailing comma left by the collecting loop.
                sqlBuilder.append("(CFV.entityId = Task.id and CFV.customFieldId in (" + taskCustomFieldsID.substring(0, taskCustomFieldsID.length() - 1) + ")) ");
                if (locationCustomFieldsID.length() > 0) {
                    sqlBuilder.append("or ");
                }
            }

            if (locationCustomFieldsID.length() > 0) {
                sqlBuilder.append("(CFV.entityId = Task.locationId and CFV.customFieldId in (" + locationCustomFieldsID.substring(0, locationCustomFieldsID.length() - 1) + ")) ");
            }

            sqlBuilder.append(") and lower(CFV.externalValue) LIKE '%" + searchText + "%') ");
        }

        return sqlBuilder.toString();
    }

    /**
     * Builds one WebRouterSchedule for each task that has a matching Location row, ordered as the
     * system parameters choose. Priority is the 1-based position in that order.
     */
    public List<WebRouterSchedule> getWebRouterSchedules(SystemParameters systemParameters, ActivityType activityTypeChoosen) {
        List<WebRouterSchedule> schedules = new ArrayList<>();
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("select Task.id, Location.centralId, Location.description, ");
        sqlBuilder.append("Task.locationAddress, Location.geocoordinate, Task.dateAndTime" +
                ", Task.expectedEndingDateAndTime ");
        sqlBuilder.append("from Task, Location ");
        sqlBuilder.append("where Task.locationId = Location.centralId ");

        // When activity types are shown, a task is kept only if it is linked to an activity task
        // of the chosen type. With no chosen type, it is kept only if it is linked to any type
        // whose tasksCanBeScripted is 1.
        if (systemParameters.isShowActivityType()) {
            sqlBuilder.append("and exists ");
            sqlBuilder.append("(select 1 from ActivityTask, TaskActivityTaskRelationship, ActivityType ");
            sqlBuilder.append("where TaskActivityTaskRelationship.taskId = Task.id ");
            sqlBuilder.append("and TaskActivityTaskRelationship.activityTaskId = ActivityTask.id ");
            // The closing parenthesis is added in each branch because the two branches end the
            // subquery differently.
            if (activityTypeChoosen != null) {
                sqlBuilder.append("and ActivityTask.activityTypeId = " + activityTypeChoosen.getId());
                sqlBuilder.append(")");
            } else {
                sqlBuilder.append("and ActivityTask.activityTypeId = ActivityType.id ");
                sqlBuilder.append("and ActivityType.tasksCanBeScripted = 1) ");
            }
        }

        sqlBuilder.append(" order by ");
        switch (systemParameters.getOrdinationWayTask()) {
            case 1:
                sqlBuilder.append("Task.locationDescription " + getOrderByTypeAscOrDscFromRetrieveTasks(systemParameters));
                sqlBuilder.append(", ");
                sqlBuilder.append("Task.locationDescription " + getOrderByTypeAscOrDscFromRetrieveTasks(systemParameters));
                break;
            case 2:
                sqlBuilder.append("Task.locationAddress " + getOrderByTypeAscOrDscFromRetrieveTasks(systemParameters));
                break;
            case 3:
                sqlBuilder.append("Task.observation " + getOrderByTypeAscOrDscFromRetrieveTasks(systemParameters));
                break;
            case 4:
                sqlBuilder.append("Task.dateAndTime " + getOrderByTypeAscOrDscFromRetrieveTasks(systemParameters));
                sqlBuilder.append(", ");
                sqlBuilder.append("Task.priority " + getOrderByTypeAscOrDscFromRetrieveTasks(systemParameters));
                break;
            case 5:
                sqlBuilder.append("Task.priority " + getOrderByTypeAscOrDscFromRetrieveTasks(systemParameters));
                sqlBuilder.append(", ");
                sqlBuilder.append("Task.dateAndTime " + getOrderByTypeAscOrDscFromRetrieveTasks(systemParameters));
                break;
        }

        // The result columns are read by name: "description" and "centralId" come from Location,
        // while "id", dates and "locationAddress" come from Task.
        Cursor cursor = getCursorFromSQL(sqlBuilder.toString());
        try {
            if (cursor.moveToFirst()) {
                DateFormatter dateFormatter = new DateFormatter();
                // priority counts rows in cursor order, so the first schedule gets 1, the second
                // 2, and so on; the ORDER BY above sets the ranking.
                int priority = 0;
                do {
                    WebRouterSchedule webRouterSchedule = new WebRouterSchedule();
                    webRouterSchedule.setServicelocal(new WebRouterServiceLocal());

                    webRouterSchedule.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    priority += 1;
                    webRouterSchedule.setPriority(priority);

                    String taskDateAndTime = cursor.getString(cursor.getColumnIndex("dateAndTime"));
                    // Null or empty task dates become "", and other dates are rewritten as the
                    // DB-format date, a space, then the DB-format time.
                    if (TextUtils.isEmpty(taskDateAndTime)) {
                        webRouterSchedule.setStartDateAndTime("");
                    } else {
                        webRouterSchedule.setStartDateAndTime(dateFormatter.convertStringInternalFormatToStringDateDBFormat(taskDateAndTime)
                                + " " + dateFormatter.convertStringInternalFormatToStringTimeDBFormat(taskDateAndTime));
                    }

                    String taskExpectedEndingDateAndTime = cursor.getString(cursor.getColumnIndex("expectedEndingDateAndTime"));
                    if (TextUtils.isEmpty(taskExpectedEndingDateAndTime)) {
                        webRouterSchedule.setFinishDateAndTime("");
                    } else {
                        webRouterSchedule.setFinishDateAndTime(dateFormatter.convertStringInternalFormatToStringDateDBFormat(taskExpectedEndingDateAndTime)
                                + " " + dateFormatter.convertStringInternalFormatToStringTimeDBFormat(taskExpectedEndingDateAndTime));
                    }

                    webRouterSchedule.getServicelocal().setId(cursor.getLong(cursor.getColumnIndex("centralId")));
                    webRouterSchedule.getServicelocal().setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    webRouterSchedule.getServicelocal().setGeoposition(cursor.getString(cursor.getColumnIndex("geoCoordinate")));
                    webRouterSchedule.getServicelocal().setAddress(cursor.getString(cursor.getColumnIndex("locationAddress")));
                    schedules.add(webRouterSchedule);
                } while (cursor.moveToNext());
            }
        } finally {
            // Closing in finally releases the cursor even when a conversion or column read throws
            // partway through the loop.
            closeCursor(cursor);
        }

        return schedules;
    }

    /**
     * Returns "DESC" when the parameters ask for descending task order, otherwise "ASC"; the
     * result is pasted directly after each ORDER BY key.
     */
    private String getOrderByTypeAscOrDscFromRetrieveTasks(SystemParameters systemParameters) {
        String orderByTypeOfListTasks = "ASC";
        if (systemParameters.isOrderByTasksForDesc()) {
            orderByTypeOfListTasks = "DESC";
        }
        return orderByTypeOfListTasks;
    }

    public boolean hasTasksOnActivityType(long id) {
        // The inner limit 1 stops at the first linked task, so the outer count is only ever 0 or
        // 1.
        String sql = "select count(1) from("
                + "select 1 from task AS Task, "
                + "taskActivityTaskRelationship AS TaskActivityTaskRelationship, "
                + "activityTask AS ActivityTask "
                + "where Task.id == TaskActivityTaskRelationship.taskId "
                + "and TaskActivityTaskRelationship.activityTaskId == ActivityTask.id "
                + "and ActivityTask.activityTypeId = "
                + id + " limit 1)";
        return getRecordsCountBySQL(sql) > 0;
    }

    /**
     * Sets taskRoutingByRadius to 0 for the given ids, which hides those tasks while the radius
     * filter is on. The string is passed unchanged to Criteria with IN.
     */
    public void markTasksAsNotRoutingByRadiusOrCurrentDate(String tasksIdsConcatented){
        ContentValues values = new ContentValues();
        values.put("taskRoutingByRadius", 0);
        update(values, new Criteria("id", "IN", tasksIdsConcatented));
    }

    /**
     * Sets every row whose flag is 0 back to 1, so the radius filter stops hiding any task that
     * was marked.
     */
    public void unmarkTasksWereRoutingByRadiusOrCurrentDate() {
        doQueryBySQL("UPDATE TASK SET taskRoutingByRadius = 1 where taskRoutingByRadius = 0");
    }

    /**
     * Returns the radius condition only when WebRouterManager has the filter on, and "" otherwise.
     * Callers use the AND prefix when WHERE already holds a condition and omit it right after
     * WHERE or a trailing AND.
     */
    private String addFilterByRadiusWhenConfigurated(boolean addAndOperatorPrefix) {
        if (WebRouterManager.getInstance().isFilterTaskRoutingByRadiusOrCurrentDate()){
            // The leading and trailing spaces let the fragment be pasted between other SQL pieces
            // without extra separators.
            return addAndOperatorPrefix ? " AND task.taskRoutingByRadius = 1 " : " task.taskRoutingByRadius = 1 ";
        }
        return "";
    }
}
