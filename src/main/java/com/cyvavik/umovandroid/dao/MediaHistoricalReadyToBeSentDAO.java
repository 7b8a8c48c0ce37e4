/*
 * Keeps MediaHistorical records queued for sending in the MEDIAHISTORICALREADYTOBESENT table. It
 * adds a syncCounter and stores the identifier in a mediaIdentifier column instead of
 * photoIdentifier. The table has no photo or completed columns, so objects read back here leave
 * those properties at their defaults. Media is counted or listed as sendable only when no queued
 * field or activity historical row shares its identifier.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.MediaHistorical;

public class MediaHistoricalReadyToBeSentDAO extends DAO<MediaHistorical> {

	public MediaHistoricalReadyToBeSentDAO(Context context) {
		super("MEDIAHISTORICALREADYTOBESENT", context);
	}

	/**
	 * True when at least one queued row belongs to the given activity historical.
	 */
	public boolean thereAreMediaHistoricalsReadyToBeSentByActivityHistorical(long activityHistoricalId) {
		Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
		return getRecordsCount(criteria) > 0;
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(MediaHistorical object) {
		return new Criteria("id", object.getId());
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(MediaHistorical object,
                                                    ContentValues contentValues) {
		// Unlike MediaHistoricalDAO, this writes the id even when it is 0.
		contentValues.put("id", object.getId());
		contentValues.put("taskId", object.getTaskId());
		contentValues.put("activityId", object.getActivityId());
		contentValues.put("activityHistoricalId", object.getActivityHistoricalId());
		contentValues.put("syncCounter", object.getSyncCounter());
		contentValues.put("mediaIdentifier", object.getIdentifier());
        contentValues.put("photoNumber", object.getMediaNumber());
        contentValues.put("imageByFieldImage", object.isMediaByMediaField());
        contentValues.put("bytesSent", object.getBytesSent());
        contentValues.put("lastPackageSent", object.getLastPackageSent());
        contentValues.put("mediaType", object.getMediaType());
        contentValues.put("fileNameWithPath", object.getFileNameWithPath());
	}

	@Override
    protected MediaHistorical readFromCursor(Cursor cursor) {
		MediaHistorical photoHistorical = new MediaHistorical();
		photoHistorical.setId(cursor.getLong(cursor.getColumnIndex("id")));
		photoHistorical.setTaskId(cursor.getLong(cursor.getColumnIndex("taskId")));
		photoHistorical.setActivityId(cursor.getLong(cursor.getColumnIndex("activityId")));
		photoHistorical.setActivityHistoricalId(cursor.getLong(cursor.getColumnIndex("activityHistoricalId")));
		photoHistorical.setSyncCounter(cursor.getLong(cursor.getColumnIndex("syncCounter")));
		photoHistorical.setIdentifier(cursor.getString(cursor.getColumnIndex("mediaIdentifier")));
		photoHistorical.setMediaNumber(cursor.getInt(cursor.getColumnIndex("photoNumber")));
        photoHistorical.setMediaByMediaField(cursor.getInt(cursor.getColumnIndex("imageByFieldImage")) == 1);
		photoHistorical.setBytesSent(cursor.getInt(cursor.getColumnIndex("bytesSent")));
		photoHistorical.setLastPackageSent(cursor.getInt(cursor.getColumnIndex("lastPackageSent")));
		photoHistorical.setMediaType(cursor.getInt(cursor.getColumnIndex("mediaType")));
		photoHistorical.setFileNameWithPath(cursor.getString(cursor.getColumnIndex("fileNameWithPath")));

		return photoHistorical;
	}

	public DataResult<MediaHistorical> retrieveRecordsThatCanBeSent(){
		// The NOT EXISTS clauses exclude a media row while FIELDHISTORICALREADYTOBESENT has a row
		// with the same mediaIdentifier, or ACTIVITYHISTORICALREADYTOBESENT has a row whose
		// photoIdentifier equals it. A media row with identifier X is therefore held back until
		// neither table contains X. The clauses refer to the outer table as MH, so the query they
		// are joined to must alias it that way.
		String mediaCriteria = "not exists (select 1 from FIELDHISTORICALREADYTOBESENT" +
				" as FH where MH.mediaIdentifier = FH.mediaIdentifier) and not exists (select 1 from " +
				"ACTIVITYHISTORICALREADYTOBESENT as AH where MH.mediaIdentifier = AH.photoIdentifier)";

		return doQueryBySQL("select * from MEDIAHISTORICALREADYTOBESENT as MH where " + mediaCriteria);
	}

	/**
	 * Uses the same four conditions as the audio lookup in MediaHistoricalDAO, but compares the
	 * identifier with mediaIdentifier. It returns the first match only.
	 */
	public MediaHistorical retrieveAudioFromActivityTaskByActivityHistorical(ActivityHistorical activityHistorical){
		Criteria criteria = new Criteria("activityHistoricalId", activityHistorical.getId());
		criteria.and("imageByFieldImage", false);
		criteria.and("mediaIdentifier", activityHistorical.getIdentifier());
		criteria.and("mediaType", 1);
		DataResult<MediaHistorical> mediaHistoricalDataResult = retrieve(criteria);

		return mediaHistoricalDataResult.getFirstElementFromQueryResult();
	}

	public int getRecordsCountThatCanBeSent(){
		// Repeats the criteria of retrieveRecordsThatCanBeSent, so the count and the list agree
		// only while both strings are kept identical.
		String mediaCriteria = "not exists (select 1 from FIELDHISTORICALREADYTOBESENT" +
				" as FH where MH.mediaIdentifier = FH.mediaIdentifier) and not exists (select 1 from " +
				"ACTIVITYHISTORICALREADYTOBESENT as AH where MH.mediaIdentifier = AH.photoIdentifier)";

		return getRecordsCountBySQL("select count(*) from MEDIAHISTORICALREADYTOBESENT as MH where " + mediaCriteria);
	}
}
