/*
 * Maps MediaHistorical records to the PHOTOHISTORICAL table. Each row describes one media entry of
 * an activity historical, with its task, number, identifier, type, file path and upload progress.
 * Queries combine activityHistoricalId, taskId, activityId, the imageByFieldImage flag and a
 * numeric mediaType. Lists come back ordered by photoNumber and then id. Rows are matched by id,
 * while replaceTaskIdWithCentralId rewrites taskId in bulk instead of going through objects.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.MediaHistorical;

public class MediaHistoricalDAO extends DAO<MediaHistorical> {
    public MediaHistoricalDAO(Context context) {
        super("PHOTOHISTORICAL", context);
    }

    /**
     * Deletes rows of this activity historical that have imageByFieldImage false, a
     * photoIdentifier equal to the historical's identifier, and mediaType 1. It uses the same four
     * conditions as retrieveAudioFromActivityTaskByActivityHistorical, so the two methods reach
     * the same rows.
     */
    public DataResult<MediaHistorical> deleteAudioByActivityTaskOnStartCancelOrSuspendActivityTask(
            ActivityHistorical activityHistorical){
        Criteria criteria = new Criteria("activityHistoricalId", activityHistorical.getId());
        criteria.and("imageByFieldImage", false);
        criteria.and("photoIdentifier", activityHistorical.getIdentifier());
        criteria.and("mediaType", 1);
        return delete(criteria);
    }

    public DataResult<MediaHistorical> deleteByActivityHistoricalId(long activityHistoricalId){
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        return delete(criteria);
    }

    /**
     * Runs a raw delete statement instead of the inherited delete used by
     * deleteByActivityHistoricalId. It reports only whether the result is ok, not which rows were
     * removed.
     */
    public boolean deleteByActivityHistoricalWithoutRemoveMediaFilesOnStorage(long activityHistoricalId){
        String sql = "delete from PHOTOHISTORICAL where activityHistoricalId = " + activityHistoricalId;
        return doQueryBySQL(sql).isOk();
    }

    @Override
    protected String[] getOrderByCollumnNames() {
        return new String[]{"photoNumber", "id"};
    }

    /**
     * Updates only the taskId column of every row that still carries the temporary id. For
     * example, called with 5 and 900, rows with taskId 5 become taskId 900 and their other columns
     * stay as they are.
     */
    public DataResult<MediaHistorical> replaceTaskIdWithCentralId(long temporaryTaskId, long centralTaskId) {
        Criteria criteria = new Criteria("taskId", temporaryTaskId);
        ContentValues contentValues = new ContentValues();
        contentValues.put("taskId", centralTaskId);
        return update(contentValues, criteria);
    }

    /**
     * Selects rows for the task and activity that have imageByFieldImage false and mediaType 0.
     * This is the counterpart of the mediaType 1 filter used by the single-record lookups.
     */
    public DataResult<MediaHistorical> retrieveActivityTaskImagesByTaskIdAndActivityTask(long taskId, long activityId) {
        Criteria criteria = new Criteria("taskId", taskId);
        criteria.and(new Criteria("activityId", activityId));
        criteria.and(new Criteria("imageByFieldImage", false));
        criteria.and(new Criteria("mediaType", 0));

        return retrieve(criteria);
    }

    /**
     * Returns only the first matching row, or whatever getFirstElementFromQueryResult gives when
     * nothing matches.
     */
    public MediaHistorical retrieveAudioFromActivityTaskByActivityHistorical(ActivityHistorical activityHistorical) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistorical.getId());
        criteria.and("imageByFieldImage", false);
        criteria.and("photoIdentifier", activityHistorical.getIdentifier());
        criteria.and("mediaType", 1);
        DataResult<MediaHistorical> mediaHistoricalDataResult = retrieve(criteria);
        return mediaHistoricalDataResult.getFirstElementFromQueryResult();
    }

    /**
     * Unlike the audio lookup, this returns every row of the activity historical regardless of
     * flag, identifier or type.
     */
    public DataResult<MediaHistorical> retrieveByActivityHistorical(long activityHistoricalId) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        return retrieve(criteria);
    }

    public DataResult<MediaHistorical> retrieveById(Long id) {
        Criteria criteria = new Criteria("id", id);
        return retrieve(criteria);
    }

    public DataResult<MediaHistorical> retrieveCompleted() {
        Criteria criteria = new Criteria("completed", true);
        return  retrieve(criteria);
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(MediaHistorical object) {
        return new Criteria("id", object.getId());
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(MediaHistorical object,
                                                    ContentValues contentValues) {
        // An id of 0 is left out of the values, so no id is written from it; any other id is
        // written explicitly.
        if(object.getId() != 0){
            contentValues.put("id", object.getId());
        }
        contentValues.put("taskId", object.getTaskId());
        contentValues.put("activityId", object.getActivityId());
        // The photo, photoIdentifier and photoNumber columns hold the object's oldPhoto bytes,
        // identifier and mediaNumber. The column names differ from the property names, and
        // readFromCursor maps them back the same way.
        contentValues.put("photo", object.getOldPhoto());
        contentValues.put("photoIdentifier", object.getIdentifier());
        contentValues.put("photoNumber", object.getMediaNumber());
        contentValues.put("activityHistoricalId", object.getActivityHistoricalId());
        contentValues.put("imageByFieldImage", object.isMediaByMediaField());
        contentValues.put("bytesSent", object.getBytesSent());
        contentValues.put("lastPackageSent", object.getLastPackageSent());
        contentValues.put("mediaType", object.getMediaType());
        contentValues.put("fileNameWithPath", object.getFileNameWithPath());
        contentValues.put("completed", object.isCompleted());
    }

    @Override
    protected MediaHistorical readFromCursor(Cursor cursor) {
        MediaHistorical photoHistorical = new MediaHistorical();
        photoHistorical.setId(cursor.getLong(cursor.getColumnIndex("id")));
        photoHistorical.setTaskId(cursor.getLong(cursor.getColumnIndex("taskId")));
        photoHistorical.setActivityId(cursor.getLong(cursor.getColumnIndex("activityId")));
        photoHistorical.setOldPhoto(cursor.getBlob(cursor.getColumnIndex("photo")));
        photoHistorical.setIdentifier(cursor.getString(cursor.getColumnIndex("photoIdentifier")));
        photoHistorical.setMediaNumber(cursor.getInt(cursor.getColumnIndex("photoNumber")));
        photoHistorical.setActivityHistoricalId(cursor.getLong(cursor.getColumnIndex("activityHistoricalId")));
        photoHistorical.setMediaByMediaField(cursor.getInt(cursor.getColumnIndex("imageByFieldImage")) == 1);
        photoHistorical.setBytesSent(cursor.getInt(cursor.getColumnIndex("bytesSent")));
        photoHistorical.setLastPackageSent(cursor.getInt(cursor.getColumnIndex("lastPackageSent")));
        photoHistorical.setMediaType(cursor.getInt(cursor.getColumnIndex("mediaType")));
        photoHistorical.setFileNameWithPath(cursor.getString(cursor.getColumnIndex("fileNameWithPath")));
        photoHistorical.setCompleted(cursor.getInt(cursor.getColumnIndex("completed")) == 1);

        return photoHistorical;
    }


}
