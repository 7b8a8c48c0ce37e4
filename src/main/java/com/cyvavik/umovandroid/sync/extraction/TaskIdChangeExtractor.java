package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ActivityHistoricalDAO;
import com.cyvavik.umovandroid.dao.GeoPositionHistoricalDAO;
import com.cyvavik.umovandroid.dao.TaskDAO;
import com.cyvavik.umovandroid.dao.TaskExecutionHistoricalDAO;
import com.cyvavik.umovandroid.dao.WorkingJourneyReadyToBeSentDAO;
import com.cyvavik.umovandroid.model.TaskIdChange;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.service.WorkingJourneyService;

import java.util.ArrayList;
import java.util.List;

/**
 * The id the server gave to a task created on the device: the task and what the app keeps of
 * its execution (history, geo positions, medias, working journeys) move from the provisional
 * negative id to the new one.
 */
public class TaskIdChangeExtractor extends EntityExtractor {

    private Context context;
    private TaskDAO taskDAO;
    private ActivityHistoricalDAO activityHistoricalDAO;
    private TaskExecutionHistoricalDAO taskExecutionHistoricalDAO;
    private GeoPositionHistoricalDAO geoPositionHistoricalDAO;
    private WorkingJourneyReadyToBeSentDAO workingJourneyReadyToBeSentDAO;
    /**
     * The changes of this extractor, in the order received, for the tables that are moved only
     * after the last record.
     */
    private List<TaskIdChange> taskIdChanges = new ArrayList<>();

    public TaskIdChangeExtractor(Context context) {
        super();
        this.context = context;
        taskDAO = new TaskDAO(context);
        activityHistoricalDAO = new ActivityHistoricalDAO(context);
        taskExecutionHistoricalDAO = new TaskExecutionHistoricalDAO(context);
        geoPositionHistoricalDAO = new GeoPositionHistoricalDAO(context);
        workingJourneyReadyToBeSentDAO = new WorkingJourneyReadyToBeSentDAO(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        long currentId = recordData.getNextLong();
        long newId = recordData.getNextLong();

        // The task and the rows that refer to it by task id all move in the same record, so none
        // of these tables is left with the provisional id once the record is read.
        taskDAO.replaceIdWithCentralId(currentId, newId);
        activityHistoricalDAO.replaceTaskIdWithCentralId(currentId, newId);
        taskExecutionHistoricalDAO.replaceTaskIdWithCentralId(currentId, newId);
        geoPositionHistoricalDAO.replaceTaskIdWithCentralId(currentId, newId);
        workingJourneyReadyToBeSentDAO.updateTaskId(currentId, newId);

        // Kept for onExtractEnd. The list grows for as long as the extractor lives.
        taskIdChanges.add(new TaskIdChange(currentId, newId));
    }

    /**
     * Written through the DAOs and services of each table; nothing is deleted by id.
     */
    @Override
    public CrudService getService() {
        return null;
    }

    @Override
    public void onExtractEnd() {
        // The medias and working journeys are moved once, with every change of the sync. With no
        // change received, they get an empty list.
        super.onExtractEnd();
        new MediaHistoricalService(context).changeTaskIds(taskIdChanges);
        new WorkingJourneyService(context).changeTaskIds(taskIdChanges);
    }
}
