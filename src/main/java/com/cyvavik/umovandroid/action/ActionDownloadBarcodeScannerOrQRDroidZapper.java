/*
 * Picks which scanner app to offer for download and queues a confirm-download action as the next
 * action. The QR-only flag must be set before doAction runs, and the feature toggle is read only
 * when doAction runs.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.ApplicationDownloadType;

public class ActionDownloadBarcodeScannerOrQRDroidZapper extends LinkedAction {

	private FeatureToggleService featureToggleService;
	private boolean onlyQRCode;

	public ActionDownloadBarcodeScannerOrQRDroidZapper(Activity activity) {
		super(activity, false);

		featureToggleService = new FeatureToggleService(getActivity());
	}

	@Override
	public void doAction() {
		String urlToDownload;
		String barcodeOrQRAppName;
		ApplicationDownloadType downloadType;

		// The QR app is chosen only when both the flag and the toggle are true. Otherwise,
		// including when the flag was never set, the barcode scanner URL comes from system
		// parameters.
		if ((onlyQRCode) && (featureToggleService.getFeatureToggle().isUseQRDroidAppToReadQRCode())) {
			urlToDownload = "https://get.vendor.example/QRDroidZapper/QrDroid6.5.apk";
			barcodeOrQRAppName = ApplicationDownloadType.QRDROIDZAPPER.getName();
			downloadType = ApplicationDownloadType.QRDROIDZAPPER;
		}
		else {
			SystemParametersService systemParametersService = new SystemParametersService(getActivity());
			urlToDownload = systemParametersService.getSystemParameters().getUrlToDownloadBarcodeScannerAPK();
			barcodeOrQRAppName = ApplicationDownloadType.BARCODE_SCANNER.getName();
			downloadType = ApplicationDownloadType.BARCODE_SCANNER;
		}

		// Nothing is downloaded here; the choice only reaches the confirmation action.
		getResult().setNextAction(new ActionConfirmDownloadApk(getActivity(), urlToDownload, barcodeOrQRAppName, downloadType));
	}

	public void setOnlyQRCode(boolean onlyQRCode) {
		this.onlyQRCode = onlyQRCode;
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
