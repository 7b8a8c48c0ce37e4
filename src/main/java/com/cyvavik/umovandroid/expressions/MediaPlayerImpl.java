package com.cyvavik.umovandroid.expressions;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;

import com.cyvavik.umovandroid.lib.media.MediaPlayer;

/**
 * Plays the alert that goes with a failed validation expression configured to sound.
 */
public class MediaPlayerImpl implements MediaPlayer {

    private static final int ALERT_DURATION_MS = 400;

    private final Activity activity;

    public MediaPlayerImpl(Activity activity) {
        this.activity = activity;
    }

    public void playAlertSound() {
        try {
            // ToneGenerator's constructor throws a RuntimeException when it cannot get the audio
            // resources, which the catch below absorbs.
            final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP2, ALERT_DURATION_MS);
            // The generator is released only after the tone's 400 ms, on the main thread;
            // releasing it at once would cut the beep.
            new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    tone.release();
                }
            }, ALERT_DURATION_MS);
        } catch (RuntimeException e) {
            // A device without a notification stream plays nothing.
        }
    }
}
