package com.cyvavik.umovandroid.component.input;

import android.app.Activity;

import com.cyvavik.umovandroid.model.Field;

/**
 * Picks the input method of a field by its input method code: 1 and 7 barcode, 2 and 8 QR code,
 * 4 NFC, 5 reading device, 6 and 9 any code type; with 7, 8 and 9 the field is not typed in. Any
 * other code has no input method of its own.
 */
public class InputMethodFactory {

	public InputMethodInterface get(Activity activity, Field field) {
		// Code 3 is not listed, so it falls to the default like every unknown code.
		switch (field.getInputMethod()) {
			case 1:
			case 7:
				return new BarCodeInputMethod(activity, field);
			case 2:
			case 8:
				return new QRCodeInputMethod(activity, field);
			case 4:
				return new NFCInputMethod(activity, field);
			case 5:
				return new ReadingDeviceInputMethod(activity, field);
			case 6:
			case 9:
				return new AnyTypeInputMethod(activity, field);
			default:
				// The result is never null, so callers can use it without a check.
				return new DefaultInputMethod(activity, field);
		}
	}
}
