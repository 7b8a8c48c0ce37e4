package com.cyvavik.umovandroid.view;

import android.os.Bundle;

import com.cyvavik.ability.R;

/**
 * The page of the management panel where a scheduling is created (CREATE_SCHEDULING_URL).
 */
public class ActivityCreateSchedulingInWebview extends ActivityWebViewNew {

	/**
	 * Key of the extra with the page's address. The title is always the management panel string.
	 */
	public static final String EXTRA_CREATE_SCHEDULING_URL = "CREATE_SCHEDULING_URL";

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		showWebView(getString(R.string.managementPanel), getIntent().getStringExtra(EXTRA_CREATE_SCHEDULING_URL));
	}
}
