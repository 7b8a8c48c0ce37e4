/*
 * Launches the external ZXing scanner app for a result, optionally limited to one code family, and
 * offers a download when the app is missing. Each public read method maps a mode to a SCAN_MODE
 * string and passes it to the private read(String). That method builds the intent, sizes the
 * viewfinder from the display metrics and uses the field's order index as the request code.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.cyvavik.umovandroid.action.ActionDownloadBarcodeScannerOrQRDroidZapper;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.List;

public class BarcodeScanner {

	private Activity activity;
	private Field field;
	
	public BarcodeScanner(Activity activity) {
		this(activity, null);
	}
	
	public BarcodeScanner(Activity activity, Field field) {
		this.activity = activity;
		this.field = field;
	}

	/**
	 * Any failure, from the library check to starting the activity, is caught and only printed, so
	 * callers never see an exception.
	 */
	private void read(String scanMode) {
		try {
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.setPackage("com.google.zxing.client.android");
			
			UMovUtils libraryUtiles = new UMovUtils(activity);
			
			if (!libraryUtiles.isLibraryExists(activity, intent)) {
				new ActionDownloadBarcodeScannerOrQRDroidZapper(activity).execute();
			} else {
				if (!isLibraryServiceRunning())
					activity.startService(intent);
				
				// An empty mode adds no SCAN_MODE extra, which leaves the scanner unrestricted;
				// readAnyType relies on this.
				if (!TextUtils.isEmpty(scanMode))
					intent.putExtra("SCAN_MODE", scanMode);
				// On a 720x1280 portrait screen with density 2.0, this sends width 2560 and height
				// 1440.
				intent.putExtra("SCAN_WIDTH", getViewFinderWidth());
				intent.putExtra("SCAN_HEIGHT", getViewFinderHeigth());
				intent.putExtra("SAVE_HISTORY", false);
				activity.startActivityForResult(intent, field != null ? field.getOrderIndex(): 0);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}
	
	public void read(int scanMode) {
		// 1 is barcode, 2 QR code and 3 Data Matrix; any other value, such as 0 or -1, falls back
		// to any type.
		switch (scanMode) {
		case 1:
			readBarcode();
			break;
		case 2:
			readQRCode();
			break;
		case 3:
			readDataMatrix();
			break;
		default:
			readAnyType();
			break;
		}
	}

	public void readAnyType() {
		read("");
	}

	public void readBarcode() {
		read("ONE_D_MODE");
	}
	
	public void readQRCode() {
		read("QR_CODE_MODE");
	}
	
	public void readDataMatrix() {
		read("DATA_MATRIX_MODE");
	}
	
	private DisplayMetrics getDisplayMetrics() {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		
		return metrics;
	}
	
	// Smaller screen side, scaled by density
	private int getViewFinderHeigth() {
		DisplayMetrics metrics = getDisplayMetrics();
		if(metrics.widthPixels > metrics.heightPixels)
			return (int)(metrics.heightPixels * metrics.density);
		return (int)(metrics.widthPixels * metrics.density);
	}
	
	// Larger screen side, scaled by density
	private int getViewFinderWidth() {
		DisplayMetrics metrics = getDisplayMetrics();
		if(metrics.widthPixels <= metrics.heightPixels)
			return (int)(metrics.heightPixels * metrics.density);
		return (int)(metrics.widthPixels * metrics.density);
	}
	
	private boolean isLibraryServiceRunning() {
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		// Matches the process name exactly.
		for (int i = 0; i < processes.size(); i++)
			if (processes.get(i).processName.equals("com.google.zxing.client.android"))
				return true;
		return false;
	}
}
