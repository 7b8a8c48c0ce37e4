/*
 * Launches another installed app on behalf of a connector, from the Activity given to the
 * constructor. setConnector and setContext must be called before execute, because execute reads
 * both fields. execute first checks that the target app exists on the device, showing a Toast and
 * throwing ApplicationNotFoundException when it does not. With return type 'Z' it starts the
 * target and returns an empty response at once. Otherwise it opens ActivityLocalTask and blocks on
 * the shared ActivityLocalTaskSynchronizer singleton until a result arrives, then turns that
 * result into a ConnectorResponse.
 */
package com.cyvavik.umovandroid.eca.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.task.LocalTask;
import br.com.alrorel.umov.eca.exception.ApplicationNotFoundException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;

import com.cyvavik.umovandroid.eca.ActivityLocalTaskSynchronizer;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.eca.ActivityLocalTask;

public class LocalTaskImpl extends LocalTask {

	/**
	 * Text handed to the target: the "context" extra for activities and services, or EXTRA_TEXT in
	 * send mode.
	 */
	private String context;
	private Connector connector;
	/**
	 * Both the caller for every start call and the Context for the error Toast.
	 */
	private Activity activity;

	public LocalTaskImpl(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Blocks the calling thread until ActivityLocalTask hands its answer to the synchronizer, then
	 * builds the response from that answer.
	 */
	private ConnectorResponse executeActivityForResult(Activity callerActivity, Connector connector, String context)
			throws InterruptedException {

		Intent calledActivity = new Intent(callerActivity, ActivityLocalTask.class);
		calledActivity.putExtra("uri", connector.getUri());
		calledActivity.putExtra("context", context);

		String result;
		// A new object, so only the result that the started screen hands over differs from it.
		String pending = new String();

		// A process-wide singleton, so the lock and the result slot are shared with the screen
		// that answers.
		ActivityLocalTaskSynchronizer activityLocalTaskSynchronizer = ActivityLocalTaskSynchronizer.getInstance();

		// waits for activity to respond; it is started under the lock, so its result can't come
		// before the wait
		synchronized (activityLocalTaskSynchronizer) {
			activityLocalTaskSynchronizer.setResult(pending);
			callerActivity.startActivity(calledActivity);
			// Waits with no timeout; if nothing ever hands a result over this thread stays
			// blocked until interrupted.
			while (activityLocalTaskSynchronizer.getResult() == pending) {
				// wait() releases the lock so the other side can store its result and notify. The
				// loop re-checks by reference, so a spurious wakeup goes back to waiting.
				activityLocalTaskSynchronizer.wait();
			}

			// getting activity result
			result = activityLocalTaskSynchronizer.getResult();
		}

		return processResult(result, connector);

	}

	/**
	 * A null or empty result yields a response with no content and no status set. Otherwise the
	 * content is the result, and the status is the connector's success code parsed as an int, e.g.
	 * 200 becomes "200" and then 200. If parsing fails, the stack trace is printed and only the
	 * content is kept.
	 */
	private ConnectorResponse processResult(String result, Connector connector) {
		ConnectorResponse response = new ConnectorResponse();

		if (!TextUtils.isEmpty(result)) {
			response.setContent(result);
			try {
				response.setStatus(Integer.valueOf(String.valueOf(connector.getSuccessfulReturnCode())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return response;
	}

	/**
	 * The Toast is posted to the main looper because this may run on a worker thread. The method
	 * returns without waiting for it to show.
	 */
	private boolean verifyApplicationExists(Context context, Intent intent, Connector connector) {
		boolean applicationExists = UMovUtils.applicationExistsOnDevice(context, intent,
				connector.getAPKAccessMode());

		if (!applicationExists) {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			Runnable myRunnable = new Runnable() {
				@Override
				public void run() {
					String errorMsg = connector.getCallErrorMessage();
					Toast.makeText(LocalTaskImpl.this.activity, errorMsg, Toast.LENGTH_LONG).show();
				}
			};
			mainHandler.post(myRunnable);
		}

		return applicationExists;

	}

	@Override
	public ConnectorResponse execute() throws ApplicationNotFoundException, InterruptedException {
		ConnectorResponse response = new ConnectorResponse();

		// The connector URI is used as the Intent action string.
		Intent calledApp = new Intent(connector.getUri());
		boolean appExists = verifyApplicationExists(activity, calledApp, connector);

		if (!appExists) {
			throw new ApplicationNotFoundException(connector.getCallErrorMessage());
		}

		// return type 'Z': start the target without waiting for a result
		if (connector.getReturnType().equals('Z')) {
			calledApp.putExtra("context", context);
			// access mode 0: activity, 1: service, 2: send as text
			if (connector.getAPKAccessMode().intValue() == 0) {
				activity.startActivity(calledApp);
			} else if (connector.getAPKAccessMode().intValue() == 1) {
				activity.startService(calledApp);
			} else if (connector.getAPKAccessMode().intValue() == 2) {
				// A fresh Intent, so neither the connector URI nor the "context" extra is carried.
				// Its MIME type comes from the connector's free entry parameter.
				Intent providerIntent = new Intent();
				providerIntent.setAction(Intent.ACTION_SEND);
				providerIntent.putExtra(Intent.EXTRA_TEXT, context);
				providerIntent.setType(connector.getEntryParameterFree());

				activity.startActivity(providerIntent);
			}
		} else {
			response = executeActivityForResult(activity, connector, context);
		}

		return response;
	}

	@Override
	public void setConnector(Connector connector) {
		this.connector = connector;
	}

	@Override
	public void setContext(String context) {
		this.context = context;
	}

}
