package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;

/**
 * Gives the settings of the build, read once from /settings.properties on the classpath.
 */
public class SettingsPropertiesService extends Service {

	/**
	 * Shared by all instances; the file is part of the build, so it does not change while the app
	 * runs.
	 */
	private static SettingsProperties settingsProperties;

	public SettingsPropertiesService(Context context) {
		super(context);
	}

	public synchronized SettingsProperties getSettingsProperties() {
		// Loaded on the first call from any instance; later calls reuse it.
		if (settingsProperties == null) {
			settingsProperties = SettingsProperties.load();
		}
		return settingsProperties;
	}

	public boolean isNotShowLoginScreen() {
		return getSettingsProperties().getLoginSettings().getNotShowLoginScreen();
	}
}
