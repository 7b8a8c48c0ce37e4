/*
 * Input method that opens WaitingNFCActivity for a result when its ImageButton, which shows the
 * gray NFC icon, is clicked.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.WaitingNFCActivity;

public class NFCInputMethod implements InputMethodInterface, View.OnClickListener {
	
	private Activity activity;
	private Field field;
	
	public NFCInputMethod(Activity activity, Field field) {
		this.activity = activity;
		this.field = field;
	}
	
	@Override
	public void onClick(View v) {
		read();
	}

	@Override
	public void read() {
		Intent intent = new Intent(activity, WaitingNFCActivity.class);
		// The request code is the field's order index, or 0 without a field, so results for
		// different fields arrive with distinct codes as long as their indexes differ.
		activity.startActivityForResult(intent, field == null ? 0 : field.getOrderIndex());
	}
	
	@Override
	public void setImageResource(ImageButton imageButton) {
		imageButton.setImageResource(R.drawable.icon_nfc_gray);
	}

	@Override
	public void setOnClickListener(ImageButton imageButton) {
		imageButton.setOnClickListener(this);
	}
}
