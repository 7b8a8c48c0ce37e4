/*
 * Replaces stored task fields wholesale. onExtractBegin deletes every TaskField, then each record
 * yields one new TaskField from a field id, a default value and editable and mandatory 1/0 flags.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.TaskField;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.TaskFieldService;

public class TaskFieldExtractor extends EntityExtractor {

  private TaskFieldService taskFieldService;

  public TaskFieldExtractor(Context context) {
    taskFieldService = new TaskFieldService(context);
  }

  @Override
  public void extractRecord(RecordData record) {
    TaskField taskField = new TaskField();
    taskField.setFieldId(record.getNextInt());
    taskField.setDefaultValue(record.getNextString());
    taskField.setEditable(record.getNextBooleanAs1Or0());
    taskField.setMandatory(record.getNextBooleanAs1Or0());
    // The table was emptied first, so no update check is made, and a field id repeated in one run
    // is created twice.
    taskFieldService.create(taskField);
  }

  @Override
  public CrudService getService() {
    return taskFieldService;
  }

  @Override
  public void onExtractBegin() {
    taskFieldService.deleteAll();
  }
}
