/*
 * Reads the queued task ids and writes each one as a one-field record through addRecord.
 */
package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.service.TaskConferenceService;

import java.util.List;

/**
 * Confirms to the server (op 21) the tasks the last extraction received; TaskExtractor queued
 * one confirmation per task record.
 */
public class TaskConferenceSync extends EntityHistoricalDataGenerator {

  private TaskConferenceService taskConferenceService;

  public TaskConferenceSync(StringBuilder builder, Context context) {
    super("CONFIRMACAOTAREFA", builder);
    taskConferenceService = new TaskConferenceService(context);
  }

  @Override
  public void generateRecordsData() {
    List<Long> taskIds = taskConferenceService.retrieveAll().getQueryResult();

    for (Long taskId : taskIds) {
      HistoricalRecord historicalToRecord = new HistoricalRecord();
      // A null id in the list still makes a record, with an empty field.
      historicalToRecord.addField(taskId);
      addRecord(historicalToRecord);
    }
  }

  /**
   * Unlike the other historical syncs, this one keeps no ids: it calls the service's deleteAll
   * instead of a delete limited to the ids just read.
   */
  public void deleteSentConfirmations() {
    taskConferenceService.deleteAll();
  }
}
