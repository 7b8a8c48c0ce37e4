package com.cyvavik.umovandroid.service.downloadimagesentity;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.sync.ImageSync;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * After a first sync, brings the images the screens show for every entity into the media cache,
 * in the background: the logos the system parameters ask to download, and the default images of
 * activities, items, places, master groups and sections. An image already cached from the same
 * address is not downloaded again, and an image that fails is left for the screens to load.
 */
public class DownloadImagesEntityExecutor {

	/**
	 * Applies separately to connecting and to reading each image.
	 */
	private static final int TIME_OUT_MILLIS = 30000;

	private Context context;

	public DownloadImagesEntityExecutor(Context context) {
		this.context = context;
	}

	private void downloadDefaultImage(MultimediaLinksService multimediaLinksService, String url) {
		// A default image with no address is skipped.
		if (TextUtils.isEmpty(url)) {
			return;
		}

		String multimediaId = multimediaLinksService.extractMultimediaIdFromUrl(url);
		// An image already cached from this same address is not fetched again.
		if (!multimediaLinksService.mustDownloadMedia(multimediaId, false, url)) {
			return;
		}

		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIME_OUT_MILLIS);
			connection.setReadTimeout(TIME_OUT_MILLIS);
			// saveMultimedia disconnects the connection in every case.
			multimediaLinksService.saveMultimedia(connection, multimediaId, false, url);
		} catch (Exception e) {
			// A failed image is only logged, and the remaining default images still download.
			e.printStackTrace();
		}
	}

	private void downloadImages() {
		SystemParametersService systemParametersService = new SystemParametersService(context);

		// The logos clear their download flags on the cached parameters, which are stored again.
		new ImageSync(context).downloadImages();
		// The parameters are read after ImageSync, so what is stored again carries the cleared
		// flags.
		SystemParameters systemParameters = systemParametersService.getSystemParameters();
		systemParametersService.update(systemParameters);

		MultimediaLinksService multimediaLinksService = new MultimediaLinksService(context);
		// The five defaults download one after another on this thread.
		downloadDefaultImage(multimediaLinksService, systemParameters.getUrlActivityImageDefault());
		downloadDefaultImage(multimediaLinksService, systemParameters.getUrlItemImageDefault());
		downloadDefaultImage(multimediaLinksService, systemParameters.getUrlLocationImageDefault());
		downloadDefaultImage(multimediaLinksService, systemParameters.getUrlMasterGroupImageDefault());
		downloadDefaultImage(multimediaLinksService, systemParameters.getUrlSectionImageDefault());
	}

	/**
	 * Starts the downloads on a thread of their own and returns at once.
	 */
	public void processDownload() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					downloadImages();
				} catch (Exception e) {
					// The exception is caught here because an uncaught exception on a thread ends
					// the Android process by default.
					e.printStackTrace();
				}
			}
		}, "DownloadImagesEntity").start();
	}
}
