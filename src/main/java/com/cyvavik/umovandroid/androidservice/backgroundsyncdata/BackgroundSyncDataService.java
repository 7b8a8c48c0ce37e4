/*
 * Keeps background send and receive sync running as a started service. manageService reads the
 * system parameters and starts the service only when background sync is enabled and the automatic
 * sync period is positive; otherwise it stops it. When the stored period differs from the new one,
 * it stops the service first so onCreate rebuilds both timers with the new period. onCreate
 * creates SendBackgroundData and ReceiveBackgroundData and starts their timers, and onDestroy
 * tears them down. The current period is a static field shared by the instance that calls
 * manageService and by the running service.
 */
package com.cyvavik.umovandroid.androidservice.backgroundsyncdata;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.LocalNotificationService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.UMovUtils;

/**
 * Classe responsável por fazer o envio e recebimento de dados da aplicação.
 */
public class BackgroundSyncDataService extends Service {

    /**
     * Período atual da sincronização.
     */
    private static int currentAutomaticSyncPeriod;
    private SendBackgroundData sendBackgroundData;
    private ReceiveBackgroundData receiveBackgroundData;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void start(Context context, SystemParameters systemParameters) {
        // Records the period before starting so a later manageService can detect a change.
        currentAutomaticSyncPeriod = systemParameters.getAutomaticSyncPeriod();

        Intent intent = new Intent(context, BackgroundSyncDataService.class);
        context.startService(intent);
    }

    private boolean wasChangedAutomaticSyncPeriod(SystemParameters systemParameters) {
        // Zero means no period is recorded (the field starts at zero and stop resets it), so no
        // restart is needed.
        if (currentAutomaticSyncPeriod == 0) {
            return false;
        }

        // Example: the service was started with period 5 and the period is now 10, so this returns
        // true. manageService then stops and restarts the service, and the timers are rebuilt with
        // 10.
        return (systemParameters.getAutomaticSyncPeriod() != currentAutomaticSyncPeriod);
    }

    public void manageService(Context context) {
        SystemParametersService systemParametersService = new SystemParametersService(context);
        SystemParameters systemParameters = systemParametersService.getSystemParameters();

        boolean canStart = systemParameters.isSendAndReceiveDataInBackground() && systemParameters.getAutomaticSyncPeriod() > 0;

        if (canStart) {
            if (wasChangedAutomaticSyncPeriod(systemParameters)) {
                stop(context);
            }

            // Sent even when the service is already running. A repeat reaches only onStartCommand,
            // because onCreate runs once per creation, so the timers are left as they are.
            start(context, systemParameters);
        } else {
            stop(context);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sendBackgroundData = new SendBackgroundData(getApplicationContext());
        receiveBackgroundData = new ReceiveBackgroundData(getApplicationContext());

        // The receive timer also acquires a wake lock, which is released through onDestroy.
        sendBackgroundData.startTimer();
        receiveBackgroundData.startTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        sendBackgroundData.onDestroyService();
        receiveBackgroundData.onDestroyService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (UMovUtils.isOreoOrHigherVersion())
        {
            startForeground(2, new LocalNotificationService(this,getString(R.string.backgroundDataSync),2).getNotificationCompat());
        }

        // Sticky, so the system may recreate the service, and onCreate then starts both timers
        // again.
        return START_STICKY;
    }

    public void stop(Context context) {
        // Reset so the next manageService does not treat a fresh start as a changed period.
        currentAutomaticSyncPeriod = 0;
        Intent intent = new Intent(context, BackgroundSyncDataService.class);
        context.stopService(intent);
    }
}
