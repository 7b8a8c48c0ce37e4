package com.cyvavik.umovandroid.view;

import android.os.Bundle;

import com.cyvavik.ability.R;

/**
 * The executions of the agent on the dashboards of the management panel
 * (EXECUTIONS_ON_DASHBOARD_URL).
 */
public class ActivityExecutionsOnDashboard extends ActivityWebViewNew {

	public static final String EXTRA_EXECUTIONS_ON_DASHBOARD_URL = "EXECUTIONS_ON_DASHBOARD_URL";

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		showWebView(getString(R.string.managementPanel), getIntent().getStringExtra(EXTRA_EXECUTIONS_ON_DASHBOARD_URL));
	}
}
