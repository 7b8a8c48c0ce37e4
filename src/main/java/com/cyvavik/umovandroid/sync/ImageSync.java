/*
 * Downloads up to two logo images named in the system parameters and stores them through
 * MultimediaLinksService. downloadImages loads the parameters into a field that the per-logo
 * methods read and change, so it must run before them. Each logo is fetched only while its
 * download flag is set, and the flag is cleared only after a successful save. The updated
 * parameters are written back at the end, so a failed or oversized download keeps its flag and is
 * tried again on the next call.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;

import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SystemParametersService;

public class ImageSync
{
	private Context context;

	/**
	 * Null until downloadImages loads it.
	 */
	private SystemParameters parameters;

	public ImageSync(Context context)
	{
		this.context = context;
	}

	/**
	 * Fetches with a GET and keeps the raw bytes. Returns null when the request fails or the data
	 * exceeds getPhotoSectionFieldMaxSize times 1000 bytes; a setting of 200 allows up to 200000
	 * bytes.
	 */
	private byte[] downloadImageData(final SystemParameters systemParameters, final String filePath)
	{
		final byte[] downloadedLogoData;
		final HttpConnector connector = new HttpConnector(context);
		HttpConnectorResult response;

		response = connector.connectAndGetResponseAsByteArray(filePath);

		if (response.isSuccess())
		{
			final byte[] data = response.getReceivedDataByteArrayFormat();
			final int maxSizeInBytes = systemParameters.getPhotoSectionFieldMaxSize() * 1000;

			if (data.length > maxSizeInBytes)
				downloadedLogoData = null;
			else
				downloadedLogoData = data;
		}
		else
			downloadedLogoData = null;

		return downloadedLogoData;
	}

	private void downloadLogo1()
	{
		if (parameters.mustDownloadLogo1())
		{
			byte[] imageData = downloadImageData(parameters, parameters.getUrlLogo1());

			if (imageData != null)
			{
				MultimediaLinksService service = new MultimediaLinksService(context);
				service.saveLogo(imageData, "LOGO_1");

				// Cleared only after saving; the update in downloadImages persists it.
				parameters.setMustDownloadLogo1(false);
			}
		}
	}

	private void downloadLogo2()
	{
		if (parameters.mustDownloadLogo2())
		{
			byte[] imageData = downloadImageData(parameters, parameters.getUrlLogo2());
			if (imageData != null)
			{
				MultimediaLinksService service = new MultimediaLinksService(context);
				service.saveLogo(imageData, "LOGO_2");

				parameters.setMustDownloadLogo2(false);
			}
		}
	}

	public void downloadImages()
	{
		SystemParametersService sysParamService = new SystemParametersService(context);
		parameters = sysParamService.getSystemParameters();
		downloadLogo1();
		downloadLogo2();
		// Runs even when both downloads failed, in which case their flags are written back
		// unchanged.
		sysParamService.update(parameters);
	}
}
