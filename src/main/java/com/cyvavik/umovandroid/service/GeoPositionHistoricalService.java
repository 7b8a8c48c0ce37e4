package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.cyvavik.umovandroid.dao.ActivityTaskDAO;
import com.cyvavik.umovandroid.dao.GeoPositionHistoricalDAO;
import com.cyvavik.umovandroid.geoposition.ActivityGeoPositionRequesterRetryAfterFinish;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.Task;

import java.util.Date;

/**
 * Positions captured during the activities (action 3) and sent to the server once their activity
 * is complete and synchronized.
 */
public class GeoPositionHistoricalService extends CrudService<GeoPositionHistorical> {

	/**
	 * Field initializers run after the super constructor, so getDAO() already returns the DAO
	 * given to super.
	 */
	private GeoPositionHistoricalDAO geoPositionHistoricalDAO = (GeoPositionHistoricalDAO) getDAO();

	public GeoPositionHistoricalService(Context context) {
		super(new GeoPositionHistoricalDAO(context));
	}

	/**
	 * The positions still being captured when the app stopped will not be captured anymore.
	 */
	public void cancelAllOnGoing() {
		geoPositionHistoricalDAO.setAllToNotOnGoing();
	}

	/**
	 * When the finalized activity captures positions and none valid was captured during it, the
	 * capture goes on for the time the system parameters give.
	 */
	public void captureAfterActivityFinishForSomeMoreTime(Task task, ActivityHistorical activityHistorical) {
		ActivityTask activityTask = new ActivityTaskDAO(getContext()).retrieveById(activityHistorical.getActivityId());
		if (activityTask == null || !activityTask.isCaptureGps()) {
			return;
		}
		// Zero or a negative time turns the extra capture off.
		if (new SystemParametersService(getContext()).getSystemParameters().getGpsRetryAfterFinishActivityTimeInSeconds() <= 0) {
			return;
		}
		// Only an execution identifier with no valid coordinate stored gets the extra capture.
		if (geoPositionHistoricalDAO.getValidCoordinatesCountByIdentifier(activityHistorical.getIdentifier()) == 0) {
			new ActivityGeoPositionRequesterRetryAfterFinish(task, activityHistorical, getContext()).requestGeoPosition();
		}
	}

	/**
	 * Stamps the position with the current date and hour and stores it.
	 */
	public DataResult<GeoPositionHistorical> createAndUpdateDateAndHour(GeoPositionHistorical geoPositionHistorical) {
		DateFormatter dateFormatter = new DateFormatter();
		// One Date feeds both fields, so the date and the hour agree even at midnight.
		Date now = new Date();
		geoPositionHistorical.setDate(dateFormatter.convertDateToStringDBFormat(now, true, false));
		geoPositionHistorical.setHour(dateFormatter.convertDateToStringDBFormat(now, false, true));
		return create(geoPositionHistorical);
	}

	/**
	 * A position of the activity execution, not stored yet: the caller fills in the coordinates.
	 */
	public GeoPositionHistorical createNewHistorical(Task task, ActivityHistorical activityHistorical, int action) {
		GeoPositionHistorical geoPositionHistorical = new GeoPositionHistorical();
		geoPositionHistorical.setTaskId(task.getId());
		geoPositionHistorical.setActivityTaskId(activityHistorical.getActivityId());
		geoPositionHistorical.setIdentifier(activityHistorical.getIdentifier());
		geoPositionHistorical.setAction(action);
		geoPositionHistorical.setActivityComplete(activityHistorical.isCompleted());
		// The position keeps the retry count the execution had when it was created.
		geoPositionHistorical.setNumberOfRetries(activityHistorical.getGpsRetryCount());
		geoPositionHistorical.setPhoneBatteryLevel(getBatteryLevel());
		geoPositionHistorical.setObservation("");
		return geoPositionHistorical;
	}

	/**
	 * Battery level in percent, or -1 when unknown.
	 */
	private int getBatteryLevel() {
		// With a null receiver this only returns the last sticky battery broadcast and registers
		// nothing, so there is nothing to unregister.
		Intent batteryStatus = getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (batteryStatus == null) {
			return -1;
		}
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// The level is scaled to percent with integer division: level 45 on scale 50 gives 90. A
		// missing extra or a zero scale gives -1 instead of dividing by zero.
		return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
	}

	/**
	 * Deletes the sent positions, by a comma separated list of ids.
	 */
	public DataResult<GeoPositionHistorical> deleteByIds(String ids) {
		return geoPositionHistoricalDAO.deleteByIds(ids);
	}

	public int getHistoricalsToSendCount() {
		return geoPositionHistoricalDAO.getHistoricalsToSendCount();
	}

	/**
	 * Distance travelled during the task: the sum of the distances between its consecutive
	 * positions.
	 */
	public double getSumOfDistancesFromTask(long taskId) {
		double sum = 0;
		for (GeoPositionHistorical geoPositionHistorical : retrieveByTask(taskId).getQueryResult()) {
			// Each position holds its distance to the previous one, so the sum is the whole route.
			sum += geoPositionHistorical.getDistanceLastGeocoordinate();
		}
		return sum;
	}

	public void markCompletedActivitiesAsSynchronized() {
		geoPositionHistoricalDAO.markCompletedActivitiesAsSynchronized();
	}

	public DataResult<GeoPositionHistorical> retrieveByTask(long taskId) {
		return geoPositionHistoricalDAO.retrieveByTask(taskId);
	}

}
