/*
 * Input method that, when read, shows the field's tip in a message dialog with an empty title, and
 * hides its ImageButton instead of giving it an icon.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;

public class DefaultInputMethod implements InputMethodInterface, View.OnClickListener {
	
	private Field field;
	private Activity activity;
	
	public DefaultInputMethod(Activity activity, Field field) {
		this.field = field;
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		read();
	}
	
	@Override
	public void read() {
		MaterialDesignShowMessageService.getInstance(activity).showSimpleMessage("", field.getTip(), null, false, null);
	}

	@Override
	public void setImageResource(ImageButton imageButton) {
		// GONE also frees the button's layout space, and the click listener set below has no
		// effect while the button stays hidden.
		imageButton.setVisibility(View.GONE);
	}

	@Override
	public void setOnClickListener(ImageButton imageButton) {
		imageButton.setOnClickListener(this);
	}
}
