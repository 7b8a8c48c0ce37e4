package com.cyvavik.umovandroid.view;

import android.net.Uri;
import android.os.Bundle;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionDownloadActivityHistoricalFromGraphQL;

/**
 * The executions of the agent on the dashboards of the management panel
 * (EXECUTIONS_ON_DASHBOARD_URL). A link to the history of an execution (a path with "history" and
 * the execution's id, ?id=) is not loaded: its answers are downloaded into the activity in
 * execution.
 */
public class ActivityExecutionsOnDashboard extends ActivityWebViewNew {

	public static final String EXTRA_EXECUTIONS_ON_DASHBOARD_URL = "EXECUTIONS_ON_DASHBOARD_URL";

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		showWebView(getString(R.string.managementPanel), getIntent().getStringExtra(EXTRA_EXECUTIONS_ON_DASHBOARD_URL));
	}

	@Override
	protected boolean shouldOverrideUrlLoading(String url) {
		Uri uri = Uri.parse(url);
		// Example: "/executions/History/view?id=42" is taken, since the path is compared in lower
		// case. A "history" path without id, or a null path, loads normally.
		if (uri.getPath() == null || !uri.getPath().toLowerCase().contains("history") || uri.getQueryParameter("id") == null) {
			return false;
		}
		// The whole address is handed on. Returning true keeps the web view on the page it shows.
		new ActionDownloadActivityHistoricalFromGraphQL(this, url).execute();
		return true;
	}
}
