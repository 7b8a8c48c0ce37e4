package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.cyvavik.umovandroid.dao.CustomThemeDAO;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;

import java.util.List;

/**
 * Gives the theme the screens paint with: the one the server delivered, or before that the colour
 * and icon group of settings.properties. The theme is held in memory once read.
 */
public class CustomThemeService extends CrudService<CustomTheme> {

	/**
	 * Shared by all instances until setCustomTheme replaces or clears it.
	 */
	private static CustomTheme customTheme;

	public CustomThemeService(Context context) {
		super(new CustomThemeDAO(context));
	}

	private CustomTheme createCustomThemeFromSettings() {
		SettingsProperties settingsProperties = new SettingsPropertiesService(getContext()).getSettingsProperties();
		CustomTheme theme = new CustomTheme();

		theme.setComponentsPrimaryColor(settingsProperties.getCustomThemeComponentsPrimaryColor());
		// A missing group in the settings keeps the theme's own default group.
		if (settingsProperties.getCustomThemeButtonsIconsGroup() > 0) {
			theme.setButtonsIconsGroup(settingsProperties.getCustomThemeButtonsIconsGroup());
		}

		return theme;
	}

	/**
	 * Colour of the buttons' icon group (white, black or gray).
	 */
	public int getColorByButtonsIconsGroup() {
		return getCustomTheme().getColorByButtonGroup(getContext());
	}

	/**
	 * The primary colour with full opacity, e.g. a stored 0x2196F3 gives 0xFF2196F3.
	 */
	public int getComponentsPrimaryColorInARGB() {
		return getCustomTheme().getComponentsPrimaryColor() | 0xFF000000;
	}

	public CustomTheme getCustomTheme() {
		// The lock is on the class, not the instance, because the theme is static and shared by
		// every instance; setCustomTheme takes the same lock, so a clear cannot interleave with a
		// load.
		synchronized (CustomThemeService.class) {
			if (customTheme == null) {
				DataResult<CustomTheme> result = retrieveAll();
				List<CustomTheme> stored = result.isOk() ? result.getQueryResult() : null;
				// A failed read and an empty table both fall back to settings.properties. Only the
				// first stored theme is used. A theme built from the settings is held in memory
				// but not stored.
				customTheme = (stored == null || stored.isEmpty()) ? createCustomThemeFromSettings() : stored.get(0);
			}
			return customTheme;
		}
	}

	/**
	 * The drawable of a button icon in the colour of the theme's icon group: "icon_check" gives
	 * icon_check_white, icon_check_black or icon_check_gray for groups 1, 2 and 3. A name with no
	 * drawable for the group gives the drawable of the plain name, or 0 when there is none.
	 */
	public int getDrawableIdByButtonsIconsGroup(String iconName) {
		String suffix;

		// Group 1 gives white and 3 gives gray; 2 and any other value, 0 included, give black.
		switch (getCustomTheme().getButtonsIconsGroup()) {
			case 1:
				suffix = "_white";
				break;
			case 3:
				suffix = "_gray";
				break;
			default:
				suffix = "_black";
				break;
		}

		// getIdentifier returns 0 when no drawable has the name, which is what triggers the
		// fallback to the plain name.
		int drawableId = getContext().getResources().getIdentifier(iconName + suffix, "drawable", getContext().getPackageName());
		if (drawableId == 0) {
			drawableId = getContext().getResources().getIdentifier(iconName, "drawable", getContext().getPackageName());
		}
		return drawableId;
	}

	/**
	 * The text painted in the theme's primary colour, for menu titles.
	 */
	public CharSequence getTextWithThemePrimaryColor(String text) {
		// A null text gives an empty spannable, so the span covers 0 to 0.
		SpannableString spannableString = new SpannableString(text == null ? "" : text);
		spannableString.setSpan(new ForegroundColorSpan(getComponentsPrimaryColorInARGB()), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Replaces the theme held in memory; null makes the next getCustomTheme read it again.
	 */
	public void setCustomTheme(CustomTheme theme) {
		synchronized (CustomThemeService.class) {
			customTheme = theme;
		}
	}
}
