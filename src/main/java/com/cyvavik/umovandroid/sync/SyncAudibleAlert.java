/*
 * Plays a beep when a sync message contains the localized new-tasks text, then pauses for half a
 * second in every case.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SoundPlayerService;
import com.cyvavik.umovandroid.util.UMovUtils;

public class SyncAudibleAlert {
	private Context context;
	private String message;
	
	public SyncAudibleAlert(Context context, String message) {
		this.context = context;
		this.message = message;
	}
	
	public void executeAudibleAlert() {
		// The text to match comes from LanguageService, so the match follows the device language.
		// A null message gets only the pause.
		String messageToAlert = LanguageService.getValue(this.context, "message.sync.newTasks");
		if(this.message != null && this.message.contains(messageToAlert))
			(new SoundPlayerService(this.context, R.raw.beep)).playSound();
		UMovUtils.sleep(500);
	}
}
