/*
 * Handles an input button for fields that accept any code type. A click calls read, which starts
 * one of three scanners chosen from feature toggles and passes it the activity and field so the
 * scan result comes back to that activity. setImageResource gives the ImageButton a QR icon, and
 * setOnClickListener sends its clicks here.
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

public class AnyTypeInputMethod implements InputMethodInterface, View.OnClickListener {

	private Field field;
	private Activity activity;
	/**
	 * Loaded once in the constructor, so toggles changed later are not seen by this instance.
	 */
	private FeatureToggle featureToggle;

	public AnyTypeInputMethod(Activity activity, Field field) {
		this.field = field;
		this.activity = activity;
		featureToggle = new FeatureToggleService(this.activity).getFeatureToggle();
	}

	@Override
	public void onClick(View v) {
		read();
	}

	/**
	 * Scandit wins when several readers are enabled, Solvilio comes next, and the built-in scanner
	 * in any-type mode is the fallback.
	 */
	@Override
	public void read() {
		//Scandit
		if(featureToggle.isEnableScanditAsBarcodeReader()) {
			new ScanditScanner().readAnyType(activity, field);

			//Solvilio
		}else if(featureToggle.isEnableSolvilioAsBarcodeReader()) {
			new SolvilioScanner(activity).read(field, 0);

		}else { //Default
			new BarcodeScanner(activity, field).readAnyType();
		}
	}

	@Override
	public void setImageResource(ImageButton imageButton) {
		imageButton.setImageResource(R.drawable.icon_qr_code);
	}

	@Override
	public void setOnClickListener(ImageButton imageButton) {
		imageButton.setOnClickListener(this);
	}

}
