/*
 * Periodically uploads pending local data while background sync runs. startTimer schedules a Timer
 * task every minute. Each tick checks whether the agent may sync now, then sendHistoricals picks
 * one of two paths. When activity historicals or task conference records are waiting, it runs a
 * non-reload sync through BackgroundSyncController; otherwise it starts an asynchronous media
 * upload when media can be sent. onDestroyService cancels the timer, so it must follow startTimer.
 */
package com.cyvavik.umovandroid.androidservice.backgroundsyncdata;

import android.content.Context;

import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.SyncHeaderService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskConferenceService;
import com.cyvavik.umovandroid.sync.BackgroundSyncController;
import com.cyvavik.umovandroid.sync.MediaSyncController;

import java.util.Timer;
import java.util.TimerTask;

public class SendBackgroundData {

    private Context context;
    private Timer timer;
    private ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService;
    private TaskConferenceService taskConferenceService;
    private SyncHeaderService syncHeaderService;
    private MediaHistoricalReadyToBeSentService mediaHistoricalReadyToBeSentService;
    private SystemParametersService systemParametersService;
    private AgentService agentService;

    private static final int ONE_MINUTE = 60000;

    public SendBackgroundData(Context context) {

        this.context = context;
        this.activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(this.context);
        this.syncHeaderService = new SyncHeaderService(this.context);
        this.taskConferenceService = new TaskConferenceService(this.context);
        this.mediaHistoricalReadyToBeSentService = new MediaHistoricalReadyToBeSentService(this.context);
        this.systemParametersService = new SystemParametersService(this.context);
        this.agentService = new AgentService(this.context);
    }

    private boolean hasHistoricalsToSend() {
        return this.activityHistoricalReadyToBeSentService.getRecordsCount() > 0;
    }

    private boolean hasMediaReadyToSent() {
        // Uses the count of media that can be sent, which is checked separately from the total
        // stored.
        return this.mediaHistoricalReadyToBeSentService.getRecordsCountThatCanBeSent() > 0;
    }

    private boolean hasTaskConference() {
        return this.taskConferenceService.getRecordsCount() > 0;
    }

    private void sendHistoricals() {

        boolean hasHistoricalsToSend = hasHistoricalsToSend();

        boolean hasTaskConference = hasTaskConference();

        // Example ticks: 0 historicals and 2 conference records run a data sync. 0 and 0 with 3
        // sendable media start a media upload. All zero does nothing. Media therefore waits while
        // any historical or conference record is pending.
        if (hasHistoricalsToSend || hasTaskConference) {
            // Enviar dados históricos.
            boolean reloadAllData = false;

            // reloadAllData is false, so this header does not request the full data set; the value
            // 23 is passed as given.
            SyncHeader header = this.syncHeaderService.createHeader(23, reloadAllData);
            // A null listener means no callback runs when this sync ends.
            new BackgroundSyncController(this.context, header, null).sync();
        } else if (this.hasMediaReadyToSent()) {
            // Enviar mídia. Só será enviada a mídia se não for enviar o histórico de execuções.
            MediaSyncController.getInstance(this.context).sendMediasAsynchronously();
        }
    }

    public void onDestroyService() {
        this.timer.cancel();
    }

    public void startTimer() {
        // A new Timer is created on each call; the service calls this once per creation, in
        // onCreate.
        this.timer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                if (agentService.agentCanDoAutomaticSync(systemParametersService.getSystemParameters())) {
                    sendHistoricals();
                }
            }
        };
        // A fixed one-minute interval, unlike the receive side, which uses the configured sync
        // period.
        this.timer.schedule(timerTask, ONE_MINUTE, ONE_MINUTE);
    }
}
