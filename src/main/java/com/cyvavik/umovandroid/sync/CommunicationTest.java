/*
 * Checks each of the three configured sync URLs and shows a report. sync posts to the main looper,
 * where an AsyncTask shows a processing dialog and resets the report, then runs doTest off the UI
 * thread. When doTest finishes, the task dismisses the dialog and shows the report in a message.
 * doTest fills a status section and an info section with one line per URL, and ends with the index
 * of the URL currently in use.
 */
package com.cyvavik.umovandroid.sync;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.ProcessingDialog;

public class CommunicationTest {

	private Activity activity;
	private ProcessingDialog processingDialog ;
	private StringBuilder report;
	private SystemParameters systemParameters;

	public CommunicationTest(Activity activity) {
		super();

		this.activity = activity;

		SystemParametersService systemParametersService = new SystemParametersService(this.activity);
		systemParameters = systemParametersService.getSystemParameters();

		FeatureToggleService featureToggleService = new FeatureToggleService();
		featureToggleService.getFeatureToggle();
	}

	private void afterSync() {
		dismissProcessingDialog();
		MaterialDesignShowMessageService.getInstance(activity).showSimpleMessage("", report.toString(), null, false, null);
	}

	private void beforeSync() {
		report = new StringBuilder();
		showProcessingDialog();
	}

	private void dismissProcessingDialog() {
		processingDialog.dismiss();
	}

	/**
	 * The report reads: status lines such as "URL1: OK" or "URL2: OFFLINE", a blank line, then
	 * info lines with each server URL and a closing current-URL line.
	 */
	private void doTest() {
		int i;
		String url;
		final byte numUrls = 3;
		processingDialog.setMode((byte) 2);
		SyncUrlSelector urlSelector = new SyncUrlSelector(activity);

        StringBuilder statusBuilder = new StringBuilder();
        StringBuilder infoBuilder = new StringBuilder();

		statusBuilder.append(LanguageService.getValue(activity, "communicationTest.status"));
        statusBuilder.append('\n');
		infoBuilder.append(LanguageService.getValue(activity, "communicationTest.info"));
        infoBuilder.append('\n');

		for (i = 1; i < (numUrls + 1); i++) {
			try {
				url = "URL" + i + ": ";

				statusBuilder.append(url);
				infoBuilder.append(url);

				// A blank configured URL is reported OFFLINE without any connection, and its info
				// line carries only the label.
				if ((i == 1 && systemParameters.getUrl1().length() == 0)
						|| (i == 2 && systemParameters.getUrl2().length() == 0)
						|| (i == 3 && systemParameters.getUrl3().length() == 0)) {
					statusBuilder.append("OFFLINE");
				} else {
					infoBuilder.append(urlSelector.getServerUrl(i));
                    // Any outcome other than HTTP 200 is turned into an exception so that the
                    // catch below records OFFLINE. Errors thrown while reading the URLs or
                    // connecting end up there too.
                    if (isCommunicationTestSuccessful(makeConnection(urlSelector.getUrlForPacket(99, i), systemParameters))) {
						statusBuilder.append("OK");
					} else {
						throw new Exception();
					}
				}
			} catch (Throwable e) {
				statusBuilder.append("OFFLINE");
			}

            statusBuilder.append('\n');
            infoBuilder.append('\n');
		}

		infoBuilder.append(LanguageService.getValue(activity, "communicationTest.currentUrl"));
		infoBuilder.append(' ');
		infoBuilder.append("URL");
		infoBuilder.append(systemParameters.getCurrentUrlIndex());

		report.append(statusBuilder);
        report.append('\n');
        report.append(infoBuilder);
	}

	private int makeConnection(String url, SystemParameters systemParameters) {
		HttpConnector connector = new HttpConnector(activity);
		// No body is sent; only the response code is used.
		HttpConnectorResult result = connector.connect(url, (byte[]) null);
		return result.getResponseCode();
	}

	private void showProcessingDialog() {
		processingDialog = new ProcessingDialog(activity);
		processingDialog.show();
	}

	public void sync() {
		// An AsyncTask must be created and executed on the main thread, so the work is posted
		// there even when sync is called from another thread.
		Handler handlerTestes = new Handler(Looper.getMainLooper());
		handlerTestes.post(new Runnable() {
			@Override
			public void run() {
				AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						doTest();
						return null;
					}

					@Override
					protected void onPreExecute() {
						beforeSync();
					}

					@Override
					protected void onPostExecute(Void result) {
						afterSync();
					}
				};
				task.execute();
			}
		});

	}

    private boolean isCommunicationTestSuccessful(int responseCode) {
        return responseCode == 200;
    }
}
