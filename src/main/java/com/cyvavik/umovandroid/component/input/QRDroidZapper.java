/*
 * Starts the QR Droid scan activity for a result when that app is installed; otherwise it runs the
 * download action with its only-QR-code flag set.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.ActionDownloadBarcodeScannerOrQRDroidZapper;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.util.UMovUtils;

public class QRDroidZapper {
	private Activity activity;
	private Field field;
	private UMovUtils libraryUtils;

	public QRDroidZapper(Activity activity, Field field) {
		this.activity = activity;
		this.field = field;
		this.libraryUtils = new UMovUtils(this.activity);
	}

	public void readQRCode() {
		Intent intent = new Intent("la.droid.qr.scan");
		// Setting the package keeps other apps that handle the same action from receiving the
		// intent.
		intent.setPackage("la.droid.qr");

		if(libraryUtils.isLibraryExists(activity, intent)) {
			activity.startActivityForResult(intent, field != null ? field.getOrderIndex() : 0);
		} else {
			ActionDownloadBarcodeScannerOrQRDroidZapper action = new ActionDownloadBarcodeScannerOrQRDroidZapper(activity);
			action.setOnlyQRCode(true);
			action.execute();
		}
	}
}
