package com.cyvavik.umovandroid.view;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

/**
 * What the app holds that the server has not received yet: the executions and the medias waiting
 * to be sent, with the version of the app.
 */
public class ActivityApplicationStatus extends TTActionBarActivity {

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_application_status);
		setBackAction(getString(R.string.applicationStatus), new ActionBack(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume: a sync in the background changes the counts.
		((TextView) findViewById(R.id.appVersion)).setText(LanguageService.getValue(this, "general.version") + ": " + getVersionName());
		((TextView) findViewById(R.id.syncCountPending)).setText(LanguageService.getValue(this, "applicationStatus.pendingExecutions")
				+ ": " + new ActivityHistoricalReadyToBeSentService(this).getRecordsCount());
		((TextView) findViewById(R.id.mediaCountPending)).setText(LanguageService.getValue(this, "applicationStatus.pendingMedias")
				+ ": " + new MediaHistoricalReadyToBeSentService(this).getRecordsCount());
	}

	/**
	 * The version name of this app's own package. If the lookup fails, an empty name is returned,
	 * so the screen shows the version label followed by ": " and nothing.
	 */
	private String getVersionName() {
		try {
			// Flags 0: only the basic package information is asked for.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
