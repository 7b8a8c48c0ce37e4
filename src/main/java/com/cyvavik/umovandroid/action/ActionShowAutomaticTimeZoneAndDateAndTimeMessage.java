package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * Mostra a mensagem pedindo para ativar a data e hora automática e o timezone automatico nas configurações do android.
 *
 */
public class ActionShowAutomaticTimeZoneAndDateAndTimeMessage extends LinkedAction {

	/**
	 * Passes false to the base constructor, like the other message-only actions here.
	 */
	public ActionShowAutomaticTimeZoneAndDateAndTimeMessage(Activity activity) {
		super(activity, false);
	}

	@Override
	public void doAction() {
		getResult().setMessage(new ActionMessage(null, getActivity().getResources().getString(R.string.allowAutomaticTimeZoneAndDateAndTimeAndroidSettings) , ActionMessageType.SIMPLE, null));
		// Must come after setMessage, since it edits the message just set; replaces the default
		// button text with the localized OK.
		getResult().getMessage().setCustomYesButton(LanguageService.getValue(getActivity(), "general.ok"));
	}

	@Override
	public void saveStateForRestore() {
		
	}

	@Override
	public void undoAction() {
		
	}

}
