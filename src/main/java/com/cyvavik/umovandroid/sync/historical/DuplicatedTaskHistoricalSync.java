/*
 * Reads every stored duplicated-task historical as a map, writes each as one record into the
 * shared package under its entity name, and gathers the ids written. deleteSentHistoricals removes
 * only those ids, so it is meaningful only after generateRecordsData, and rows stored after
 * generation stay.
 */
package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.service.DuplicatedTaskHistoricalService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sends the tasks copied on the device, still under their provisional negative ids; the server
 * answers each with a TASKIDCHANGE record. Their ids are kept for removal after sending.
 */
public class DuplicatedTaskHistoricalSync extends EntityHistoricalDataGenerator {

  private DuplicatedTaskHistoricalService duplicatedTaskHistoricalService;
  /**
   * A set, so an id met twice is deleted once; only generateRecordsData fills it.
   */
  private Set<Long> duplicatedTaskHistoricalIdsToBeDeleted;

  public DuplicatedTaskHistoricalSync(StringBuilder builder, Context context) {
    super("HISTORICOTAREFADUPLICADA", builder);
    duplicatedTaskHistoricalService = new DuplicatedTaskHistoricalService(context);
    duplicatedTaskHistoricalIdsToBeDeleted = new HashSet<>();
  }

  @Override
  public void generateRecordsData() {
    List<HashMap<String, Object>> list = duplicatedTaskHistoricalService.retrieveAll().getQueryResult();

    for (HashMap<String, Object> duplicatedTaskHistorical : list) {
      HistoricalRecord historicalToRecord = new HistoricalRecord();
      // This field order is the record layout: id, task, original task, date and time, then sync
      // counter.
      historicalToRecord.addField(duplicatedTaskHistorical.get("id"));
      historicalToRecord.addField(duplicatedTaskHistorical.get("taskId"));
      historicalToRecord.addField(duplicatedTaskHistorical.get("originalTaskId"));
      historicalToRecord.addField(duplicatedTaskHistorical.get("dateAndTime"));
      historicalToRecord.addField(duplicatedTaskHistorical.get("syncCounter"));
      addRecord(historicalToRecord);
      // The cast expects the query to put the id into the map as a Long.
      duplicatedTaskHistoricalIdsToBeDeleted.add((Long) duplicatedTaskHistorical.get("id"));
    }
  }

  public void deleteSentHistoricals() {
    // Skips the delete call when nothing was generated.
    if (!duplicatedTaskHistoricalIdsToBeDeleted.isEmpty()) {
      duplicatedTaskHistoricalService.deleteIn(duplicatedTaskHistoricalIdsToBeDeleted);
    }
  }
}
