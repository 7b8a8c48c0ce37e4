package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.WorkingJourneyReadyToBeSentDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.WorkingJourney;

import java.util.List;

/**
 * Working journeys of finalized tasks, waiting to be sent. A journey is identified by its task and
 * date.
 */
public class WorkingJourneyReadyToBeSentService extends CrudService<WorkingJourney> {

	/**
	 * Field initializers run after the super constructor returns, so getDAO() is read only once
	 * the DAO built in the constructor below has been passed to CrudService.
	 */
	private WorkingJourneyReadyToBeSentDAO readyToBeSentDAO = (WorkingJourneyReadyToBeSentDAO) getDAO();

	public WorkingJourneyReadyToBeSentService(Context context) {
		super(new WorkingJourneyReadyToBeSentDAO(context));
	}

	public DataResult<WorkingJourney> deleteByTaskAndDate(Long taskId, String date) {
		// Only the task id and the date are set, because together they identify the journey to
		// delete.
		WorkingJourney workingJourney = new WorkingJourney();
		workingJourney.setTaskId(taskId);
		workingJourney.setDate(date);
		return delete(workingJourney);
	}

	/**
	 * Copies the journeys to the queue of journeys to be sent; false when any copy fails.
	 */
	public boolean moveWorkingJourneysToReadyToBeSent(List<WorkingJourney> workingJourneys) {
		boolean allMoved = true;
		for (WorkingJourney workingJourney : workingJourneys) {
			// createOrUpdate comes before allMoved so every journey is still tried after a
			// failure; with allMoved first, && would skip the remaining copies.
			allMoved = createOrUpdate(workingJourney).isOk() && allMoved;
		}
		return allMoved;
	}

	/**
	 * Only journeys whose task already has its central id can be sent.
	 */
	public DataResult<WorkingJourney> retrieveWithTaskWithCentralId() {
		return readyToBeSentDAO.retrieveWithTaskWithCentralId();
	}

}
