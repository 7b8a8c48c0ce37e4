/*
 * Drives the barcode input button: setImageResource gives an ImageButton the gray barcode icon,
 * setOnClickListener makes this object its listener, and each click runs read, which starts the
 * scanner chosen by feature toggles for the bound field.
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

public class BarCodeInputMethod implements InputMethodInterface, View.OnClickListener {
	
	private Field field;
	private Activity activity;
	/**
	 * Read once when the object is built, and read uses this cached value on every click.
	 */
	private FeatureToggle featureToggle;
	
	public BarCodeInputMethod(Activity activity, Field field) {
		this.field = field;
		this.activity = activity;
		featureToggle = new FeatureToggleService(this.activity).getFeatureToggle();
	}
	
	@Override
	public void onClick(View v) {
		read();
	}

	/**
	 * Scandit has priority over Solvilio. Solvilio gets the same call as the any-type input, and the
	 * built-in scanner in ONE_D mode is the fallback.
	 */
	@Override
	public void read() {
		//Scandit
		if(featureToggle.isEnableScanditAsBarcodeReader()) {
			// Scandit gets a barcode-specific call, while Solvilio below gets no hint about the
			// code type.
			new ScanditScanner().readBarcode(activity, field);

			//Solvilio
		}else if(featureToggle.isEnableSolvilioAsBarcodeReader()) {
			new SolvilioScanner(activity).read(field, 0);

		}else { //Default
			new BarcodeScanner(activity, field).readBarcode();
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
