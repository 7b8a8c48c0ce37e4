/*
 * Task selection variant that always opens the task details screen and tells that screen, through
 * an intent extra, whether the task may be executed.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.view.ActivityTaskNew;

import java.io.Serializable;

public class ActionSelectTaskData extends ActionSelectTask {
 private boolean canExecuteTask;
 private CustomFieldService customFieldService;
 
 public ActionSelectTaskData(Activity activity, Task task, boolean canExecuteTask) {
  // Passes finishActivity false and showTaskActivitiesList true, and uses canExecuteTask as
  // showExecuteTaskButton, so the current execution is reset only when execution is allowed.
  super(activity, task, false, true, canExecuteTask);
  this.canExecuteTask = canExecuteTask;
  this.customFieldService = new CustomFieldService(activity);
 }

 /**
  * Always true, and since showTaskActivitiesList is true, doFlowSelectTask always calls
  * flowViewTaskData.
  */
 protected boolean mustShowTaskDetailsScreen() {
  return true;
 }
 
 protected void flowViewTaskData() {
  Intent intent = new Intent(getActivity(), ActivityTaskNew.class);
  // Unlike the parent intent, this one also carries the canExecuteTask flag.
  intent.putExtra("com.cyvavik.umovandroid.view.ActivityTaskNew.canExecuteTask", this.canExecuteTask);
  intent.putExtra("com.cyvavik.umovandroid.view.ActivityTaskNew.customFieldsFromLocation", (Serializable) customFieldService.getCustomFieldsLocationWithValues(false));
  intent.putExtra("com.cyvavik.umovandroid.view.ActivityTaskNew.customFieldsFromTask", (Serializable) customFieldService.getCustomFieldsTaskWithValues());
  getResult().setIntent(intent);
 }
}
