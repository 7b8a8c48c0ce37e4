/*
 * Keeps an otherwise idle service in the foreground with a notification.
 * manageEmptyForegroundService starts it when forced, or when the feature toggle for an empty
 * foreground service is on, and stops it otherwise. Each start command calls startForeground, and
 * the intents themselves carry no work.
 */
package com.cyvavik.umovandroid.androidservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LocalNotificationService;

public class UMovForegroundService extends IntentService {

    public UMovForegroundService() {
        super("UMovForegroundService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {}

    /**
     * Called on an instance but uses only the given context, so any instance can manage the
     * running service.
     */
    public void manageEmptyForegroundService(Context context, boolean forceServiceStart){
        Intent serviceIntent = new Intent(context, UMovForegroundService.class);

        if (forceServiceStart){
            context.startService(serviceIntent);
        }
        else {
            FeatureToggleService featureToggleService = new FeatureToggleService(context);

            if (featureToggleService.getFeatureToggle().isEnableEmptyForegroundService()){
                context.startService(serviceIntent);
            }
            else {
                context.stopService(serviceIntent);
            }
        }
    }

    /**
     * Overriding without calling super skips IntentService's queuing, so onHandleIntent is never
     * reached.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command, repeats included, re-posts the foreground notification with id 1.
        // The empty text and the value 7 are passed to LocalNotificationService as they are.
        startForeground(1, new LocalNotificationService(this, "", 7).getNotificationCompat());

        // Not sticky, so the system does not recreate the service after its process is killed.
        return START_NOT_STICKY;
    }

    public void stopService(Context context){
        Intent serviceIntent = new Intent(context, UMovForegroundService.class);
        context.stopService(serviceIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
