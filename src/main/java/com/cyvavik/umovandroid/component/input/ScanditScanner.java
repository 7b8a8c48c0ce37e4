package com.cyvavik.umovandroid.component.input;

import android.app.Activity;

import com.cyvavik.umovandroid.component.input.solvilio.SolvilioScanner;
import com.cyvavik.umovandroid.model.Field;

/**
 * The reader chosen when Scandit is the barcode reader. The Scandit engine is not in this build:
 * the codes are read with the phone's camera through the bundled reader SDK, which decodes every
 * kind of code it knows, and the answer comes to onActivityResult in the extra "scanditResult",
 * with the field's order index as request code.
 */
public class ScanditScanner {

	public static final String RESULT_EXTRA = "scanditResult";

	public void readAnyType(Activity activity, Field field) {
		read(activity, field);
	}

	public void readBarcode(Activity activity, Field field) {
		read(activity, field);
	}

	public void readQRCode(Activity activity, Field field) {
		read(activity, field);
	}

	/**
	 * Every kind of code asked for is read the same way, with scan mode 0. A new scanner per call
	 * keeps no state between readings.
	 */
	private void read(Activity activity, Field field) {
		new SolvilioScanner(activity, RESULT_EXTRA).read(field, 0);
	}
}
