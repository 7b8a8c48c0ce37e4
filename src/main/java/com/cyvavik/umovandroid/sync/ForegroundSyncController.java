/*
 * Drives a sync from a visible screen, turning SyncController callbacks into updates on a
 * processing dialog, message dialogs and toasts. Constructors either take a ready SyncHeader or
 * build one from a header type through SyncHeaderService. In those built headers the
 * automatic-sync name/version flag is true unless the last constructor is given false. The same
 * dialog is handed to the shared MediaSyncController, so media transfer reports on it too.
 */
package com.cyvavik.umovandroid.sync;

import android.app.Activity;
import android.widget.Toast;

import com.cyvavik.umovandroid.action.ActionDeprecatedDeviceFlow;
import com.cyvavik.umovandroid.model.DeviceChangedStatus;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.sync.SyncOptions;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.SyncHeaderService;
import com.cyvavik.umovandroid.view.ProcessingDialog;

public class ForegroundSyncController extends SyncController {

    private Activity activity;
    private ProcessingDialog processingDialog;

    public ForegroundSyncController(Activity activity, ProcessingDialog processingDialog,
                                    SyncHeader syncHeader, SyncOptions syncOptions, SyncListener syncListener) {
        super(activity, syncHeader, syncOptions, syncListener);

        this.processingDialog = processingDialog;
        this.activity = activity;
    }

    public ForegroundSyncController(Activity activity, ProcessingDialog processingDialog,
                                    int headerType, SyncOptions syncOptions, SyncListener syncListener) {
        super(activity,
                new SyncHeaderService(activity).createHeader(headerType, true),
                syncOptions, syncListener);

        this.processingDialog = processingDialog;
        this.activity = activity;
    }

    public ForegroundSyncController(Activity activity, ProcessingDialog processingDialog,
                                   int headerType, SyncListener syncListener) {
        super(activity,
                new SyncHeaderService(activity).createHeader(headerType, true),
                null, syncListener);

        this.processingDialog = processingDialog;
        this.activity = activity;
    }

    public ForegroundSyncController(final Activity activity, final ProcessingDialog processingDialog,
                                    int headerType, SyncListener syncListener, boolean applyAutomaticSyncHeaderNameVersion) {
        super(activity,
                new SyncHeaderService(activity).createHeader(headerType, applyAutomaticSyncHeaderNameVersion),
                null, syncListener);

        this.processingDialog = processingDialog;
        this.activity = activity;
    }

    @Override
    protected void onEnding() {
    }

    /**
     * Updates the progress bar that shows the import or export progress.
     * */
    private void updateProgress(int currentPacketIndex, int parts) {
        // With 5 packages the bar spans 10 steps. Sending package 3 (parts 0) shows 3, and
        // extracting package 3 (parts 1) shows 5+3 = 8.
        int packagesCount = syncResult.getPackagesCount();

        /*Sending fills the first half of the progress range and
         * extracting fills the second half.*/

        int totalPackages = packagesCount * 2;
        int current = packagesCount * parts + currentPacketIndex;

        // With one package or none the total is at most 2, so the bar is hidden instead of shown.
        if(totalPackages > 2)
            processingDialog.showProgress(current, 1, totalPackages);
        else
        	processingDialog.hideProgress();
    }

    @Override
    protected MediaSyncController createMediaSyncController() {
        // The controller comes from getInstance and receives this screen's dialog before it is
        // returned.
        MediaSyncController mediaSyncController = MediaSyncController.getInstance(getContext());
        mediaSyncController.setProcessingDialog(processingDialog);

        return mediaSyncController;
    }

    @Override
    protected void onDeprecatedDeviceDetected(DeviceChangedStatus deviceChangedStatus) {
        new ActionDeprecatedDeviceFlow(activity, deviceChangedStatus.getMessage()).executeOnCurrentThread();
    }

    /**
     * Updates the export progress bar.
     */
    protected void onExtractingData(int packageIndex) {
        // Switches the dialog to its extracting mode before the bar moves into the second half of
        // the range.
        processingDialog.setMode((byte) 3, null, false);
        updateProgress(packageIndex, 1);
    }

    /**
     * Shows the message received from server.
     * */
    protected void onMessage(String message) {
        MaterialDesignShowMessageService.getInstance(activity).showSimpleMessage("", message, null, false, null);
    }

    /**
     * Shows whether the connection is being retried.
     * */
    protected void onRetryingConnection(boolean retrying) {
        if(retrying) {
            // The retrying notice goes on a new line after a line break; when not retrying,
            // setMode gets null for that text.
            processingDialog.setMode((byte) 2,"\n" + LanguageService.getValue(getContext(), "connection.retrying"),false);
        } else {
            processingDialog.setMode((byte) 2,null,false);
        }
    }

    /**
     * Updates the transmission progress bar.
     */
    protected void onSendingPackage(int packageIndex) {
        updateProgress(packageIndex, 0);
    }

    protected void onStartSendingData() {
        processingDialog.setMode((byte) 2);
    }

    protected void onToastMessage(final String message) {
        // Sync callbacks may arrive on a worker thread, but a Toast must be shown from the UI
        // thread, so the toast is posted with runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    protected void onMessage(String erroTitle, String errorMessage, Runnable onQuit) {
        // The title argument is ignored: the dialog gets an empty title, the error text, and
        // onQuit as its callback.
        MaterialDesignShowMessageService.getInstance(activity).showSimpleMessage("", errorMessage, onQuit, false, null);
    }
}
