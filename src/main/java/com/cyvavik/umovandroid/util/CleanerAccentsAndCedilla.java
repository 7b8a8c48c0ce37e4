package com.cyvavik.umovandroid.util;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Prepares text for accent-insensitive search: "Ação Básica" becomes "acao basica".
 */
public class CleanerAccentsAndCedilla {

	/**
	 * Removes accents and the cedilla and lowers the case; null gives an empty text.
	 */
	public String getCleanAndLowerCase(String text) {
		if (text == null) {
			return "";
		}
		String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
		// NFD splits "ç" into "c" plus a combining cedilla, which \p{M} removes. Locale.ROOT keeps
		// the lowering the same in every device locale.
		return decomposed.replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}
}
