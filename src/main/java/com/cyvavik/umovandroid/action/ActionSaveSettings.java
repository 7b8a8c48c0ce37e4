package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.LanguageOption;

/**
 * Saves the settings: the language (kept as the locale of the system parameters), the keyboard
 * of the searches (0 letters and numbers, 1 numbers) and the additional search (0 none, 1 barcode,
 * 2 QR code, 3 data matrix, 4 NFC, 5 any code). The settings screen closes and the task list
 * shows again in the new language.
 */
public class ActionSaveSettings extends LinkedAction {

	private LanguageOption languageOption;
	private int keyboardType;
	private int additionalSearchType;

	public ActionSaveSettings(Activity activity, LanguageOption languageOption, int keyboardType, int additionalSearchType) {
		super(activity, true);
		this.languageOption = languageOption;
		this.keyboardType = keyboardType;
		this.additionalSearchType = additionalSearchType;
	}

	@Override
	public void doAction() {
		// The language lives in the system parameters and the search choices in the mobile
		// parameters, two records saved one after the other.
		SystemParametersService systemParametersService = new SystemParametersService(getActivity());
		SystemParameters systemParameters = systemParametersService.getSystemParameters();
		systemParameters.setLocale(languageOption.getLocaleId());
		systemParametersService.update(systemParameters);

		MobileParametersService mobileParametersService = new MobileParametersService(getActivity());
		MobileParameters mobileParameters = mobileParametersService.getMobileParameters();
		// Both numbers are stored as given, with no check against the ranges listed above.
		mobileParameters.setKeyboardType(keyboardType);
		mobileParameters.setAdditionalSearchType(additionalSearchType);
		// createOrUpdate, so the mobile parameters are written even when no record was stored yet.
		mobileParametersService.createOrUpdate(mobileParameters);

		// The task list is opened anew so its texts come up in the language just saved, and
		// finishing keeps the settings screen off the back stack.
		getResult().setNextAction(new ActionShowTasks(getActivity()));
		getResult().setFinishActivity(true);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
