/*
 * Collects the id from each incoming record and, when extraction ends, passes the whole list to
 * TaskService.deleteOtherTasks with false as the second argument. Before any record arrives,
 * onExtractBegin clears the tasks marked to show on activity tasks.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.TaskService;

import java.util.ArrayList;
import java.util.List;

public class TaskConferenceExtractor extends EntityExtractor{

  private TaskService taskService;
  private List<Long> centralIds;

  public TaskConferenceExtractor(Context context) {
    taskService = new TaskService(context);
    centralIds = new ArrayList<>();
  }

  @Override
  public void extractRecord(RecordData record) {
    centralIds.add(record.getNextLong());
  }

  @Override
  public CrudService getService() {
    return taskService;
  }

  @Override
  public void onExtractBegin() {
    taskService.clearTasksToShowOnActivityTasks();
  }

  @Override
  public void onExtractEnd() {
    taskService.deleteOtherTasks(centralIds, false);
  }
}
