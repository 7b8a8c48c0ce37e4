package com.cyvavik.umovandroid.sync.historical;

import com.cyvavik.umovandroid.sync.extraction.RecordData;

/**
 * Writes the records of one entity the app sends into the package being built.
 */
public abstract class EntityHistoricalDataGenerator {

  private String entity;
  private StringBuilder builder;

  /**
   * @param entity the name that opens each record, e.g. "HISTORICOPESQUISA"
   * @param builder the package, shared by the generators of one sync
   */
  public EntityHistoricalDataGenerator(String entity, StringBuilder builder) {
    this.entity = entity;
    this.builder = builder;
  }

  /**
   * Reads what is pending and adds one record for each.
   */
  public abstract void generateRecordsData();

  /**
   * Appends straight to the shared builder, so records appear in the order the generators are
   * called.
   */
  public void addRecord(HistoricalRecord record) {
    builder.append(entity);
    builder.append(record.getData());
    builder.append(RecordData.RECORD_SEPARATOR);
  }
}
