/*
 * Reads every stored info note and turns each into a record of id, date and time, info text and
 * sync counter, which it passes to addRecord while collecting the note's id. deleteSentHistoricals
 * removes only the collected ids, so it deletes nothing unless generateRecordsData ran first on
 * this same instance.
 */
package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.service.InfoHistoricalService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sends the notes the app keeps about its use (InfoHistoricalService, e.g. of a login) and keeps
 * their ids for removal after sending.
 */
public class InfoHistoricalSync extends EntityHistoricalDataGenerator {

  private InfoHistoricalService infoHistoricalService;
  /**
   * This is a set, so an id that repeats in the query result is deleted once.
   */
  private Set<Long> infoHistoricalIdsToBeDeleted;

  public InfoHistoricalSync(StringBuilder builder, Context context) {
    super("HISTORICOINFO", builder);
    infoHistoricalService = new InfoHistoricalService(context);
    infoHistoricalIdsToBeDeleted = new HashSet<>();
  }

  @Override
  public void generateRecordsData() {
    List<HashMap<String, Object>> list = infoHistoricalService.retrieveAll().getQueryResult();

    for (HashMap<String, Object> infoHistorical : list) {
      HistoricalRecord historicalToRecord = new HistoricalRecord();
      historicalToRecord.addField(infoHistorical.get("id"));
      historicalToRecord.addField(infoHistorical.get("dateAndTime"));
      // The free text is escaped and URL-encoded, and a null note becomes an empty field. The
      // value must be a String, or the cast fails.
      historicalToRecord.addFieldWithEscapeOfProtocolCharactersAndUrlEncode((String) infoHistorical.get("info"));
      historicalToRecord.addField(infoHistorical.get("syncCounter"));
      addRecord(historicalToRecord);
      infoHistoricalIdsToBeDeleted.add((Long) infoHistorical.get("id"));
    }
  }

  public void deleteSentHistoricals() {
    if (!infoHistoricalIdsToBeDeleted.isEmpty()) {
      infoHistoricalService.deleteIn(infoHistoricalIdsToBeDeleted);
    }
  }
}
