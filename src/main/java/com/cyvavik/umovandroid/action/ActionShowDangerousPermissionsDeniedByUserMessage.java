/*
 * Shows a simple message saying the user denied permissions, and when it is dismissed runs the
 * permission check again through the dangerous-permissions service. The request code given by the
 * caller decides which check runs. The two two-factor values it receives are passed unchanged to
 * that service.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * Mostra a mensagem de permissões negadas pelo usuário e, ao fechá-la, verifica as permissões novamente.
 *
 */
public class ActionShowDangerousPermissionsDeniedByUserMessage extends LinkedAction {

	private int requestCode;
	private String twoFactorAuthenticationEnvironmentFromAnotherApp;
	private String twoFactorAuthenticationUserFromAnotherApp;


	public ActionShowDangerousPermissionsDeniedByUserMessage(Activity activity, int requestCode, String twoFactorAuthenticationEnvironmentFromAnotherApp, String twoFactorAuthenticationUserFromAnotherApp) {
		super(activity);
		this.requestCode = requestCode;
		this.twoFactorAuthenticationEnvironmentFromAnotherApp = twoFactorAuthenticationEnvironmentFromAnotherApp;
		this.twoFactorAuthenticationUserFromAnotherApp = twoFactorAuthenticationUserFromAnotherApp;
	}

	@Override
	public void doAction() {
		String message = getActivity().getResources().getString(R.string.permissionsDeniedByUser);
		// The callback ignores the ok flag, so dismissing the message either way leads to the
		// recheck for a known request code.
		getResult().setMessage(new ActionMessage("", message + "" , ActionMessageType.SIMPLE, new ActionMessage.ActionMessageCallback() {
			@Override
			public void onMessageDismissed(boolean ok) {
				MarshmallowOrHigherVersionDangerousPermissionsService marshmallowOrHigherVersionDangerousPermissionsService =
						new MarshmallowOrHigherVersionDangerousPermissionsService(getActivity(), twoFactorAuthenticationEnvironmentFromAnotherApp, twoFactorAuthenticationUserFromAnotherApp);
				// 1000 rechecks as after app start and 2000 rechecks for the task screen; any
				// other code dismisses the message without a recheck.
				if(requestCode == 1000) {
					marshmallowOrHigherVersionDangerousPermissionsService.verifyPermissionsAfterStartApp(true);
				}else if(requestCode == 2000) {
					marshmallowOrHigherVersionDangerousPermissionsService.verifyPermissionsOnShowTasks();
				}
			}
		}));
	}



	@Override
	public void saveStateForRestore() {
		
	}

	@Override
	public void undoAction() {
		
	}

}
