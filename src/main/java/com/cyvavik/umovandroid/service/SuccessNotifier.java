/*
 * Posted after a successful save; gives the callback the non-original cache file rebuilt from the
 * task's multimedia id.
 */
package com.cyvavik.umovandroid.service;

class SuccessNotifier implements Runnable {

    final MediaDownloadTask task;

    SuccessNotifier(MediaDownloadTask task) {
        this.task = task;
    }

  @Override
  public void run() {
    task.callback.onDownloadSuccess(
        task.service.getFile(task.result.getMultimediaId(), false));
  }
}
