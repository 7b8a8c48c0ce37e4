/*
 * Posted to the UI thread when no connection could be opened, and reports a download error to the
 * task's callback.
 */
package com.cyvavik.umovandroid.service;

class ConnectionFailureNotifier implements Runnable {

    final MediaDownloadTask task;

    ConnectionFailureNotifier(MediaDownloadTask task) {
        this.task = task;
    }

  @Override
  public void run() {
    task.callback.onDownloadError();
  }
}
