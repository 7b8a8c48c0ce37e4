/*
 * An empty path or one naming no file only sets the not-found message, with no intent; otherwise
 * the result carries a view intent for the file, typed as video.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;

/**
 * Plays a video file in the video player of the device; a file that is missing is told.
 */
public class ActionPlayVideoOnAndroidVideoPlayer extends LinkedAction {

	private String videoPath;

	public ActionPlayVideoOnAndroidVideoPlayer(Activity activity, String videoPath) {
		super(activity, false);
		this.videoPath = videoPath;
	}

	@Override
	public void doAction() {
		// TextUtils.isEmpty catches both null and "", so no File is built from either.
		File file = TextUtils.isEmpty(videoPath) ? null : new File(videoPath);
		if (file == null || !file.exists()) {
			getResult().setMessage(getActivity().getString(R.string.mediaFileNotFound));
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(new UMovUtils(getActivity()).getUriForFile(getActivity(), file), "video/*");
		// Lets the player app read the URI it is handed.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		getResult().setIntent(intent);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
