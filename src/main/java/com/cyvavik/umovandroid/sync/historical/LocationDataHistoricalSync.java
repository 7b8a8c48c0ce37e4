/*
 * Reads every stored edit of a location field and writes each as a record of id, location id,
 * field id, value and sync counter through addRecord, collecting the row ids.
 * deleteSentHistoricals removes only the collected ids, so it relies on generateRecordsData having
 * run first on the same instance.
 */
package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.service.LocationDataHistoricalService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sends the location fields the agent edited and keeps their ids for removal after sending.
 */
public class LocationDataHistoricalSync extends EntityHistoricalDataGenerator {

  private LocationDataHistoricalService locationDataHistoricalService;
  private Set<Long> locationDataHistoricalIdsToBeDeleted;

  public LocationDataHistoricalSync(StringBuilder builder, Context context) {
    super("HISTORICODADOSLOCAL", builder);
    locationDataHistoricalService = new LocationDataHistoricalService(context);
    locationDataHistoricalIdsToBeDeleted = new HashSet<>();
  }

  @Override
  public void generateRecordsData() {
    List<HashMap<String, Object>> list = locationDataHistoricalService.retrieveAll().getQueryResult();

    for (HashMap<String, Object> locationDataHistorical : list) {
      HistoricalRecord historicalToRecord = new HistoricalRecord();
      historicalToRecord.addField(locationDataHistorical.get("id"));
      historicalToRecord.addField(locationDataHistorical.get("locationId"));
      historicalToRecord.addField(locationDataHistorical.get("fieldId"));
      // The edited value is the only free text in the record: it is escaped and URL-encoded, and
      // null is sent as an empty field.
      historicalToRecord.addFieldWithEscapeOfProtocolCharactersAndUrlEncode((String) locationDataHistorical.get("value"));
      historicalToRecord.addField(locationDataHistorical.get("syncCounter"));
      addRecord(historicalToRecord);
      locationDataHistoricalIdsToBeDeleted.add((Long) locationDataHistorical.get("id"));
    }
  }

  public void deleteSentHistoricals() {
    // Skips the service call when nothing was collected, as happens with an empty table.
    if (!locationDataHistoricalIdsToBeDeleted.isEmpty()) {
      locationDataHistoricalService.deleteIn(locationDataHistoricalIdsToBeDeleted);
    }
  }
}
