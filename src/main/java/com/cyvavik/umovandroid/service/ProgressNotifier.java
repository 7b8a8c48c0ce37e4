/*
 * Posted first by MediaDownloadTask, telling the task's callback that a download has begun.
 */
package com.cyvavik.umovandroid.service;

class ProgressNotifier implements Runnable {

    final MediaDownloadTask task;

    ProgressNotifier(MediaDownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onDowloadProgress();
    }
}
