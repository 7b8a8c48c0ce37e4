package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.ActivityHistoricalDAO;
import com.cyvavik.umovandroid.dao.ActivityHistoricalReadyToBeSentDAO;
import com.cyvavik.umovandroid.dao.ActivityTaskDAO;
import com.cyvavik.umovandroid.dao.FieldHistoricalDAO;
import com.cyvavik.umovandroid.dao.FieldHistoricalReadyToBeSentDAO;
import com.cyvavik.umovandroid.dao.GeoPositionHistoricalDAO;
import com.cyvavik.umovandroid.dao.MediaHistoricalDAO;
import com.cyvavik.umovandroid.dao.MediaHistoricalReadyToBeSentDAO;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.MediaHistorical;

import java.util.Date;

/**
 * Executions of finalized activities waiting to be sent. Finalizing an activity copies its
 * execution, answers and media to the tables of what is ready to be sent, stamped with the sync
 * counter; the originals are deleted afterwards (deleteMovedHistoricals).
 */
public class ActivityHistoricalReadyToBeSentService extends CrudService<ActivityHistorical> {

	/**
	 * Communication type of the activities that must be sent (and validated online) before the
	 * agent goes on.
	 */
	private static final int COMMUNICATION_TYPE_MANDATORY_SYNC = 3;

	private ActivityHistoricalReadyToBeSentDAO readyToBeSentDAO = (ActivityHistoricalReadyToBeSentDAO) getDAO();

	public ActivityHistoricalReadyToBeSentService(Context context) {
		super(new ActivityHistoricalReadyToBeSentDAO(context));
	}

	/**
	 * Deletes the originals of a moved execution: the activity historical, its answers and its
	 * media records (the media files now belong to the records ready to be sent).
	 */
	public void deleteMovedHistoricals(ActivityHistorical activityHistorical) {
		if (activityHistorical == null) {
			return;
		}
		new FieldHistoricalDAO(getContext()).deleteByActivityHistoricalWithoutTriggerDeletionListener(activityHistorical.getId());
		new MediaHistoricalDAO(getContext()).deleteByActivityHistoricalWithoutRemoveMediaFilesOnStorage(activityHistorical.getId());
		new ActivityHistoricalDAO(getContext()).delete(activityHistorical);
	}

	/**
	 * Copies the execution, its answers and its media to what is ready to be sent, and completes
	 * its positions; false when a copy fails (the caller then rolls the transaction back).
	 */
	public boolean moveDataHistoricalsToReadyToBeSentAndCompleteOthersHistoricalsTypes(ActivityHistorical activityHistorical) {
		long syncCounter = SyncCounterAndVerbasService.getInstance(getContext()).getSyncCounter();

		if (TextUtils.isEmpty(activityHistorical.getDateAndTimeFinish())) {
			activityHistorical.setDateAndTimeFinish(new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date()));
		}
		ActivityTask activityTask = new ActivityTaskDAO(getContext()).retrieveById(activityHistorical.getActivityId());
		if (activityTask != null) {
			activityHistorical.setWaitingForMandatorySync(activityTask.getCommunicationType() == COMMUNICATION_TYPE_MANDATORY_SYNC);
		}
		activityHistorical.setCompleted(true);
		activityHistorical.setSyncCounter(syncCounter);

		// The original is marked completed too, so a move interrupted before the originals are
		// deleted is not taken for an unfinished execution.
		if (!new ActivityHistoricalDAO(getContext()).update(activityHistorical).isOk()) {
			return false;
		}
		return moveToReadyToBeSent(activityHistorical, syncCounter);
	}

	private boolean moveToReadyToBeSent(ActivityHistorical activityHistorical, long syncCounter) {
		if (!readyToBeSentDAO.create(activityHistorical).isOk()) {
			return false;
		}

		FieldHistoricalReadyToBeSentDAO fieldReadyToBeSentDAO = new FieldHistoricalReadyToBeSentDAO(getContext());
		for (FieldHistorical fieldHistorical : new FieldHistoricalDAO(getContext()).retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult()) {
			fieldHistorical.setSyncCounter(syncCounter);
			if (!fieldReadyToBeSentDAO.create(fieldHistorical).isOk()) {
				return false;
			}
		}

		MediaHistoricalReadyToBeSentDAO mediaReadyToBeSentDAO = new MediaHistoricalReadyToBeSentDAO(getContext());
		for (MediaHistorical mediaHistorical : new MediaHistoricalDAO(getContext()).retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult()) {
			mediaHistorical.setSyncCounter(syncCounter);
			if (!mediaReadyToBeSentDAO.create(mediaHistorical).isOk()) {
				return false;
			}
		}

		if (!TextUtils.isEmpty(activityHistorical.getIdentifier())) {
			new GeoPositionHistoricalDAO(getContext()).updateToActivityCompleteByIdentifier(activityHistorical.getIdentifier(), true);
		}
		return true;
	}

	/**
	 * Completed executions of the old structure (kept in ACTIVITYHISTORICAL) are moved to what is
	 * ready to be sent, with their answers and media; those already moved only lose their originals.
	 */
	public void moveHistoricalsFromOldCompletedStructureToReadyToBeSentStructure() {
		DataBaseManager dataBaseManager = DataBaseManager.getInstance(getContext());
		for (ActivityHistorical activityHistorical : new ActivityHistoricalDAO(getContext()).retrieveCompletedHistoricals().getQueryResult()) {
			// One transaction each, so a move that fails halfway leaves no partial copy behind.
			dataBaseManager.beginDatabaseTransaction();
			try {
				if (readyToBeSentDAO.thereIsActivityHistoricalReadyToBeSent(activityHistorical.getId())
						|| moveToReadyToBeSent(activityHistorical, activityHistorical.getSyncCounter())) {
					deleteMovedHistoricals(activityHistorical);
					dataBaseManager.setTransactionSuccessful();
				}
			} finally {
				dataBaseManager.endDataBaseTransaction();
			}
		}
	}

	public DataResult<ActivityHistorical> retrieveHistoricalsReadyToBeSent() {
		return retrieveAll();
	}

	public boolean thereAreActivityHistoricalsToBeSent() {
		return getRecordsCount() > 0;
	}

	public boolean thereAreHistoricalsReadyToBeSentByTaskId(long taskId) {
		return readyToBeSentDAO.thereAreHistoricalsReadyToBeSentByTaskId(taskId);
	}

	public boolean thereAreHistoricalsWaitingForMandatorySync() {
		return readyToBeSentDAO.getHistoricalsWaitingForMandatorySyncCount() > 0;
	}

}
