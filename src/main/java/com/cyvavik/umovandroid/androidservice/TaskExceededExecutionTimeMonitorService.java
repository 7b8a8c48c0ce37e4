/*
 * Checks all tasks for exceeded execution time once a minute, without end, on the IntentService
 * worker thread. Each pass builds a new TaskExceededExecutionTimeService and runs verifyAllTasks
 * through UMovApplication's executeSynchronized. Exceptions are caught so the loop continues.
 */
package com.cyvavik.umovandroid.androidservice;

import android.app.IntentService;
import android.content.Intent;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.service.TaskExceededExecutionTimeService;

public class TaskExceededExecutionTimeMonitorService extends IntentService {

    public TaskExceededExecutionTimeMonitorService() {
        super("TaskExceededExecutionTimeMonitorService");
    }

    private void verifyTasks(){
        try{

            final TaskExceededExecutionTimeService taskExceededExecutionTimeService = new TaskExceededExecutionTimeService(this);
            UMovApplication.getInstance().executeSynchronized(new Runnable() {
                @Override
                public void run() {
                    taskExceededExecutionTimeService.verifyAllTasks();
                }
            });
        } catch (Exception e){
            log("Error when verifying tasks.");
            e.printStackTrace();
        }
    }

    private void waitOneMinute(){
        try {
            // Waits 60,000 ms. An interruption only ends the wait early, and the loop then
            // verifies again.
            Thread.sleep(1000 * 60);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        log("Starting service");
        // The loop never exits, so onHandleIntent never returns and any later intent queued to
        // this IntentService is not handled.
        while (true){
            log("Starting verification");
            verifyTasks();
            waitOneMinute();
        }
    }

    private void log(String msg){
    }
}
