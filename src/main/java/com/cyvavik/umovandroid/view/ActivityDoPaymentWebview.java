package com.cyvavik.umovandroid.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.service.LanguageService;

/**
 * The payment page of the payment server (EXTRA_DO_PAYMENT_URL). When the page goes to an address
 * of the app's own schema (EXTRA_URL_SCHEMA) the payment is over: the screen closes and hands the
 * address back as its result.
 */
public class ActivityDoPaymentWebview extends ActivityWebViewNew {

	public static final String EXTRA_DO_PAYMENT_URL = "EXTRA_DO_PAYMENT_URL";
	public static final String EXTRA_URL_SCHEMA = "EXTRA_URL_SCHEMA";

	private String schema;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		schema = getIntent().getStringExtra(EXTRA_URL_SCHEMA);
		showWebView(LanguageService.getValue(this, "payment.title"), getIntent().getStringExtra(EXTRA_DO_PAYMENT_URL));
	}

	@Override
	protected boolean shouldOverrideUrlLoading(String url) {
		if (!TextUtils.isEmpty(schema) && url != null && url.startsWith(schema)) {
			Toast.makeText(this, getString(R.string.paymentDoneMessage), Toast.LENGTH_LONG).show();
			setResult(Activity.RESULT_OK, new Intent().setData(Uri.parse(url)));
			finish();
			return true;
		}
		return false;
	}
}
