package com.cyvavik.umovandroid.view.drawable;

import android.graphics.drawable.StateListDrawable;

import com.cyvavik.umovandroid.lib.theme.CustomTheme;

/**
 * Button background of the theme: the primary color while enabled, darker while pressed and gray
 * while disabled (the three states of ButtonBackgroundUMovTheme20).
 */
public class ButtonBackgroundSelectorUMovTheme20 extends StateListDrawable {

	public ButtonBackgroundSelectorUMovTheme20(CustomTheme customTheme) {
		// The first matching state wins, so pressed and disabled come before the plain enabled one.
		addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed },
				new ButtonBackgroundUMovTheme20(ButtonBackgroundUMovTheme20.STATUS_PRESSED, customTheme));
		// Matches only disabled views; a disabled, pressed view lands here because the first entry
		// requires enabled.
		addState(new int[] { -android.R.attr.state_enabled },
				new ButtonBackgroundUMovTheme20(ButtonBackgroundUMovTheme20.STATUS_DISABLED, customTheme));
		// The empty set matches every state, so it must stay last.
		addState(new int[] {},
				new ButtonBackgroundUMovTheme20(ButtonBackgroundUMovTheme20.STATUS_ENABLED, customTheme));
	}
}
