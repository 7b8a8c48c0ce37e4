/*
 * Maps ActivityTask objects to and from rows of the ACTIVITYTASK table on top of the generic DAO
 * base class. This subclass supplies the base class with a table name, an id-based match criteria,
 * default ordering and the two column-mapping methods. readFromCursor and
 * setContentValuesToCreateOrUpdate must agree on column names, including the ones that differ from
 * the property names. The other methods build Criteria objects or raw SQL for activation state,
 * expiry, template types, capture flags and a task's activities. They pass these to the inherited
 * retrieve, update, delete, getRecordsCount or doQueryBySQL.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.type.ActivityTaskStructuralFunctionType;
import com.cyvavik.umovandroid.type.AncestorActivitiesValidationMode;

import java.util.List;

public class ActivityTaskDAO extends DAO<ActivityTask> {

    public ActivityTaskDAO(Context context) {
        // The table name handed to the base class is the same one hard-coded in the raw SQL of
        // retrieveActivitiesFromTask.
        super("ACTIVITYTASK", context);
    }

    /**
     * Reactivates the listed activities in one update. Each id is added as an or-joined condition,
     * and matching rows get activated set and inactivationTime reset to 0, which clears the moment
     * that retrieveExpiredActivities compares against.
     */
    public DataResult<ActivityTask> activateActivitiesByIds(List<Long> activitiesIds){
        Criteria criteria = new Criteria();
        for(Long activityId : activitiesIds){
            criteria.or("id", activityId);
        }

        ContentValues valuesToUpdate = new ContentValues();
        valuesToUpdate.put("activated", true);
        valuesToUpdate.put("inactivationTime", 0);

        return this.update(valuesToUpdate, criteria);
    }

    /**
     * Rewrites every stored confirmClosure value of 2 or 3 to 1 in a single SQL statement and
     * leaves rows with any other value untouched; the result of doQueryBySQL is discarded.
     */
    public void changeActivityTaskConfirmClosureForLaRepublicaUIVersion() {
        StringBuilder query = new StringBuilder();
        query.append("update ActivityTask set confirmClosure = ");
        query.append(1);
        query.append(" where confirmClosure = ");
        query.append(2);
        query.append(" or confirmClosure = ");
        query.append(3);

        doQueryBySQL(query.toString());
    }

    /**
     * Deletes the listed activities in one call by joining one id condition per element with or; a
     * duplicated id only repeats a condition.
     */
    public DataResult<ActivityTask> deleteByIds(List<Long> activitiesIds){
        Criteria criteria = new Criteria();
        for(Long activityId : activitiesIds){
            criteria.or("id", activityId.longValue());
        }

        return this.delete(criteria);
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(ActivityTask data) {
        return new Criteria("id", data.getId());
    }

    @Override
    protected ActivityTask readFromCursor(Cursor cursor) {
        ActivityTask result = new ActivityTask();
        result.setId(cursor.getLong(cursor.getColumnIndex("id")));
        result.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        result.setExhibitionOrder(cursor.getInt(cursor.getColumnIndex("exhibitionOrder")));
        result.setConfirmClosure(cursor.getInt(cursor.getColumnIndex("confirmClosure")));

        // The mandatoryResult column exists only in the result of retrieveActivitiesFromTask, and
        // when present it wins over the stored mandatory flag. For example, a row with mandatory 0
        // whose task relationship marks it mandatory yields true.
        if(isColumnOnCursor(cursor, "mandatoryResult"))
            result.setMandatory(cursor.getInt(cursor.getColumnIndex("mandatoryResult")) == 1);
        else
            result.setMandatory(cursor.getInt(cursor.getColumnIndex("mandatory")) == 1);

        result.setExclusive(cursor.getInt(cursor.getColumnIndex("exclusive")) == 1);
        result.setExecutionType(cursor.getInt(cursor.getColumnIndex("executionType")));
        result.setCommunicationType(cursor.getInt(cursor.getColumnIndex("communicationType")));
        result.setLoopExecution(cursor.getInt(cursor.getColumnIndex("loopExecution")) == 1);
        result.setPhotosMinCount(cursor.getInt(cursor.getColumnIndex("photosMinCount")));
        result.setPhotosMaxCount(cursor.getInt(cursor.getColumnIndex("photosMaxCount")));
        result.setPhotoTips(cursor.getString(cursor.getColumnIndex("photoTips")));
        result.setTakePhotos(cursor.getInt(cursor.getColumnIndex("takePhotos")) == 1);
        result.setActivated(cursor.getInt(cursor.getColumnIndex("activated")) == 1);
        result.setInactivationTime(cursor.getLong(cursor.getColumnIndex("inactivationTime")));
        result.setPreviousActivityId(cursor.getLong(cursor.getColumnIndex("previousActivityId")));
        result.setAlternativeId(cursor.getString(cursor.getColumnIndex("alternativeId")));
        result.setAccelerated(cursor.getInt(cursor.getColumnIndex("accelerated")) == 1);
        result.setShowGpsNotCapturedConfirmationMessage(cursor.getInt(cursor.getColumnIndex("showGpsNotCapturedConfirmationMessage")) == 1);
        result.setGpsMandatory(cursor.getInt(cursor.getColumnIndex("gpsMandatory")) == 1);
        result.setCaptureGps(cursor.getInt(cursor.getColumnIndex("captureGps")) == 1);
        result.setActivityTypeId(cursor.getLong(cursor.getColumnIndex("activityTypeId")));
        result.setShowShareDataOfDataCheckingButton(cursor.getInt(cursor.getColumnIndex("showShareDataOfDataCheckingButton")));
        result.setCanSuspendExecution(cursor.getInt(cursor.getColumnIndex("canSuspendExecution")) == 1);
        result.setUrlIconDownload(cursor.getString(cursor.getColumnIndex("urlIconDownload")));
        result.setShowCodeForCancellation(cursor.getInt(cursor.getColumnIndex("showCodeForCancellation")) == 1);
        // Validation modes are stored as integer identifiers and turned back into
        // AncestorActivitiesValidationMode values here.
        result.setAncestorActivityValidationType(AncestorActivitiesValidationMode.parseByIdentifier(cursor.getInt(cursor.getColumnIndex("ancestorActivityValidationType"))));
        result.setActivityTaskTemplate(cursor.getInt(cursor.getColumnIndex("activityTaskTemplate")) == 1);
        result.setActivityTaskTemplateType(cursor.getString(cursor.getColumnIndex("activityTaskTemplateType")));
        result.setRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit(cursor.getInt(cursor.getColumnIndex("recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit")) == 1);
        // The column obstructiveActivityValidationType fills a property with a different name;
        // setContentValuesToCreateOrUpdate writes the same column name, so both must change
        // together.
        result.setObstructiveAncestorActivityValidationType(AncestorActivitiesValidationMode.parseByIdentifier(cursor.getInt(cursor.getColumnIndex("obstructiveActivityValidationType"))));
        result.setRetroalimentation(cursor.getString(cursor.getColumnIndex("retroalimentation")));
        result.setShowCancelMessageOnExit(cursor.getInt(cursor.getColumnIndex("showCancelMessageOnExit")) == 1);
        result.setShowSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection(cursor.getInt(cursor.getColumnIndex("showSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection")) == 1);
        result.setMessageOfFinalizeTask(cursor.getString(cursor.getColumnIndex("messageOfFinalizeTask")));
        result.setConsiderWorkingJourney(cursor.getInt(cursor.getColumnIndex("considerWorkingJourney")) == 1);
        result.setNegativeExecution(cursor.getInt(cursor.getColumnIndex("negativeExecution")) == 1);
        result.setWorkingJourneyControl(cursor.getInt(cursor.getColumnIndex("workingJourneyControl")));
        result.setSideMenu(cursor.getInt(cursor.getColumnIndex("sideMenu")) == 1);
        // Likewise, the column sideMenuMandatoryAsFirstExecution holds the value of the
        // sideMenuOptionExecution property on both the read and the write side.
        result.setSideMenuOptionExecution(cursor.getInt(cursor.getColumnIndex("sideMenuMandatoryAsFirstExecution")));
        result.setSideMenuMandatoryFirstExecutionMessage(cursor.getString(cursor.getColumnIndex("sideMenuMandatoryFirstExecutionMessage")));
        result.setShowExecutionsOnDashboard(cursor.getInt(cursor.getColumnIndex("showExecutionsOnDashboard")) == 1);
        return result;
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(ActivityTask data, ContentValues valuesToUpdate) {
        // The id is always written, even when it is 0.
        valuesToUpdate.put("id", data.getId());
        valuesToUpdate.put("description", data.getDescription());
        valuesToUpdate.put("exhibitionOrder", data.getExhibitionOrder());
        valuesToUpdate.put("confirmClosure", data.getConfirmClosure());
        valuesToUpdate.put("mandatory", data.isMandatory() ? 1 : 0);
        valuesToUpdate.put("exclusive", data.isExclusive() ? 1 : 0);
        valuesToUpdate.put("executionType", data.getExecutionType());
        valuesToUpdate.put("communicationType", data.getCommunicationType());
        valuesToUpdate.put("loopExecution", data.isLoopExecution() ? 1 : 0);
        valuesToUpdate.put("photosMinCount", data.getPhotosMinCount());
        valuesToUpdate.put("photosMaxCount", data.getPhotosMaxCount());
        valuesToUpdate.put("photoTips", data.getPhotoTips());
        valuesToUpdate.put("takePhotos", data.isTakePhotos() ? 1 : 0);
        valuesToUpdate.put("activated", data.isActivated() ? 1 : 0);
        valuesToUpdate.put("inactivationTime", data.getInactivationTime());
        valuesToUpdate.put("previousActivityId", data.getPreviousActivityId());
        valuesToUpdate.put("alternativeId", data.getAlternativeId());
        valuesToUpdate.put("accelerated", data.isAccelerated());
        valuesToUpdate.put("showGpsNotCapturedConfirmationMessage", data.getShowGpsNotCapturedConfirmationMessage() ? 1 : 0);
        valuesToUpdate.put("gpsMandatory", data.isGpsMandatory() ? 1 : 0);
        valuesToUpdate.put("captureGps", data.isCaptureGps() ? 1 : 0);
        valuesToUpdate.put("activityTypeId", data.getActivityTypeId());
        valuesToUpdate.put("showShareDataOfDataCheckingButton", data.getShowShareDataOfDataCheckingButton());
        valuesToUpdate.put("canSuspendExecution", data.canSuspendExecution());
        valuesToUpdate.put("urlIconDownload", data.getUrlIconDownload());
        valuesToUpdate.put("showCodeForCancellation", data.isShowCodeForCancellation());
        // Both validation-mode getters are dereferenced here and below, so an ActivityTask with
        // either mode null makes this method throw NullPointerException.
        valuesToUpdate.put("ancestorActivityValidationType", data.getAncestorActivityValidationType().getIdentifier());
        valuesToUpdate.put("activityTaskTemplate", data.isActivityTaskTemplate() ? 1 : 0);
        valuesToUpdate.put("activityTaskTemplateType", data.getActivityTaskTemplateType());
        valuesToUpdate.put("recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit", data.isRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit() ? 1 : 0);
        valuesToUpdate.put("obstructiveActivityValidationType", data.getObstructiveAncestorActivityValidationType().getIdentifier());
        valuesToUpdate.put("retroalimentation", data.getRetroalimentation());
        valuesToUpdate.put("showCancelMessageOnExit", data.isShowCancelMessageOnExit());
        valuesToUpdate.put("showSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection", data.isShowSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection());
        valuesToUpdate.put("messageOfFinalizeTask", data.getMessageOfFinalizeTask());
        valuesToUpdate.put("considerWorkingJourney", data.isConsiderWorkingJourney());
        valuesToUpdate.put("negativeExecution", data.isNegativeExecution());
        valuesToUpdate.put("workingJourneyControl", data.getWorkingJourneyControl());
        valuesToUpdate.put("sideMenu", data.isSideMenu());
        valuesToUpdate.put("sideMenuMandatoryAsFirstExecution", data.getSideMenuOptionExecution());
        valuesToUpdate.put("sideMenuMandatoryFirstExecutionMessage", data.getSideMenuMandatoryFirstExecutionMessage());
        valuesToUpdate.put("showExecutionsOnDashboard", data.isShowExecutionsOnDashboard());
    }

    /**
     * Each of the three has-methods counts the rows whose capture flag is set and returns true
     * when at least one exists, whether or not that activity is activated.
     */
    public boolean hasActivitiesTaskWithPhotoCapture(){
        Criteria criteria = new Criteria("takePhotos", true);
        return this.getRecordsCount(criteria) > 0;
    }

    public boolean hasActivitiesTaskWithGpsCapture(){
        Criteria criteria = new Criteria("captureGps", true);
        return this.getRecordsCount(criteria) > 0;
    }

    public boolean hasActivitiesTaskWithAudioCapture(){
        Criteria criteria = new Criteria("recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit", true);
        return this.getRecordsCount(criteria) > 0;
    }

    /**
     * Returns only the rows whose activated flag is set.
     */
    public DataResult<ActivityTask> retrieveActivated(){
        Criteria criteria = new Criteria("activated", true);
        return retrieve(criteria);
    }

    /**
     * Returns inactive rows whose inactivationTime is at or before the given moment. With
     * currentTimeInMillis 1000, a row inactivated at 1000 is included and one at 1001 is not.
     */
    public DataResult<ActivityTask> retrieveExpiredActivities(long currentTimeInMillis){
        Criteria criteria = new Criteria("activated", false);
        criteria.and("inactivationTime", "<=", currentTimeInMillis);

        return retrieve(criteria);
    }

    /**
     * Lists the activated activities linked to a task through unfinalized relationship rows,
     * ordered by exhibitionOrder and then description. The CASE keeps AT.mandatory when it is 1
     * and otherwise takes the relationship's mandatoryActivityTaskOnTaskRelationship, exposing the
     * result as mandatoryResult for readFromCursor. An activity linked to the task by several
     * unfinalized relationship rows appears once per row.
     */
    public DataResult<ActivityTask> retrieveActivitiesFromTask(long taskId){
        String sql = "select "+
                "case AT.mandatory" +
                " when 1 then AT.mandatory" +
                " else TATR.mandatoryActivityTaskOnTaskRelationship" +
                " end as mandatoryResult, " +
                "AT.*" +
                " from ACTIVITYTASK AT" +
                " inner join TASKACTIVITYTASKRELATIONSHIP TATR" +
                " on AT.id = TATR.activityTaskId" +
                " where TATR.taskId = " +
                taskId +
                " and TATR.finalized = 0" +
                " and AT.activated = 1" +
                " order by AT.exhibitionOrder, AT.description";

        return doQueryBySQL(sql);
    }

    /**
     * Returns activated template activities whose activityTaskTemplateType is one of the given
     * types; how the array becomes the in clause is left to Criteria.
     */
    public DataResult<ActivityTask> retrieveActivityByTemplateTypes(ActivityTaskStructuralFunctionType[] types){
        Criteria criteria  = new Criteria("activityTaskTemplate", true);
        criteria.and("activityTaskTemplateType", "in", types);
        criteria.and("activated", true);

        return retrieve(criteria);
    }

    /**
     * Returns activated activities except the given ids, with the exclusion appended as a raw SQL
     * fragment. For example, [4, 7] becomes "id not in (4,7)", with commas placed only between
     * elements. An empty list adds no clause, so every activated activity is returned.
     */
    public DataResult<ActivityTask> retrieveActivatesAndNotIn(List<Long> activityTaskIds){
        Criteria criteria  = new Criteria("activated", true);
        if(activityTaskIds.size() > 0) {
            StringBuilder idsNotIn = new StringBuilder();
            idsNotIn.append("id not in (");
            for (int i = 0; i < activityTaskIds.size(); i++) {
                idsNotIn.append(activityTaskIds.get(i));
                if (i < activityTaskIds.size() - 1) {
                    idsNotIn.append(',');
                }
            }
            idsNotIn.append(")");

            criteria.and(idsNotIn.toString());
        }
        return retrieve(criteria);
    }

    /**
     * Reports whether any of the given ids has the stored mandatory flag set. Unlike
     * retrieveActivitiesFromTask, it does not consult the mandatory value on the task
     * relationship.
     */
    public boolean thereIsMandatoryActivityForIds(List<Long> activityIds){
        Criteria criteria = new Criteria("mandatory", true);
        criteria.and("id", "IN", activityIds);
        return getRecordsCount(criteria) > 0;
      }

    @Override
    protected String[] getOrderByCollumnNames() {
        return new String[]{"exhibitionOrder", "description"};
    }

}
