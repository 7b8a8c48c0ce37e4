package com.cyvavik.umovandroid.util.mask;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.Locale;

/**
 * Lower-case mask: as an input filter it turns what is typed into small letters; mask() does the
 * same to a whole text.
 */
public class MaskLowercase implements InputFilter {

	public static final MaskLowercase INSTANCE = new MaskLowercase();

	public String mask(String text) {
		// Uses the default locale; under Turkish, "I" lowers to dotless "ı".
		return text == null ? null : text.toLowerCase(Locale.getDefault());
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
