/*
 * Drives an input button whose read starts a scanner for any code type. A click on the
 * ImageButton, which shows the gray barcode icon, calls read, and read starts the scanner chosen
 * by feature toggles for the bound field.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.component.input.solvilio.SolvilioScanner;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.FeatureToggleService;

public class ReadingDeviceInputMethod implements InputMethodInterface, View.OnClickListener {

	private Field field;
	private Activity activity;
	/**
	 * Fetched once in the constructor, so each read uses the toggle values from when the object
	 * was created.
	 */
	private FeatureToggle featureToggle;

	public ReadingDeviceInputMethod(Activity activity, Field field) {
		this.field = field;
		this.activity = activity;
		featureToggle = new FeatureToggleService(this.activity).getFeatureToggle();
	}

	@Override
	public void onClick(View v) {
		read();
	}

	/**
	 * Scandit has priority, then Solvilio. Otherwise the built-in scanner reads any code type.
	 */
	@Override
	public void read() {
		// Scandit
		if(featureToggle.isEnableScanditAsBarcodeReader()) {
			new ScanditScanner().readAnyType(activity, field);

			// Solvilio
		} else if(featureToggle.isEnableSolvilioAsBarcodeReader()) {
			// Solvilio gets the same arguments here as in the barcode and QR inputs.
			new SolvilioScanner(activity).read(field, 0);

		} else { // Default
			new BarcodeScanner(activity, field).readAnyType();
		}
	}

	@Override
	public void setImageResource(ImageButton imageButton) {
		imageButton.setImageResource(R.drawable.icon_barcode_gray);
	}

	@Override
	public void setOnClickListener(ImageButton imageButton) {
		imageButton.setOnClickListener(this);
	}

}
