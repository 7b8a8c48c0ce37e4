/*
 * Builds the sign-up screen settings by reading settings.properties again on each
 * getSignUpSettings call, so every call returns a new object. The eight fields get their hint,
 * visibility and mandatory flag from one helper. The third-party sign-up link and five flags are
 * then read from the same properties.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.model.settingsproperties.FieldSettingsForProperties;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.model.settingsproperties.SignUpSettings;

import java.io.InputStream;
import java.util.Properties;

/**
 * Gives the settings of the sign-up screen, read from the "signUp." keys of settings.properties:
 * which fields show, which must be filled, and the sign-up choices of the build. Each field's hint
 * is the language text "newUserRegistration.<field>".
 */
public class SignUpSettingsService extends Service {

	public SignUpSettingsService(Context context) {
		super(context);
	}

	/**
	 * A missing or unreadable file gives empty properties, so every setting takes its default.
	 */
	private Properties loadProperties() {
		Properties properties = new Properties();
		InputStream inputStream = null;
		try {
			// The leading slash makes the path absolute from the classpath root, so the package of
			// the class used for the lookup does not matter.
			inputStream = SettingsProperties.class.getResourceAsStream("/settings.properties");
			if (inputStream != null) {
				properties.load(inputStream);
			}
		} catch (Exception e) {
			// A read failure is only printed, and entries loaded before it stay in the returned
			// properties.
			e.printStackTrace();
		} finally {
			// Closing in finally releases the stream whether or not loading failed; a failing
			// close is ignored.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ignored) {
				}
			}
		}
		return properties;
	}

	/**
	 * A field shows unless "signUp.<field>.visible" is false, and must be filled when
	 * "signUp.<field>.mandatory" is true.
	 */
	private FieldSettingsForProperties createFieldSettings(Properties properties, String field) {
		FieldSettingsForProperties fieldSettings = new FieldSettingsForProperties();
		// For example, field "email" gives the hint key "newUserRegistration.email" and the
		// property keys "signUp.email.visible" and "signUp.email.mandatory".
		fieldSettings.setDescription(LanguageService.getValue(getContext(), "newUserRegistration." + field));
		fieldSettings.setVisible(SettingsProperties.getBooleanFromProperties(properties, "signUp." + field + ".visible", "true"));
		fieldSettings.setMandatory(SettingsProperties.getBooleanFromProperties(properties, "signUp." + field + ".mandatory", "false"));
		return fieldSettings;
	}

	public SignUpSettings getSignUpSettings() {
		Properties properties = loadProperties();
		SignUpSettings signUpSettings = new SignUpSettings();

		// Each field name below is both the hint suffix and the middle part of its property keys,
		// so renaming a field here changes which keys are read.
		signUpSettings.setUser(createFieldSettings(properties, "user"));
		signUpSettings.setLogin(createFieldSettings(properties, "login"));
		signUpSettings.setPassword(createFieldSettings(properties, "password"));
		signUpSettings.setConfirmPassword(createFieldSettings(properties, "confirmPassword"));
		signUpSettings.setEmail(createFieldSettings(properties, "email"));
		signUpSettings.setIdd(createFieldSettings(properties, "idd"));
		signUpSettings.setDdd(createFieldSettings(properties, "ddd"));
		signUpSettings.setPhone(createFieldSettings(properties, "phone"));

		// Without a link in the file the URL is the empty string, not null.
		signUpSettings.setThirdPartySignUpURL(properties.getProperty("signUp.thirdPartySignUpURL", ""));
		signUpSettings.setShowExtraDataSignup(SettingsProperties.getBooleanFromProperties(properties, "signUp.showExtraData"));
		signUpSettings.setHideEnvironmentField(SettingsProperties.getBooleanFromProperties(properties, "signUp.hideEnvironmentField"));
		signUpSettings.setUseEmailAsLoginAndAlternativeIdentifierOnSignUp(SettingsProperties.getBooleanFromProperties(properties, "signUp.useEmailAsLoginAndAlternativeIdentifier"));
		signUpSettings.setSaveLoginOnAlternativeIdentifier(SettingsProperties.getBooleanFromProperties(properties, "signUp.saveLoginOnAlternativeIdentifier"));
		signUpSettings.setMemorizeUserPasswordOnSignUpApiRequest(SettingsProperties.getBooleanFromProperties(properties, "signUp.memorizeUserPasswordOnApiRequest"));

		return signUpSettings;
	}
}
