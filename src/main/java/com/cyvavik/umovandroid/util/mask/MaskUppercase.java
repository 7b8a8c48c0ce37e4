package com.cyvavik.umovandroid.util.mask;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.Locale;

/**
 * Upper-case mask: as an input filter it turns what is typed into capitals; mask() does the same
 * to a whole text.
 */
public class MaskUppercase implements InputFilter {

	public static final MaskUppercase INSTANCE = new MaskUppercase();

	public String mask(String text) {
		// Uses the default locale. "ß" becomes "SS", so the masked text can be longer than what
		// was typed.
		return text == null ? null : text.toUpperCase(Locale.getDefault());
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String typed = source.subSequence(start, end).toString();
		String masked = mask(typed);
		// Returning null keeps the typed text and its spans as they are. A new text is returned
		// only when the case changed.
		return masked.equals(typed) ? null : masked;
	}
}
