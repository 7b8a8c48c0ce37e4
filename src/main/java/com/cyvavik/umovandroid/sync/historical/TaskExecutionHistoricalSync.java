/*
 * Emits one four-field record for each completed task execution historical from
 * TaskExecutionHistoricalService, appending each through addRecord. It also collects their ids so
 * the caller can delete them after sending.
 */
package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.model.TaskExecutionHistorical;
import com.cyvavik.umovandroid.service.TaskExecutionHistoricalService;

import java.util.ArrayList;
import java.util.List;

public class TaskExecutionHistoricalSync extends EntityHistoricalDataGenerator {

  private TaskExecutionHistoricalService taskExecutionHistoricalService;
  /**
   * Not cleared between generateRecordsData calls. The getter returns this same list.
   */
  private List<Long> taskExecutionHistoricalIdsToBeDeleted;

  public TaskExecutionHistoricalSync(StringBuilder builder, Context context) {
    super("HISTORICOEXECUCAOTAREFA", builder);
    taskExecutionHistoricalService = new TaskExecutionHistoricalService(context);
    taskExecutionHistoricalIdsToBeDeleted = new ArrayList<>();
  }

  @Override
  public void generateRecordsData() {
    List<TaskExecutionHistorical> list = taskExecutionHistoricalService.retrieveCompletedHistoricals()
        .getQueryResult();

    for (TaskExecutionHistorical taskExecutionHistorical : list) {
      HistoricalRecord historicalToRecord = new HistoricalRecord();
      historicalToRecord.addField(taskExecutionHistorical.getTaskId());
      // Historical type 0 is sent as "I". Any other value, not just 1, is sent as "F".
      historicalToRecord
          .addField(taskExecutionHistorical.getHistoricalType() == 0 ? "I" : "F");
      historicalToRecord.addField(taskExecutionHistorical.getDateAndTime());
      historicalToRecord.addField(taskExecutionHistorical.getSyncCounter());
      addRecord(historicalToRecord);
      taskExecutionHistoricalIdsToBeDeleted.add(taskExecutionHistorical.getId());
    }
  }

  public List<Long> getTaskExecutionHistoricalsIdsToBeDeletedAfterSent() {
    return taskExecutionHistoricalIdsToBeDeleted;
  }

}
