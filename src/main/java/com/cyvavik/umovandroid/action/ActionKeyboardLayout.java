/*
 * Stores the chosen layout for the given search view through MobileParametersService first, so it
 * holds even when no field is passed; then, if a field is at hand, NUMERIC switches it to a number
 * keyboard and every other layout to a text one.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.type.KeyboardLayoutType;
import com.cyvavik.umovandroid.type.KeyboardViewToConfigure;

/**
 * Sets the keyboard of the task or item search: kept in the mobile parameters and applied at once
 * to the search field.
 */
public class ActionKeyboardLayout extends ActionBehavior {

	private static final long serialVersionUID = 1L;

	private KeyboardViewToConfigure keyboardViewToConfigure;
	private KeyboardLayoutType keyboardLayoutType;
	/**
	 * Transient, so it is left out when the action is serialized and may be null afterwards; run
	 * checks for that.
	 */
	private transient EditText inputField;

	public ActionKeyboardLayout(Activity activity, KeyboardViewToConfigure keyboardViewToConfigure, KeyboardLayoutType keyboardLayoutType, EditText inputField) {
		super(activity, false);
		this.keyboardViewToConfigure = keyboardViewToConfigure;
		this.keyboardLayoutType = keyboardLayoutType;
		this.inputField = inputField;
	}

	@Override
	public void run() {
		new MobileParametersService(getActivity()).configureKeyboardLayout(keyboardViewToConfigure, keyboardLayoutType);

		if (inputField != null) {
			final int inputType = keyboardLayoutType == KeyboardLayoutType.NUMERIC ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
			// The field belongs to the screen, so its input type is changed on the UI thread;
			// inputType is final so the Runnable can capture it.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					inputField.setInputType(inputType);
				}
			});
		}
	}
}
