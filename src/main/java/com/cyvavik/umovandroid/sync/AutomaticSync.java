/*
 * Runs periodic foreground synchronization while the app shows certain screens. One shared
 * instance owns a java.util.Timer. start replaces any existing timer and schedules a fresh
 * AutomaticSync task. On each tick that task checks that no sync is running and that the current
 * screen and agent allow it, then posts an ActionAutomaticSync to the current activity's handler.
 * resetAutomaticSync rebuilds the instance from the system parameters, and verifySyncNow stops the
 * timer and syncs at once.
 */
package com.cyvavik.umovandroid.sync;

import android.app.Activity;
import android.content.Context;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionAutomaticSync;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.SyncService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.ActivityActivitiesNew;
import com.cyvavik.umovandroid.view.ActivityListMessages;
import com.cyvavik.umovandroid.view.ActivityTaskNew;
import com.cyvavik.umovandroid.view.ActivityTasksNew;
import com.cyvavik.umovandroid.view.lib.TTActivityBase;
import com.cyvavik.umovandroid.view.lib.ViewController;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasksMD;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Applies the automatic sync according to the period
 * defined on the System Parameters.
 */
public class AutomaticSync extends TimerTask {

    private Timer timer;

    private static AutomaticSync instance;

    private AutomaticSync() {
    }

    private void doAutomaticSync() {
        doAutomaticSync(ViewController.getCurrentActivity());
    }

    public static AutomaticSync getInstance() {
        if (instance == null) {
            instance = new AutomaticSync();
        }
        return instance;
    }

    /**
     * Cancels the timer before dropping the reference; a Timer's thread keeps running until it is
     * cancelled.
     */
    public static void releaseInstance() {
        if (instance != null) {
            instance.stop();
            instance = null;
        }
    }

    protected boolean backToTasksList(Activity activity) {
        return activity instanceof ActivityTasksNew || activity instanceof ActivityTasksMD;
    }

    /**
     * Both conditions must hold: the screen is one of the five listed activities, and the agent
     * may sync automatically under the system parameters. Both services are built from
     * ViewController's current activity, not from the argument.
     */
    protected boolean canSynchronizeAutomatically(Activity activity) {
        boolean screenAllowsSync = activity instanceof ActivityTasksNew
                || activity instanceof ActivityTasksMD
                || activity instanceof ActivityTaskNew
                || activity instanceof ActivityActivitiesNew
                || activity instanceof ActivityListMessages;
        AgentService agentService = new AgentService(ViewController.getCurrentActivity());
        SystemParametersService systemParametersService = new SystemParametersService(ViewController.getCurrentActivity());

        return screenAllowsSync && agentService.agentCanDoAutomaticSync(systemParametersService.getSystemParameters());
    }

    /**
     * @return <b>true</b> when no sync is running and the current screen allows
     * automatic synchronization.
     */
    protected boolean mustSynchronize(boolean alreadySynchronizing,
                                      boolean canSynchronizeAutomatically) {
        return (!alreadySynchronizing && canSynchronizeAutomatically);
    }

    public void resetAutomaticSync(Context context) {
        releaseInstance();
        SystemParameters systemParameters = new SystemParametersService(context).getSystemParameters();
        // When background send-and-receive is on, no timer is started.
        if (!systemParameters.isSendAndReceiveDataInBackground()) {
            getInstance().start(systemParameters.getAutomaticSyncPeriod());
        }
    }

    @Override
    public void run() {
        if (mustSynchronize(SyncController.isSynchronizing(),
                canSynchronizeAutomatically(ViewController.getCurrentActivity())))
            doAutomaticSync();
    }

    public void start(int automaticSyncPeriod) {
        // Cancelling first leaves at most one timer per instance, and a period of zero or less
        // leaves the sync off.
        stop();
        if (automaticSyncPeriod > 0) {
            long period = new SyncService().getPeriod(automaticSyncPeriod);
            timer = new Timer();
            // The first run comes one full period after start, not at once. The scheduled task is
            // a separate new instance, so its own timer field stays null.
            timer.schedule(new AutomaticSync(), period, period);
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected boolean syncMustSendData(Activity activity) {
        return !(activity instanceof ActivityTaskNew) && !(activity instanceof ActivityActivitiesNew);
    }

    public void verifySyncNow(Activity activity) {
        SyncService syncService = new SyncService();
        // When SyncService reports that a foreground sync is due, the timer is cancelled before
        // syncing, so periodic ticks stop until start is called again.
        if (syncService.mustDoForegroundAutomaticSync(activity)) {
            stop();
            doAutomaticSync(activity);
        }
    }

    private void doAutomaticSync(final Activity activity) {
        // Precondition: the activity must be a TTActivityBase, or this cast throws
        // ClassCastException.
        TTActivityBase activityBase = ((TTActivityBase)activity);
        // Posting to the activity's handler moves the action off the Timer thread. For a task-list
        // screen the flags come out as backToTasksList true and syncMustSendData true.
        activityBase.getHandler().post(new Runnable() {
            @Override
            public void run() {
                UMovApplication uMovApplication = (UMovApplication) activity.getApplication();
                new ActionAutomaticSync(activity, backToTasksList(activity),
                        syncMustSendData(activity),
                        uMovApplication.isAppInForeground()).executeSafety();
            }
        });
    }
}
