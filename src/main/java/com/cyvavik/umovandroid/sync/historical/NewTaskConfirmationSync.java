/*
 * Emits at most one record, of the type named in the constructor, built from the single
 * NewTaskConfirmation the service returns. Nothing is emitted when it returns null. The start and
 * end dates are each split into a date field and an hour field by cutting the internal-format
 * string after its eighth character.
 */
package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.NewTaskConfirmation;
import com.cyvavik.umovandroid.service.NewTaskConfirmationService;

import java.util.Date;

public class NewTaskConfirmationSync extends EntityHistoricalDataGenerator {

  private NewTaskConfirmationService newTaskConfirmationService;

  public NewTaskConfirmationSync(StringBuilder builder, Context context) {
    super("CONFIRMACAONOVATAREFA", builder);
    newTaskConfirmationService = new NewTaskConfirmationService(context);
  }

  /**
   * Takes the first eight characters of the internal format. The string must be at least that
   * long, or substring throws.
   */
  private String getFormattedDate(Date date) {
    String fullDateFormatted = new DateFormatter().convertDateAndTimeToStringInternalFormat(date);

    return fullDateFormatted.substring(0, 8);
  }

  /**
   * Takes everything from the ninth character on. Together with getFormattedDate it covers the
   * whole formatted string.
   */
  private String getFormattedHour(Date date) {
    String fullDateFormatted = new DateFormatter().convertDateAndTimeToStringInternalFormat(date);

    return fullDateFormatted.substring(8);
  }

  @Override
  public void generateRecordsData() {
    NewTaskConfirmation newTaskConfirmation = newTaskConfirmationService.getNewTaskConfirmation();

    if (newTaskConfirmation != null) {
      HistoricalRecord historicalToRecord = new HistoricalRecord();
      historicalToRecord.addField(newTaskConfirmation.getLocationId());
      historicalToRecord.addField(newTaskConfirmation.getActivitiesList());
      historicalToRecord.addField(getFormattedDate(newTaskConfirmation.getStartDate()));
      historicalToRecord.addField(getFormattedHour(newTaskConfirmation.getStartDate()));
      historicalToRecord.addField(newTaskConfirmation.getSyncCounter());
      // A missing end date yields two empty fields, which keeps the record at nine fields.
      historicalToRecord.addField(newTaskConfirmation.getEndDate() != null ? getFormattedDate(newTaskConfirmation.getEndDate()) : "");
      historicalToRecord.addField(newTaskConfirmation.getEndDate() != null ? getFormattedHour(newTaskConfirmation.getEndDate()) : "");
      historicalToRecord.addField(newTaskConfirmation.getObservation());
      historicalToRecord.addField(newTaskConfirmation.getTaskTypeId());

      addRecord(historicalToRecord);
    }
  }
}
