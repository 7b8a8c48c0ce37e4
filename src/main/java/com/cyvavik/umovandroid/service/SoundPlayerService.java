package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one sound of the app's raw resources, such as the beep of new tasks.
 */
public class SoundPlayerService extends Service {

	private int soundResourceId;

	public SoundPlayerService(Context context, int soundResourceId) {
		super(context);
		this.soundResourceId = soundResourceId;
	}

	/**
	 * Starts the sound and returns at once; the player is released when the sound ends. A sound
	 * the device cannot play is skipped.
	 */
	public void playSound() {
		MediaPlayer mediaPlayer;
		try {
			// create returns null when the sound cannot be prepared; a thrown exception is treated
			// the same way.
			mediaPlayer = MediaPlayer.create(getContext(), soundResourceId);
		} catch (Exception e) {
			mediaPlayer = null;
		}

		if (mediaPlayer == null) {
			return;
		}

		// Set before start so the end of playback is not missed; without it the player would stay
		// held after the sound ends.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mediaPlayer.start();
	}
}
