package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.model.InfoHistorical;
import com.cyvavik.umovandroid.service.InfoHistoricalService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sends the notes the app keeps about its use (InfoHistoricalService, e.g. of a login) and keeps
 * their ids for removal after sending.
 */
public class InfoHistoricalSync extends EntityHistoricalDataGenerator {

  private InfoHistoricalService infoHistoricalService;
  private Set<Long> infoHistoricalIdsToBeDeleted;

  public InfoHistoricalSync(StringBuilder builder, Context context) {
    super("HISTORICOINFO", builder);
    infoHistoricalService = new InfoHistoricalService(context);
    infoHistoricalIdsToBeDeleted = new HashSet<>();
  }

  @Override
  public void generateRecordsData() {
    List<InfoHistorical> list = infoHistoricalService.retrieveAll().getQueryResult();

    for (InfoHistorical infoHistorical : list) {
      HistoricalRecord historicalToRecord = new HistoricalRecord();
      historicalToRecord.addField(infoHistorical.getId());
      historicalToRecord.addField(infoHistorical.getDateAndTime());
      historicalToRecord.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(infoHistorical.getInfo());
      historicalToRecord.addField(infoHistorical.getSyncCounter());
      addRecord(historicalToRecord);
      infoHistoricalIdsToBeDeleted.add(infoHistorical.getId());
    }
  }

  public void deleteSentHistoricals() {
    if (!infoHistoricalIdsToBeDeleted.isEmpty()) {
      infoHistoricalService.deleteIn(infoHistoricalIdsToBeDeleted);
    }
  }
}
