package com.cyvavik.umovandroid.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

/**
 * Base of the screens that show a page of the servers (web router, payment, scheduling,
 * dashboards, public query results): a toolbar with the back button over a web view with
 * JavaScript on and a progress bar while a page loads.
 */
public abstract class ActivityWebViewNew extends TTActionBarActivity {

	protected WebView webView;
	private ProgressBar progressBar;

	/**
	 * Shows the screen with that title and loads the URL; a null URL loads nothing.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void showWebView(String title, String url) {
		// This sets the content view itself, so webView stays null until a subclass calls
		// showWebView.
		setContentView(R.layout.activity_webview_new);
		setBackAction(title, new ActionBack(this));
		progressBar = (ProgressBar) findViewById(R.id.downloadingUrlProgressBar);
		webView = (WebView) findViewById(R.id.webViewFullScreen);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Links open inside this web view unless the subclass's hook claims them.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return ActivityWebViewNew.this.shouldOverrideUrlLoading(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		// Passing null lets a subclass prepare the view first and load the URL itself, as
		// ActivityWebRouter does after adding its interface.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	/**
	 * @return true when the screen handles that URL itself instead of loading it
	 */
	protected boolean shouldOverrideUrlLoading(String url) {
		// By default every URL loads in the web view.
		return false;
	}
}
