/*
 * Turns each incoming record into a task-to-activity-task relationship. Each record is either
 * queued for deletion by its id or written through TaskActivityTaskRelationshipService.
 * onExtractBegin loads the composite key of every stored relationship, extractRecord uses those
 * keys to choose update or create, and onExtractEnd deletes the queued ids in one call.
 * onExtractBegin must run before any record, or existing rows are created again.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;

import java.util.HashSet;
import java.util.List;

public class TaskActivityTaskRelationshipExtractor extends EntityExtractor {

  private TaskActivityTaskRelationshipService taskActivityTaskRelationshipService;
  /**
   * Composite keys of rows known to exist. The set is seeded in onExtractBegin and grows on each
   * create, so a pair repeated within one run becomes an update.
   */
  private HashSet<String> ids = new HashSet();

  public TaskActivityTaskRelationshipExtractor(Context context) {
    taskActivityTaskRelationshipService = new TaskActivityTaskRelationshipService(context);
  }

  private void createOrUpdate(TaskActivityTaskRelationship activityOnTaskRelationship) {
    if (ids.contains(getKey(activityOnTaskRelationship))) {
      taskActivityTaskRelationshipService.update(activityOnTaskRelationship);
    } else {
      ids.add(getKey(activityOnTaskRelationship));
      taskActivityTaskRelationshipService.create(activityOnTaskRelationship);
    }
  }

  /**
   * Joins the two ids with an underscore, e.g. taskId 12 and activityTaskId 5 give "12_5". The
   * relationship's own id is not part of the key.
   */
  private String getKey(TaskActivityTaskRelationship activityOnTaskRelationship) {
    return activityOnTaskRelationship.getTaskId() + "_"
        + activityOnTaskRelationship.getActivityTaskId();
  }

  @Override
  public void extractRecord(RecordData record) {
    // Fields are consumed in stream order, so these reads must match the record layout: task id,
    // activity task id, three 1/0 flags, id, then the delete flag.
    TaskActivityTaskRelationship activityOnTaskRelationship = new TaskActivityTaskRelationship();
    activityOnTaskRelationship.setTaskId(record.getNextLong());
    activityOnTaskRelationship.setActivityTaskId(record.getNextLong());
    activityOnTaskRelationship.setExecuted(record.getNextBooleanAs1Or0());
    activityOnTaskRelationship.setFinalized(record.getNextBooleanAs1Or0());
    activityOnTaskRelationship
        .setMandatoryActivityTaskOnTaskRelationship(record.getNextBooleanAs1Or0());
    activityOnTaskRelationship.setId(record.getNextLong());

    boolean shouldDeleteFromDb = record.getNextBooleanAs1Or0();

    if (shouldDeleteFromDb) {
      super.addIdToBeDeleted(activityOnTaskRelationship.getId());
    } else {
      createOrUpdate(activityOnTaskRelationship);
    }
  }

  @Override
  public CrudService getService() {
    return taskActivityTaskRelationshipService;
  }

  @Override
  public void onExtractBegin() {
    List<TaskActivityTaskRelationship> list = taskActivityTaskRelationshipService.retrieveAll()
                                                 .getQueryResult();
    for (TaskActivityTaskRelationship taskActivityTaskRelationship : list) {
      ids.add(getKey(taskActivityTaskRelationship));
    }
  }

  @Override
  public void onExtractEnd() {
    super.onExtractEnd();
    // The parent's onExtractEnd runs first. The batch delete is skipped when nothing was queued.
    if (super.getIdsToBeDeleted().size() > 0) {
      taskActivityTaskRelationshipService.delete(super.getIdsToBeDeleted());
    }
  }
}
