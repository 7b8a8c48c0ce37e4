/*
 * Periodically pulls all data from the server while background sync runs. startTimer takes a
 * partial wake lock and schedules a Timer task whose period is the automatic sync period in
 * minutes. Each tick checks whether the agent may sync now and, if so, runs a full-reload sync
 * through BackgroundSyncController. After a successful sync, if the foreground activity is one of
 * the two task list screens, it runs the check for data to extract. onDestroyService cancels the
 * timer and releases the wake lock, so it must follow startTimer.
 */
package com.cyvavik.umovandroid.androidservice.backgroundsyncdata;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

import com.cyvavik.umovandroid.action.ActionVerifyIfThereAreDataToExtract;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.SyncHeaderService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.sync.BackgroundSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;
import com.cyvavik.umovandroid.view.ActivityTasksNew;
import com.cyvavik.umovandroid.view.lib.ViewController;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasksMD;

import java.util.Timer;
import java.util.TimerTask;

public class ReceiveBackgroundData {

    private Context context;

    private PowerManager.WakeLock wakeLock;

    private static final int ONE_MINUTE = 60000;

    private Timer timer;

    private SystemParametersService systemParametersService;
    private SyncHeaderService syncHeaderService;
    private AgentService agentService;

    public ReceiveBackgroundData(Context context) {
        this.context = context;
        this.syncHeaderService = new SyncHeaderService(this.context);
        this.systemParametersService = new SystemParametersService(this.context);

        PowerManager powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off, so timer ticks continue
        // while the device sleeps. It is held from startTimer until onDestroyService.
        this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "umov:receivebackgrounddata");
        this.agentService = new AgentService(this.context);
    }

    private void doSynchronize() {
        // Receber todos os registros.
        boolean reloadAllData = true;

        // reloadAllData is true, so the header requests the full data set; the value 24 is passed
        // as given.
        SyncHeader header = this.syncHeaderService.createHeader(24, reloadAllData);
        new BackgroundSyncController(this.context, header, new SyncListener() {

            @Override
            public void onSyncEnd(boolean success, SyncResult syncResult, boolean hasConflict) {

                // Only a successful sync leads to the follow-up check; failures and conflicts get
                // no handling here.
                if (success) {
                    Activity currentActivity = ViewController.getCurrentActivity();
                    // Tested by instance type so either task list variant gets the check.
                    if (currentActivity instanceof ActivityTasksNew || currentActivity instanceof ActivityTasksMD) {
                        new ActionVerifyIfThereAreDataToExtract(currentActivity).executeOnCurrentThread();
                    }
                }
            }

            @Override
            public String getDataOnlineQuery() {
                // No online query is supplied for a background sync.
                return null;
            }

            @Override
            public void onSyncBegin() {
            }

            @Override
            public ActionBehavior getActionBehavior() {
                // No action behavior is supplied for a background sync.
                return null;
            }
        }).sync();
    }

    public void onDestroyService() {
        this.timer.cancel();
        this.wakeLock.release();
    }

    public void startTimer() {
        this.wakeLock.acquire();

        // Read once per startTimer, so a changed period takes effect only when the service is
        // recreated, as BackgroundSyncDataService.manageService does.
        int time = systemParametersService.getSystemParameters().getAutomaticSyncPeriod();

        // Example: a period of 5 gives 300,000 ms, so the first sync runs 5 minutes after start
        // and then every 5 minutes. Timer.schedule rejects a period of 0 or below, and
        // manageService starts the service only with a positive period.
        int automaticSyncPeriodInMillis = ONE_MINUTE * time;

        this.timer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                // The parameters are re-read on each tick, so the permission check sees current
                // values even though the period does not.
                if (agentService.agentCanDoAutomaticSync(systemParametersService.getSystemParameters())) {
                    doSynchronize();
                }
            }
        };

        this.timer.schedule(timerTask, automaticSyncPeriodInMillis, automaticSyncPeriodInMillis);
    }
}
