/*
 * Emits one record, of the type named in the constructor, for each activity historical that
 * ActivityHistoricalReadyToBeSentService reports as ready, appending it to the shared builder
 * through addRecord. generateRecordsData walks that list, formatting each entry and remembering
 * its id. The id list is exposed so the caller can delete the sent historicals. Each entry also
 * goes through a missing-audio-file log check before its record is added.
 */
package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.UMovTroublesOnExecutionLogService;

import java.util.ArrayList;
import java.util.List;

public class ActivityHistoricalSync extends EntityHistoricalDataGenerator {

  private ActivityHistoricalReadyToBeSentService historicalReadyToBeSentService;
  /**
   * Grows on each generateRecordsData call and is never cleared here. The getter returns this same
   * list.
   */
  private List<Long> activityHistoricalIdsToBeDeleted;
  private UMovTroublesOnExecutionLogService troublesOnExecutionLogService;

  public ActivityHistoricalSync(StringBuilder builder, Context context) {
    super("HISTORICOPESQUISA", builder);
    historicalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(context);
    activityHistoricalIdsToBeDeleted = new ArrayList<>();
    troublesOnExecutionLogService = new UMovTroublesOnExecutionLogService(context);
  }

  public void addActivityHistoricalToRecords(ActivityHistorical activityHistorical) {
    // Fifteen fields go out in a fixed order. The start and finish dates appear twice, two empty
    // fields hold their positions, and booleans are sent as 1 or 0.
    HistoricalRecord historicalToRecord = new HistoricalRecord();
    historicalToRecord.addField(activityHistorical.getId());
    historicalToRecord.addField(activityHistorical.getTaskId());
    historicalToRecord.addField(activityHistorical.getActivityId());
    historicalToRecord.addField(activityHistorical.getDateAndTimeStart());
    historicalToRecord.addField(activityHistorical.getDateAndTimeFinish());
    // Only the identifier goes through protocol-character escaping and URL encoding. The other
    // fields are added as they are.
    historicalToRecord
        .addFieldWithEscapeOfProtocolCharactersAndUrlEncode(activityHistorical.getIdentifier());
    historicalToRecord.addField(activityHistorical.getDateAndTimeStart());
    historicalToRecord.addField(activityHistorical.getDateAndTimeFinish());
    historicalToRecord.addField("");
    historicalToRecord.addField("");
    historicalToRecord.addField(activityHistorical.isChangeStatusToReturnedFromField() ? 1 : 0);
    historicalToRecord.addField(activityHistorical.isTaskUsingInternalId() ? 1 : 0);
    historicalToRecord.addField(activityHistorical.getSyncCounter());
    historicalToRecord.addField(activityHistorical.isRequestHistoricalApproval() ? 1 : 0);
    historicalToRecord.addField(activityHistorical.getDownloadedActivityHistoricalId());

    // The log call comes before the record is added, so the record is still sent whatever the
    // check finds.
    troublesOnExecutionLogService.saveLogWhenAudioFileOnActivityTaskDoesntExistsOnActivityHistorical(activityHistorical, "Audio Error: Audio file does not exists on data generation");

    addRecord(historicalToRecord);
  }

  @Override
  public void generateRecordsData() {
    List<ActivityHistorical> list = historicalReadyToBeSentService.retrieveHistoricalsReadyToBeSent()
        .getQueryResult();

    for (ActivityHistorical activityHistorical : list) {
      addActivityHistoricalToRecords(activityHistorical);
      activityHistoricalIdsToBeDeleted.add(activityHistorical.getId());
    }
  }

  public List<Long> getActivityHistoricalsIdsToBeDeletedAfterSent() {
    return activityHistoricalIdsToBeDeleted;
  }

}
