/*
 * Records audio for an activity until a per-start limit of whole minutes passes or the service is
 * stopped. Each start command shuts down any earlier timer and recording, resets the minute
 * counter, and creates a fresh recorder and Timer. A repeating one-minute task counts minutes and
 * calls stopSelf when the count reaches the limit. onDestroy then stops the recording and cancels
 * the timer. The file name and the minute limit come from the two intent extras declared as
 * constants below.
 */
package com.cyvavik.umovandroid.androidservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.service.LocalNotificationService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Classe responsável por gravar um audio para uma atividade por um tempo determinado de minutos ou
 * até que o mesmo seja parado utilizando o método stopService(Intent).
 *
 */
public class AudioRecordForActivityTaskService extends Service{

    private AudioPlayerAndRecorderService audioPlayerAndRecorderService;

    /**
     * Minutes elapsed in the current recording; reset to zero on each start and incremented only
     * by the timer task.
     */
    private int minutesAgo;

    private static final int ONE_MINUTE = 60000;

    private Timer timer;

    public static final String AUDIO_FILE_NAME = "audioFileName";
    public static final String MAX_RECORD_TIME_FOR_ACTIVITY_TASK_IN_MINUTES = "maxRecordTimeForActivityTaskInMinutes";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Errors from stopping the recorder are swallowed so the timer is still cancelled on
            // the next line.
            audioPlayerAndRecorderService.stopRecord();
        } catch (Exception e) {

        }
        timer.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (UMovUtils.isOreoOrHigherVersion())
        {
            // On newer versions the service must show a notification to stay in the foreground;
            // the same value 3 is used as the foreground id and passed to
            // LocalNotificationService.
            startForeground(3, new LocalNotificationService(this,getString(R.string.recordingAudio),3).getNotificationCompat());
        }

        // A repeated start replaces the running recording: the old timer and recorder are shut
        // down before new ones are created, so two timers never count at the same time.
        if (timer != null) {
            timer.cancel();
        }
        if (audioPlayerAndRecorderService != null) {
            try {
                audioPlayerAndRecorderService.stopRecord();
            } catch (Exception e) {

            }
        }
        minutesAgo = 0;

        audioPlayerAndRecorderService = new AudioPlayerAndRecorderService(getBaseContext());
        timer = new Timer();

        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        String audioFileName = intent.getStringExtra(AUDIO_FILE_NAME);
        // Defaults to 1 when the extra is absent. The check below is an equality test. With a
        // limit of 3, the task fires at 1, 2 and 3 minutes and stops the service on the third
        // tick. A value of 0 or below never equals the counter, so then only stopService ends the
        // recording.
        final int maxRecordTimeForActivityTaskInMinutes = intent.getIntExtra(MAX_RECORD_TIME_FOR_ACTIVITY_TASK_IN_MINUTES,1);
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {

                minutesAgo++;

                if (minutesAgo == maxRecordTimeForActivityTaskInMinutes){
                    stopSelf();
                }

            }
        };
        // The first tick comes one minute after the start, then every minute after that.
        timer.schedule(timerTask, ONE_MINUTE,ONE_MINUTE);

        audioPlayerAndRecorderService.startRecord(audioFileName);

        // START_STICKY lets the system recreate the service; a recreated start receives a null
        // intent, which stops the service above before any extra is read.
        return START_STICKY;
    }
}
