package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.component.input.solvilio.SolvilioScanner;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.FeatureToggleService;

/**
 * QR-only input. Unlike the other scanner inputs, it can also use the QR Droid app.
 */
public class QRCodeInputMethod implements InputMethodInterface, View.OnClickListener {

	private Field field;
	private Activity activity;
	private FeatureToggle featureToggle;

	public QRCodeInputMethod(Activity activity, Field field) {
		this.field = field;
		this.activity = activity;
		// Toggles are read once per instance.
		featureToggle = new FeatureToggleService(this.activity).getFeatureToggle();
	}

	@Override
	public void onClick(View v) {
		read();
	}

	/**
	 * Order matters: Scandit, then QR Droid, then Solvilio, then the built-in scanner in QR_CODE
	 * mode. With Scandit and QR Droid both enabled, QR Droid is never used.
	 */
	@Override
	public void read() {
		//Scandit
		if(featureToggle.isEnableScanditAsBarcodeReader()) {
			new ScanditScanner().readQRCode(activity, field);

			//QR Droid Zapper
		} else if (featureToggle.isUseQRDroidAppToReadQRCode()) {
			new QRDroidZapper(activity, field).readQRCode();

			//Solvilio
		} else if (featureToggle.isEnableSolvilioAsBarcodeReader()) {
			new SolvilioScanner(activity).read(field, 0);

		} else { //Default
			new BarcodeScanner(activity, field).readQRCode();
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
