/*
 * Pages through the field historicals ready to be sent, writes each as one record into the shared
 * package, and notes its id in the same loop. The caller gets that id list to delete those rows
 * after the send, so rows queued while the sync runs are not among them. Each page is requested
 * with the last row of the previous page as its starting point.
 */
package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.dao.FieldHistoricalReadyToBeSentDAO;
import com.cyvavik.umovandroid.model.FieldHistorical;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the answers of the finalized activities (the field historicals ready to be sent) and
 * keeps their ids so they can be removed once the server has them.
 */
public class FieldHistoricalSync extends EntityHistoricalDataGenerator {

  private FieldHistoricalReadyToBeSentDAO fieldHistoricalReadyToBeSentDAO;
  /**
   * Kept in the order the rows were written; the getter hands out this list itself.
   */
  private List<Long> fieldHistoricalIdsToBeDeleted;

  public FieldHistoricalSync(StringBuilder builder, Context context) {
    super("HISTORICOCAMPO", builder);
    fieldHistoricalReadyToBeSentDAO = new FieldHistoricalReadyToBeSentDAO(context);
    fieldHistoricalIdsToBeDeleted = new ArrayList<>();
  }

  private void addFieldHistoricalToRecords(FieldHistorical fieldHistorical) {
    HistoricalRecord historicalToRecord = new HistoricalRecord();
    historicalToRecord.addField(fieldHistorical.getId());
    historicalToRecord.addField(fieldHistorical.getActivityHistoricalId());
    historicalToRecord.addField(fieldHistorical.getSectionId());
    historicalToRecord.addField(fieldHistorical.getFieldId());
    historicalToRecord.addField(fieldHistorical.getItemId());
    // Fields that may hold free text use the escaping and url-encoding adder; ids, counters and
    // timestamps use the plain one.
    historicalToRecord.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(fieldHistorical.getValue());
    historicalToRecord.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(fieldHistorical.getExternalValue());
    historicalToRecord.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(fieldHistorical.getListIndexesValue());
    historicalToRecord.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(fieldHistorical.getMediaIdentifier());
    historicalToRecord.addField(fieldHistorical.getSyncCounter());
    historicalToRecord.addField(fieldHistorical.getItemGroupId());
    historicalToRecord.addField(fieldHistorical.getMasterGroupId());
    historicalToRecord.addField(fieldHistorical.getGroupingDuplicateItem());
    historicalToRecord.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(fieldHistorical.getJsonValue());
    historicalToRecord.addField(fieldHistorical.getLastModificationTimestamp());
    historicalToRecord.addField(fieldHistorical.getDateTimeOnInsertOrUpdateItem());
    historicalToRecord.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(fieldHistorical.getFieldAlternativeId());
    historicalToRecord.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(fieldHistorical.getSectionAlternativeId());
    historicalToRecord.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(fieldHistorical.getItemAlternativeId());
    addRecord(historicalToRecord);
  }

  /**
   * Reads the queue a page at a time, in id order, until a page comes back empty.
   */
  @Override
  public void generateRecordsData() {
    // A blank FieldHistorical is the starting point for the first page; each later page starts
    // from the last row fetched.
    FieldHistorical lastFetched = new FieldHistorical();
    List<FieldHistorical> page = fieldHistoricalReadyToBeSentDAO.retrieveFieldHistoricalsReadyToBeSent(lastFetched)
        .getQueryResult();

    while (!page.isEmpty()) {
      for (FieldHistorical fieldHistorical : page) {
        addFieldHistoricalToRecords(fieldHistorical);
        fieldHistoricalIdsToBeDeleted.add(fieldHistorical.getId());
      }
      // With pages holding rows 1 to 3, then 4 and 5, then nothing, the loop writes five records
      // and queries three times, each time from the last row of the page before.
      lastFetched = page.get(page.size() - 1);
      page = fieldHistoricalReadyToBeSentDAO.retrieveFieldHistoricalsReadyToBeSent(lastFetched).getQueryResult();
    }
  }

  /**
   * Read by HistoricalManager after the answer is extracted. It is empty when nothing was pending
   * or generateRecordsData was not called.
   */
  public List<Long> getFieldHistoricalsIdsToBeDeletedAfterSent() {
    return fieldHistoricalIdsToBeDeleted;
  }

}
