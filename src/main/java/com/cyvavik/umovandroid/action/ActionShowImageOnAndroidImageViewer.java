/*
 * Checks that the file exists, then gives the result a view intent for any image type. The intent
 * carries a URI built by UMovUtils and a read grant, so the viewing app can open a file of this
 * app.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;

/**
 * Shows an image file in the image viewer of the device; a file that is missing is told.
 */
public class ActionShowImageOnAndroidImageViewer extends LinkedAction {

	private File file;

	public ActionShowImageOnAndroidImageViewer(Activity activity, File file) {
		super(activity, false);
		this.file = file;
	}

	@Override
	public void doAction() {
		// A null or missing file yields only the message; no intent is set.
		if (file == null || !file.exists()) {
			getResult().setMessage(getActivity().getString(R.string.mediaFileNotFound));
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(new UMovUtils(getActivity()).getUriForFile(getActivity(), file), "image/*");
		// The flag grants the receiving app read access to that URI.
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
