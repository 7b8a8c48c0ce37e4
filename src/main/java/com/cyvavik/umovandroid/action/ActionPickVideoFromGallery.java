/*
 * Opens the media gallery for the video recorder's section field, first storing option 1 as the
 * recorder's last selected video option.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.component.TTVideoRecorder;
import com.cyvavik.umovandroid.imagegallery.MediaGallery;

/**
 * Pick video from gallery with record video field.  
 *
 */
public class ActionPickVideoFromGallery extends LinkedAction {
	
	/**
	 * Supplies both the section field passed to the gallery and the place where the chosen option
	 * is stored.
	 */
	private TTVideoRecorder videoRecorderField;
	
	public ActionPickVideoFromGallery(Activity activity, TTVideoRecorder videoField) {
		super(activity);
		this.videoRecorderField = videoField;
	}

	@Override
	public void doAction() {
		this.videoRecorderField.setLastSelectedVideoOption(1);
		
		MediaGallery mediaGallery = new MediaGallery(getActivity());
		mediaGallery.openGallery(this.videoRecorderField.getSectionField(), 1);
	}

	@Override
	public void undoAction() {

	}

	@Override
	public void saveStateForRestore() {

	}
}
