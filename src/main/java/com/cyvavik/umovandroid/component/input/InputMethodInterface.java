package com.cyvavik.umovandroid.component.input;

import android.widget.ImageButton;

/**
 * A way of filling a field other than typing (scanner, NFC...), started from the field's input
 * method button.
 */
public interface InputMethodInterface {

	/**
	 * Starts the reading; the value comes back to the activity's onActivityResult.
	 */
	void read();

	/**
	 * Shows the input method's icon on the button (or hides the button).
	 */
	void setImageResource(ImageButton imageButton);

	/**
	 * Binds the button's tap, from which the reading is started.
	 */
	void setOnClickListener(ImageButton imageButton);
}
