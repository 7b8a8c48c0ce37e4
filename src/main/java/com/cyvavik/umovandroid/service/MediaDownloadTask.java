/*
 * Runs one media download off the UI thread. It first posts a progress notice, then opens a
 * connection through HttpConnector and hands it to the service's saveMultimedia, which writes into
 * the non-original folder. It then posts one of success, save failure or connection failure. Every
 * notice goes through the service's activity, so the service must have been built with an
 * Activity.
 */
package com.cyvavik.umovandroid.service;

import com.cyvavik.umovandroid.sync.HttpConnector;

import java.io.File;
import java.net.HttpURLConnection;

class MediaDownloadTask implements Runnable {

    final MultimediaLinksService service;
    final MultimediaLinksService.MediaDownloadCallback callback;
    final String url;
    final MultimediaLinksService.MultimediaIdResult result;

    MediaDownloadTask(
            MultimediaLinksService service,
            MultimediaLinksService.MediaDownloadCallback callback,
            String url,
            MultimediaLinksService.MultimediaIdResult result) {
        this.service = service;
        this.callback = callback;
        this.url = url;
        this.result = result;
    }

    @Override
    public void run() {
        service.activity.runOnUiThread(new ProgressNotifier(this));

        HttpConnector connector = new HttpConnector(service.getContext());
        HttpURLConnection urlConnection = connector.getConnection(url);

        if (urlConnection != null) {
            // The raw URL is passed as the key, so the stored record matches what
            // mustDownloadMedia later compares against.
            File fileMedia =
                    service.saveMultimedia(urlConnection, result.getMultimediaId(), false, url);

            if (fileMedia != null) {
                service.activity.runOnUiThread(new SuccessNotifier(this));
            } else {
                service.activity.runOnUiThread(new SaveFailureNotifier(this));
            }
        } else {
            service.activity.runOnUiThread(new ConnectionFailureNotifier(this));
        }
    }
}
