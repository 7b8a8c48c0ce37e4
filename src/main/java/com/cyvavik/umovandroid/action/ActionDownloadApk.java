/*
 * Obtains an APK and prepares its installation. doAction sends Google Play links to
 * ActionOpenGooglePlay. Other URLs are fetched with HTTP GET into the download folder on external
 * storage under apkName. On success, installApk sets an intent that opens the system installer for
 * that file. A failed download only sets an error message. downloadApk and installApk build the
 * same path from downloadDirectory and apkName.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.cyvavik.ability.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ActionDownloadApk extends LinkedAction {

    private String downloadUrl;
    private String downloadDirectory;
    private String apkName;

    public ActionDownloadApk(Activity activity,
                             String downloadUrl,
                             String apkName) {
        super(activity);

        this.downloadUrl = downloadUrl;
        this.apkName = apkName;

        // Ends with a slash so installApk can append apkName directly.
        downloadDirectory = Environment.getExternalStorageDirectory()
                + "/download/";
    }

    @Override
    public void doAction() {
        if (mustOpenGooglePlay()) {
            getResult().setNextAction(new ActionOpenGooglePlay(getActivity(), downloadUrl));
        }
        else {
            boolean downloadSuccess = downloadApk();

            if (downloadSuccess) {
                installApk();
            } else {
                getResult().setMessage(getActivity().getResources().getString(R.string.downloadApkError));
            }
        }
    }

    private boolean downloadApk() {
        OutputStream output = null;
        InputStream input = null;

        try {
            // Switches the processing dialog's mode before any network work starts.
            getActionExecuter().getSafetyAsyncExecution().getProcessingDialog().setMode((byte) 13);
            URL url = new URL(downloadUrl);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("GET");
            connection.connect();

            // directory
            File file = new File(downloadDirectory);
            // Creates the folder, including any missing parents, before the file is opened inside
            // it.
            if (!file.exists()) {
                file.mkdirs();
            }

            // file
            file = new File(file, apkName);

            // Opening the output stream creates or truncates the file, so an earlier download with
            // the same name is overwritten.
            output = new FileOutputStream(file);

            input = connection.getInputStream();

            byte data[] = new byte[1024];
            int count;
            // Copies in 1 KB chunks until read returns -1 at the end of the stream, and writes
            // only the bytes actually read.
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
            }
        }
    }

    private void installApk() {
        File file = new File(downloadDirectory + apkName);

        Intent intent;

        // From Android N on, a file URI cannot be shared with other apps, so the file is exposed
        // through the FileProvider authority with read permission granted. Older versions pass the
        // plain file URI to ACTION_VIEW with the APK MIME type.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(getActivity(),
                    "com.cyvavik.ability.provider", file);

            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            Uri uri = Uri.fromFile(file);

            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
        }

        getResult().setIntent(intent);
    }

    private boolean mustOpenGooglePlay() {
        // Only URLs that begin with the Play Store host are routed to the store.
        return downloadUrl.startsWith("https://play.google.com");
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {
    }
}
