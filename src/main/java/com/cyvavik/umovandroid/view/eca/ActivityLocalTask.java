package com.cyvavik.umovandroid.view.eca;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvavik.umovandroid.eca.ActivityLocalTaskSynchronizer;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

/**
 * Calls the application of a local connector (the action in "uri", the "context" as an extra)
 * and hands what it returns (its "result" extra, else its data) to LocalTaskImpl, which waits on
 * ActivityLocalTaskSynchronizer; a call that returns nothing hands back null.
 */
public class ActivityLocalTask extends TTActionBarActivity {

	/**
	 * Tells the connector's answer apart from results that go to the base class.
	 */
	private static final int REQUEST_LOCAL_TASK = 1;

	private boolean resultDelivered;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		Intent calledApp = new Intent(getIntent().getStringExtra("uri"));
		calledApp.putExtra("context", getIntent().getStringExtra("context"));
		try {
			startActivityForResult(calledApp, REQUEST_LOCAL_TASK);
		} catch (RuntimeException noApplication) {
			deliverResult(null);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_LOCAL_TASK) {
			String result = null;
			// A cancelled call, or one with no data, delivers null.
			if (resultCode == Activity.RESULT_OK && data != null) {
				result = data.hasExtra("result") ? data.getStringExtra("result") : data.getDataString();
			}
			deliverResult(result);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// Whoever waits must never stay blocked, even when this screen goes away unanswered.
		deliverResult(null);
		super.onDestroy();
	}

	private void deliverResult(String result) {
		// Both onActivityResult and onDestroy deliver. Only the first value counts, so the null
		// from onDestroy never overwrites a real result.
		if (resultDelivered) {
			return;
		}
		resultDelivered = true;
		ActivityLocalTaskSynchronizer synchronizer = ActivityLocalTaskSynchronizer.getInstance();
		// notifyAll needs the synchronizer's monitor, the same one the waiter waits on.
		synchronized (synchronizer) {
			synchronizer.setResult(result);
			synchronizer.notifyAll();
		}
	}
}
