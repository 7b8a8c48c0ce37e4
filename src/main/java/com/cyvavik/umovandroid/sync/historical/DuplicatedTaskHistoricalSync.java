package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.model.DuplicatedTaskHistorical;
import com.cyvavik.umovandroid.service.DuplicatedTaskHistoricalService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sends the tasks copied on the device, still under their provisional negative ids; the server
 * answers each with a TASKIDCHANGE record. Their ids are kept for removal after sending.
 */
public class DuplicatedTaskHistoricalSync extends EntityHistoricalDataGenerator {

  private DuplicatedTaskHistoricalService duplicatedTaskHistoricalService;
  private Set<Long> duplicatedTaskHistoricalIdsToBeDeleted;

  public DuplicatedTaskHistoricalSync(StringBuilder builder, Context context) {
    super("HISTORICOTAREFADUPLICADA", builder);
    duplicatedTaskHistoricalService = new DuplicatedTaskHistoricalService(context);
    duplicatedTaskHistoricalIdsToBeDeleted = new HashSet<>();
  }

  @Override
  public void generateRecordsData() {
    List<DuplicatedTaskHistorical> list = duplicatedTaskHistoricalService.retrieveAll().getQueryResult();

    for (DuplicatedTaskHistorical duplicatedTaskHistorical : list) {
      HistoricalRecord historicalToRecord = new HistoricalRecord();
      historicalToRecord.addField(duplicatedTaskHistorical.getId());
      historicalToRecord.addField(duplicatedTaskHistorical.getTaskId());
      historicalToRecord.addField(duplicatedTaskHistorical.getOriginalTaskId());
      historicalToRecord.addField(duplicatedTaskHistorical.getDateAndTime());
      historicalToRecord.addField(duplicatedTaskHistorical.getSyncCounter());
      addRecord(historicalToRecord);
      duplicatedTaskHistoricalIdsToBeDeleted.add(duplicatedTaskHistorical.getId());
    }
  }

  public void deleteSentHistoricals() {
    if (!duplicatedTaskHistoricalIdsToBeDeleted.isEmpty()) {
      duplicatedTaskHistoricalService.deleteIn(duplicatedTaskHistoricalIdsToBeDeleted);
    }
  }
}
