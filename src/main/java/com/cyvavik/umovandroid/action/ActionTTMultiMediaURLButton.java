/*
 * Opens a multimedia URL. If the feature toggle forces it, the URL goes to the external browser.
 * Otherwise a Chrome custom tab is used on SDK 16 and above, unless ValidateUtils marks the URL as
 * a YouTube link to open in an app. Any other case falls back to the external browser. The
 * external route only places an ACTION_VIEW intent on the result.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.cyvavik.umovandroid.component.chromecustomtabs.TTChromeCustomTab;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.util.ValidateUtils;

public class ActionTTMultiMediaURLButton extends LinkedAction {

	private String url;
	
	public ActionTTMultiMediaURLButton(Activity activity, String url) {
		super(activity, true);
		this.url = url;
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}

	@Override
	public void doAction() {
		boolean forceUrlFromMultimediaUrlSectionFieldOpenOnExternalBrowser = new FeatureToggleService(getActivity()).getFeatureToggle().isForceUrlFromMultimediaUrlSectionFieldOpenOnExternalBrowser();

		if(forceUrlFromMultimediaUrlSectionFieldOpenOnExternalBrowser){
			openUrlOnExternalBrowser();
		}else{
			// Example: SDK 21 with an ordinary page opens the custom tab. SDK 21 with an in-app
			// YouTube URL, or SDK 15, opens the external browser.
			boolean openUrlOnChromeTab = (Build.VERSION.SDK_INT >= 16) && !ValidateUtils.instance.isYoutubeUrlOpenInApp(url);

			if(openUrlOnChromeTab){
				openUrlOnChromeTab();
			}else{
				openUrlOnExternalBrowser();
			}
		}
	}

	private void openUrlOnChromeTab() {
		final TTChromeCustomTab ttChromeCustomTab = new TTChromeCustomTab(getActivity(), url);
		// The tab is initialized on the calling thread, while run() is posted to the main looper.
		ttChromeCustomTab.initialize();

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ttChromeCustomTab.run();
			}
		});
	}

	private void openUrlOnExternalBrowser() {
		// The URL string is parsed into a Uri as it stands and handed to the result as a view
		// intent.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		getResult().setIntent(intent);
	}
}
