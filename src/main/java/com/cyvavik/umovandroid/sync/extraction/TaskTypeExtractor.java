/*
 * Creates, updates or queues for deletion the task types read from incoming records, keyed by
 * central id. onExtractBegin loads the stored ids once. extractRecord reads the delete flag as the
 * third field, then either passes the central id to addIdToBeDeleted or calls createOrUpdate.
 * onExtractEnd is not overridden here.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.TaskTypeService;

import java.util.HashSet;

public class TaskTypeExtractor extends EntityExtractor {

  private TaskTypeService taskTypeService;
  private HashSet<Long> ids;

  public TaskTypeExtractor(Context context) {
    taskTypeService = new TaskTypeService(context);
  }

  private void createOrUpdate(TaskType taskType) {
    // ids does not grow on create, so only types stored before onExtractBegin are updated. A new
    // id repeated in one run is created again.
    if (ids.contains(taskType.getCentralId())) {
      taskTypeService.update(taskType);
    } else {
      taskTypeService.create(taskType);
    }
  }

  @Override
  public void extractRecord(RecordData record) {
    TaskType taskType = new TaskType();
    taskType.setCentralId(record.getNextLong());
    taskType.setDescription(record.getNextString());
    boolean shouldBeDeleted = record.getNextBooleanAs1Or0();
    taskType.setHasEarlyStart(record.getNextBooleanAs1Or0());
    taskType.setHasLateStart(record.getNextBooleanAs1Or0());
    taskType.setHasEarlyEnd(record.getNextBooleanAs1Or0());
    taskType.setHasLateEnd(record.getNextBooleanAs1Or0());

    if (shouldBeDeleted) {
      super.addIdToBeDeleted(taskType.getCentralId());
    } else {
      createOrUpdate(taskType);
    }
  }

  @Override
  public CrudService getService() {
    return taskTypeService;
  }

  @Override
  public void onExtractBegin() {
    ids = taskTypeService.retrieveAllIds();
  }
}
