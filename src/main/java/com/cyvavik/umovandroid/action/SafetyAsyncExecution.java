/*
 * Runs a Runnable on an AsyncTask background thread, and a static lock stops a second execution
 * from starting until the first one ends. Calls made while the lock is held are dropped without
 * notice unless ignoreLock is set. When the action asks for a processing dialog, a timer posts a
 * show after 500 ms. When the work ends, the background thread sets workDone, cancels the timer
 * and posts a dismiss, so work shorter than 500 ms never shows the dialog. onPostExecute runs the
 * action's finish callback, finishes the activity if that was requested, and then releases the
 * lock.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.os.AsyncTask;

import com.cyvavik.umovandroid.view.ProcessingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class SafetyAsyncExecution {
    /**
     * Static, so the lock is shared by every instance. It is set inside the class monitor and
     * cleared only in onPostExecute; because the runnable's exceptions are caught, a failing
     * runnable still reaches that point.
     */
    private static boolean locked;
    private Timer timer;
    private ProcessingDialog processingDialog;
    /** Set once the work is done: a show the timer posted before it was cancelled is skipped. */
    private volatile boolean workDone;

    private boolean mustFinishActivity;

    /**
     * The dismiss runs on the UI thread and is skipped when the activity is finishing or
     * destroyed. Any exception from dismiss is printed and swallowed.
     */
    private void dismissProcessingDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    try {
                        processingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * The timer thread only posts to the UI thread; the show itself runs there. If the activity is
     * already finishing or destroyed by then, the dialog is dismissed instead of shown.
     */
    private void dispatchProcessDialogAfterMinActionProcessTime(final Activity activity) {
        //Processing dialog is showed only if the action duration exceed 500ms
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (workDone) {
                            return;
                        }
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            if (processingDialog.withoutMode())
                                processingDialog.setMode((byte) 5);
                            processingDialog.show();
                        } else {
                            processingDialog.dismiss();
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 500);
    }

    /**
     * timer is null when no dialog was ever scheduled. cancel stops a pending task but cannot
     * recall a show that was already posted, so the workDone check covers that case.
     */
    private void stopProcessingDialogTimer(){
        if (timer != null)
            timer.cancel();
    }

    public void executeSafetyAndAsync(final Runnable runnable, final Activity activity, final LinkedAction action, boolean ignoreLock) {
        synchronized (SafetyAsyncExecution.class) {
            // With ignoreLock a second execution can run alongside a locked one, and whichever
            // finishes first clears the shared lock.
            if (!locked || ignoreLock) {
                locked = true;
                // Each accepted call replaces the dialog field, so getProcessingDialog returns the
                // dialog of the latest execution.
                processingDialog = new ProcessingDialog(activity);
                workDone = false;

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        if (action.mustShowProcessingDialog()) {
                            dispatchProcessDialogAfterMinActionProcessTime(activity);
                        }
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            runnable.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // This is the same condition as in onPreExecute, so the timer is stopped
                        // only when it was actually scheduled.
                        if (action.mustShowProcessingDialog()) {
                            workDone = true;
                            stopProcessingDialogTimer();
                            dismissProcessingDialog(activity);
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        action.onActionFinishAfterRunOnBackgroundThread();
                        if (mustFinishActivity) activity.finish();
                        locked = false;
                    }
                }.execute();
            }
        }
    }

    public ProcessingDialog getProcessingDialog() {
        return processingDialog;
    }

    public void setMustFinishActivity(boolean mustFinishActivity) {
        this.mustFinishActivity = mustFinishActivity;
    }
}
