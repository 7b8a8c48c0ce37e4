package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ActivityHistoricalReadyToBeSentDAO;
import com.cyvavik.umovandroid.dao.FieldHistoricalReadyToBeSentDAO;
import com.cyvavik.umovandroid.dao.TaskExecutionHistoricalDAO;
import com.cyvavik.umovandroid.model.NewTaskConfirmation;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.sync.SyncOptions;
import com.cyvavik.umovandroid.service.NewTaskConfirmationService;

import java.util.List;

/**
 * Builds what a sync sends (docs/sync-format.md, "What the app sends") and, once the server's
 * answer has been extracted, deletes exactly what was sent. What was added in between stays for
 * the next sync.
 */
public class HistoricalManager {

  private Context context;

  private ActivityHistoricalSync activityHistoricalSync;
  private FieldHistoricalSync fieldHistoricalSync;
  private TaskExecutionHistoricalSync taskExecutionHistoricalSync;
  private LocationDataHistoricalSync locationDataHistoricalSync;
  private DuplicatedTaskHistoricalSync duplicatedTaskHistoricalSync;
  private InfoHistoricalSync infoHistoricalSync;
  /**
   * The confirmation read when the data was built. clearHistoricalData compares the current one
   * against it.
   */
  private NewTaskConfirmation sentNewTaskConfirmation;
  private TaskExecutionHistoricalSync backgroundTaskExecutionHistoricalSync;
  private TaskConferenceSync taskConferenceSync;

  public HistoricalManager(Context context) {
    this.context = context;
  }

  /**
   * Shared by the full and the background paths. Each passes its own sync, so clearing one never
   * deletes the ids of the other.
   */
  private void deleteSentTaskExecutionHistoricals(TaskExecutionHistoricalSync sync) {
    List<Long> ids = sync.getTaskExecutionHistoricalsIdsToBeDeletedAfterSent();
    if (!ids.isEmpty()) {
      new TaskExecutionHistoricalDAO(context).deleteSentAndCompletedHistoricals(ids);
    }
  }

  /**
   * Everything pending, for the syncs that send and receive (op 50). The header and options of
   * the sync do not change what is sent.
   */
  public String generateData(SyncHeader syncHeader, SyncOptions syncOptions) {
    // One builder for all generators, so the order of the calls below is the order of the records
    // in the package.
    StringBuilder data = new StringBuilder();

    activityHistoricalSync = new ActivityHistoricalSync(data, context);
    activityHistoricalSync.generateRecordsData();

    fieldHistoricalSync = new FieldHistoricalSync(data, context);
    fieldHistoricalSync.generateRecordsData();

    taskExecutionHistoricalSync = new TaskExecutionHistoricalSync(data, context);
    taskExecutionHistoricalSync.generateRecordsData();

    // Read before its record is written, so the clear step can tell whether it was replaced in the
    // meantime.
    sentNewTaskConfirmation = new NewTaskConfirmationService(context).getNewTaskConfirmation();
    // Not kept in a field: nothing is deleted by id for this record.
    new NewTaskConfirmationSync(data, context).generateRecordsData();

    locationDataHistoricalSync = new LocationDataHistoricalSync(data, context);
    locationDataHistoricalSync.generateRecordsData();

    duplicatedTaskHistoricalSync = new DuplicatedTaskHistoricalSync(data, context);
    duplicatedTaskHistoricalSync.generateRecordsData();

    infoHistoricalSync = new InfoHistoricalSync(data, context);
    infoHistoricalSync.generateRecordsData();

    return data.toString();
  }

  /**
   * Stat 24 receives in the background and extracts later, so it sends only the task start and
   * finish marks, which clearHistoricalsForBackgroundSyncOnlyReceiveData removes right away.
   */
  public String generateBasicDataForBackgroundSyncOnlyReceiveData(SyncHeader syncHeader) {
    StringBuilder data = new StringBuilder();
    backgroundTaskExecutionHistoricalSync = new TaskExecutionHistoricalSync(data, context);
    backgroundTaskExecutionHistoricalSync.generateRecordsData();
    return data.toString();
  }

  /**
   * The body of op 21; empty when no task is waiting for confirmation.
   */
  public String generateConferenceData() {
    StringBuilder data = new StringBuilder();
    taskConferenceSync = new TaskConferenceSync(data, context);
    taskConferenceSync.generateRecordsData();
    return data.toString();
  }

  public void clearHistoricalTaskConference() {
    // The null check makes a second call, or a call without generateConferenceData, do nothing.
    if (taskConferenceSync != null) {
      taskConferenceSync.deleteSentConfirmations();
      taskConferenceSync = null;
    }
  }

  /**
   * Called after the answer was extracted with an ok status; does nothing when generateData was
   * not called or was already cleared.
   */
  public void clearHistoricalData() {
    // activityHistoricalSync marks that generateData ran: it is set first there and nulled last
    // here, so a second call deletes nothing.
    if (activityHistoricalSync == null) {
      return;
    }

    List<Long> activityHistoricalIds = activityHistoricalSync.getActivityHistoricalsIdsToBeDeletedAfterSent();
    if (!activityHistoricalIds.isEmpty()) {
      new ActivityHistoricalReadyToBeSentDAO(context).deleteSentHistoricals(activityHistoricalIds);
    }

    List<Long> fieldHistoricalIds = fieldHistoricalSync.getFieldHistoricalsIdsToBeDeletedAfterSent();
    if (!fieldHistoricalIds.isEmpty()) {
      new FieldHistoricalReadyToBeSentDAO(context).deleteSentHistoricals(fieldHistoricalIds);
    }

    deleteSentTaskExecutionHistoricals(taskExecutionHistoricalSync);

    // A confirmation made while the sync ran is a new one and stays.
    NewTaskConfirmationService newTaskConfirmationService = new NewTaskConfirmationService(context);
    if (sentNewTaskConfirmation != null
        && newTaskConfirmationService.getNewTaskConfirmation() == sentNewTaskConfirmation) {
      newTaskConfirmationService.setNewTaskConfirmation(null);
    }

    locationDataHistoricalSync.deleteSentHistoricals();
    duplicatedTaskHistoricalSync.deleteSentHistoricals();
    infoHistoricalSync.deleteSentHistoricals();

    // Nulled only after every delete above has run.
    activityHistoricalSync = null;
  }

  public void clearHistoricalsForBackgroundSyncOnlyReceiveData() {
    if (backgroundTaskExecutionHistoricalSync != null) {
      // Nulled after the delete, so each set of background marks is removed once.
      deleteSentTaskExecutionHistoricals(backgroundTaskExecutionHistoricalSync);
      backgroundTaskExecutionHistoricalSync = null;
    }
  }
}
