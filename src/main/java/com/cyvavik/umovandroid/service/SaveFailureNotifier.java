/*
 * Posted when the connection opened but saving produced no file; reports a download error to the
 * callback.
 */
package com.cyvavik.umovandroid.service;

class SaveFailureNotifier implements Runnable {

    final MediaDownloadTask task;

    SaveFailureNotifier(MediaDownloadTask task) {
        this.task = task;
    }

  @Override
  public void run() {
    task.callback.onDownloadError();
  }
}
