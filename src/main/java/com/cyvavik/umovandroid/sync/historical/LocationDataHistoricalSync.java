package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.model.LocationDataHistorical;
import com.cyvavik.umovandroid.service.LocationDataHistoricalService;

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
    List<LocationDataHistorical> list = locationDataHistoricalService.retrieveAll().getQueryResult();

    for (LocationDataHistorical locationDataHistorical : list) {
      HistoricalRecord historicalToRecord = new HistoricalRecord();
      historicalToRecord.addField(locationDataHistorical.getId());
      historicalToRecord.addField(locationDataHistorical.getLocationId());
      historicalToRecord.addField(locationDataHistorical.getFieldId());
      historicalToRecord.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getValue());
      historicalToRecord.addField(locationDataHistorical.getSyncCounter());
      addRecord(historicalToRecord);
      locationDataHistoricalIdsToBeDeleted.add(locationDataHistorical.getId());
    }
  }

  public void deleteSentHistoricals() {
    if (!locationDataHistoricalIdsToBeDeleted.isEmpty()) {
      locationDataHistoricalService.deleteIn(locationDataHistoricalIdsToBeDeleted);
    }
  }
}
