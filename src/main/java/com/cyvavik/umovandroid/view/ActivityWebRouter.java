package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.service.LanguageService;

/**
 * The web router: the routing page of the server (extra webRouterUrl), which reads the schedules
 * to route (ActionShowWebRouter leaves them in TaskExecutionManager) through the "uMov" JavaScript
 * object and closes the screen through it when done.
 */
public class ActivityWebRouter extends ActivityWebViewNew {

	public static final String EXTRA_WEB_ROUTER_URL = "webRouterUrl";
	public static final String EXTRA_CURRENT_ACTIVITY_TYPE = "currentActivityType";

	private ActivityType activityType;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		activityType = (ActivityType) getIntent().getSerializableExtra(EXTRA_CURRENT_ACTIVITY_TYPE);
		// Without an activity type, the title falls back to the routes menu text.
		String title = activityType != null ? activityType.getDescription() : LanguageService.getValue(this, "menu.routes");
		showWebView(title, null);
		// The interface must be added before loadUrl so that the page sees "uMov" from its first
		// load.
		webView.addJavascriptInterface(new WebRouterInterface(), "uMov");
		webView.loadUrl(getIntent().getStringExtra(EXTRA_WEB_ROUTER_URL));
	}

	/**
	 * What the routing page may call.
	 */
	class WebRouterInterface {

		@JavascriptInterface
		public String getWebRouterData() {
			String data = TaskExecutionManager.getInstance().getWebRouterData();
			// A null is returned as an empty string, so the page always gets a string.
			return data == null ? "" : data;
		}

		@JavascriptInterface
		public void close() {
			// JavaScript interface methods run on a WebView thread, not the UI thread, so finish
			// is posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}
	}
}
