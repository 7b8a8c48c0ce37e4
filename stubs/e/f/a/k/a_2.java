package e.f.a.k;

import android.content.DialogInterface;

/**
 * Stand-in for the colour picker dialog's positive-button listener (obfuscated e.f.a.k.a_2):
 * receives the colour the user chose.
 */
public interface a_2 {

	void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
