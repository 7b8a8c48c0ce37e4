/*
 * Runs a sync with no screen to report to. It passes null sync options to SyncController, uses the
 * shared MediaSyncController without a processing dialog, and implements the progress and message
 * callbacks as no-ops.
 */
package com.cyvavik.umovandroid.sync;

import android.app.Activity;
import android.content.Context;

import com.cyvavik.umovandroid.action.ActionDeprecatedDeviceFlow;
import com.cyvavik.umovandroid.model.DeviceChangedStatus;
import com.cyvavik.umovandroid.model.SyncHeader;

public class BackgroundSyncController extends SyncController {

    public BackgroundSyncController(Context context, SyncHeader syncHeader, SyncListener syncListener) {
        super(context, syncHeader, null, syncListener);
    }

    @Override
    protected MediaSyncController createMediaSyncController() {
        return MediaSyncController.getInstance(getContext());
    }

    @Override
    protected void onDeprecatedDeviceDetected(DeviceChangedStatus deviceChangedStatus) {
        // Any Context is accepted here, but the deprecated-device flow needs an Activity, so for
        // other contexts the notice is dropped.
        if (context instanceof Activity) {
            new ActionDeprecatedDeviceFlow((Activity) context, deviceChangedStatus.getMessage()).executeOnCurrentThread();
        }
    }

    /**
     * These empty callbacks discard progress, messages and toasts during background runs.
     */
    @Override
    protected void onEnding() {
    }

    @Override
    protected void onExtractingData(int packageNumber) {
    }

    @Override
    protected void onMessage(String message) {
    }

    @Override
    protected void onMessage(String title, String message, Runnable onQuit) {
    }

    @Override
    protected void onRetryingConnection(boolean retrying) {
    }

    @Override
    protected void onSendingPackage(int packageNumber) {
    }

    @Override
    protected void onStartSendingData() {
    }

    @Override
    protected void onToastMessage(String message) {
    }
}
