package com.cyvavik.umovandroid.view;

import android.os.Bundle;

import com.cyvavik.umovandroid.service.LanguageService;

/**
 * The public page of an execution's result (URL_PUBLIC_FROM_HISTORICAL), from the online queries.
 */
public class ActivityAnaliticalQueryResultByUrlPublic extends ActivityWebViewNew {

	/**
	 * Key of the extra with the address to open. When the extra is missing, getStringExtra gives
	 * null and that is passed on as the address.
	 */
	public static final String URL_PUBLIC_FROM_HISTORICAL = "com.cyvavik.umovandroid.view.ActivityAnaliticalQueryResultByUrlPublic.urlPublicFromHistorical";

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		showWebView(LanguageService.getValue(this, "menu.queries"), getIntent().getStringExtra(URL_PUBLIC_FROM_HISTORICAL));
	}
}
