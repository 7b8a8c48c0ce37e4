package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.imagemanager.ImageManagerFactory;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.ApplicationDownloadType;
import com.cyvavik.umovandroid.util.UMovUtils;

/**
 * 
 * Classe responsavel por efetuar a chamada da tela de camera (apenas camera
 * sem browser de pasta, seria para ser utilizado em campos que sejam apenas
 * para tirar uma nova foto e anexar).
 * 
 *
 */
public class ActionOpenCamera extends LinkedAction {

	// Scan app package and intent action
	private static final String SCAN_PACKAGE = "com.scanner.scan";
	/**
	 * Only the action is set on the scan intent; the package constant is not used.
	 */
	private static final String ACTION_FOR_OPEN_SCANNER_APP = "com.scanner.SCAN";

	// Field that requested the camera; when null the default photo capture is used
	private Field field;
	
	public ActionOpenCamera(Activity activity) {
		super(activity, false);
	}

	/**
	 * @param activity
	 * @param field refers to field
	 */
	public ActionOpenCamera(Activity activity, Field field) {
		super(activity, false);
		
		this.field = field;
	}
		
	@Override
	public void doAction() {
		// Set first and switched off below on the paths that start no activity.
		getResult().setStartActivityForResult(true);

		if (this.field == null) {
			getResult().setIntent(getImageManagerIntent());
			// Without a field the request code is 0; with one it is the field's order index, so
			// the result can be matched to that field.
			getResult().setRequestCode(0);
		} else {
			// In case of opening Scan app
			if (this.field.isOpenCameraWithScanApp()) {
				// Verify if device android version support scan app
				if (UMovUtils.isIceCreamSandwichOrHigherVersion()) {
					Intent scanAppIntent = getScanAppIntent();

					// Verify if scan app was installed on device, making it possible or not to open scan app from the app
					if (scanAppIsInstalledOnDevice(scanAppIntent)) {
						CustomThemeService customThemeService = new CustomThemeService(getActivity());
						// Theme colors are passed as extras so the scan app matches the app's
						// buttons and text.
						int buttonColor = customThemeService.getCustomTheme().getComponentsPrimaryColor();
						int textColor = customThemeService.getCustomTheme().getColorByButtonGroup(getActivity());

						scanAppIntent.putExtra("buttonColor", buttonColor);
						scanAppIntent.putExtra("textColor", textColor);

						getResult().setIntent(scanAppIntent);
						getResult().setRequestCode(this.field.getOrderIndex());
					} else {
						// Not try to open scan app, because there is not intent for this
						getResult().setStartActivityForResult(false);

						doDownloadScanApp();
					}
				} else {
					// Not try to open scan app, because android version is less than necessary
					getResult().setStartActivityForResult(false);

					// Setting for displaying message informing that android version is less than necessary
					getResult().setMessage(getActivity().getResources().getString(R.string.androidVersionLessThanNecessaryToOpenScanApp));
				}
			} else {
				getResult().setIntent(getImageManagerIntent());
				getResult().setRequestCode(this.field.getOrderIndex());
			}
		}
	}
	
	@Override
	public void undoAction() {

	}

	/**
	 * Check if scan app was installed on device, making it possible or not to open scan app from the app
	 */
	private boolean scanAppIsInstalledOnDevice(Intent intent) {
		return new UMovUtils(getActivity()).isLibraryExists(getActivity(), intent);
	}

	/**
	 * Make download of scan app when that isn't installed on device
	 */
	private void doDownloadScanApp() {
		SystemParametersService systemParametersService = new SystemParametersService(getActivity());
		// The download URL comes from system parameters.
		String urlToDownloadScanAPK = systemParametersService.getSystemParameters().getUrlToDownloadScanAPK();

		ActionConfirmDownloadApk actionConfirmDownloadApk = new ActionConfirmDownloadApk(getActivity(), urlToDownloadScanAPK,
				ApplicationDownloadType.SCAN.getName(), ApplicationDownloadType.SCAN);

		getResult().setNextAction(actionConfirmDownloadApk);
	}

	/**
	 * Retrieve intent for invoking scan app
	 */
	private Intent getScanAppIntent() {
		Intent intent = new Intent();

		intent.setAction(ACTION_FOR_OPEN_SCANNER_APP);

		return intent;
	}

	/**
	 * Retrieve intent for invoking image manager
	 */
	private Intent getImageManagerIntent() {
		return new ImageManagerFactory().createImageManager(getActivity()).getIntentForPhotoCapture();
	}

	@Override
	public void saveStateForRestore() {

	}
	
}
